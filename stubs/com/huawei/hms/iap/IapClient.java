package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the HMS SDK's in-app purchase client. Nothing here pays: the owned, unconsumed
 * purchases (purchase data JSON mapped to its signature) are none until a test adds some, and the
 * cashier screen's result is read from the intent it returns.
 */
public class IapClient {
    public static final Map<String, String> ownedPurchases = new LinkedHashMap<>();

    public static final int PRODUCT_OWNED = 60051;
    public static final int NOT_OWNED = 1;
    public static final String ACTION_CASHIER = "com.huawei.hms.iap.CASHIER";

    /**
     * The store is never asked: a product owned in the static map fails at once with
     * PRODUCT_OWNED, and the price type is ignored.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (findOwned(req.getProductId(), null) != null) {
            return Task.failed(new IapApiException(new Status(PRODUCT_OWNED)));
        }
        Intent cashier = new Intent(ACTION_CASHIER)
                .putExtra("productId", req.getProductId())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, cashier)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // The request is ignored: every map entry comes back whatever price type was set, whereas
        // the HMS client filters by it.
        return Task.succeeded(new OwnedPurchasesResult(new ArrayList<>(ownedPurchases.keySet()),
                new ArrayList<>(ownedPurchases.values())));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        String owned = findOwned(null, req.getPurchaseToken());
        if (owned == null) {
            return Task.failed(new IapApiException(new Status(NOT_OWNED)));
        }
        ownedPurchases.remove(owned);
        return Task.succeeded(new ConsumeOwnedPurchaseResult());
    }

    /** Reads the cashier screen's result: no intent, or no code in it, reads as failed (-1). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(-1, null, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"),
                data.getStringExtra("errMsg"));
    }

    /** The owned purchase data with this product id or this token, or null. */
    private static String findOwned(String productId, String purchaseToken) {
        for (String data : ownedPurchases.keySet()) {
            try {
                InAppPurchaseData purchase = new InAppPurchaseData(data);
                if (purchase.getProductId().equals(productId)
                        || purchase.getPurchaseToken().equals(purchaseToken)) {
                    return data;
                }
            } catch (JSONException ignored) {
            }
        }
        return null;
    }
}
