package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the HMS SDK's purchase data, parsed from its JSON. */
public class InAppPurchaseData {
    private final String applicationId;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;

    /**
     * Parses only four fields here; the SDK's class reads many more, such as orderId.
     */
    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        applicationId = data.optString("applicationId");
        productId = data.optString("productId");
        purchaseToken = data.optString("purchaseToken");
        purchaseState = data.optInt("purchaseState", -1);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
