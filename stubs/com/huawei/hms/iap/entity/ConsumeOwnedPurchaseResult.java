package com.huawei.hms.iap.entity;

/** Stand-in for the HMS SDK's result of a consumed purchase. */
public class ConsumeOwnedPurchaseResult {
}
