package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for the update SDK's description of an upgrade on offer. */
public class ApkUpgradeInfo implements Serializable {
}
