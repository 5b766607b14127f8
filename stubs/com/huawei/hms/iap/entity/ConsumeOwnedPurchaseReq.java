package com.huawei.hms.iap.entity;

/** Stand-in for the HMS SDK's request to consume the owned purchase with a token. */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
