package com.huawei.hms.iap.entity;

/** Stand-in for the HMS SDK's query of the owned purchases. */
public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
