/*
 * Bridges game requests, passed in as JsonObject messages, to the HMS sign-in, player, app update,
 * in-app purchase, float-window and reward ad clients, and reports every outcome back
 * asynchronously as an SdkMessage through SdkFacade.sendToGame. Results carry a numeric code (0
 * for success and 1 for failure; payments also use 2 for cancel) and a raw JSON body. Interactive
 * sign-in and the purchase cashier run as activities, and their results come back only through
 * onActivityResult, which dispatches on SIGN_IN_INTENT and PAY_INTENT. pay records
 * current_product_id so the later payment result can find the right owned purchase. The buoy
 * client and the reward ad are created on first use and then reused.
 */
package com.cynovex.hall.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.cynovex.hall.models.messages.SdkMessage;
import com.cynovex.hall.sdk.IntentShare;
import com.cynovex.hall.sdk.SdkFacade;
import com.cynovex.hall.sdk.SdkImp;

import java.io.Serializable;

import org.json.JSONException;

/**
 * Messages about login, ads and unrecognized activity results go out under CHANNEL. Payment and
 * consume messages go out under PAY_PROVIDER, and update checks under UPDATE_PROVIDER.
 */
public class HuaweiSdkImp extends SdkImp {
    private String TAG = "HUAWEI";

    @Override
    public void postInit(JsonObject t) {
        super.postInit(t);
        // The game-services client is initialized before the buoy and the update check, because
        // both go through game clients for the same activity.
        JosApps.getJosAppsClient(activity).init();
        buoy(true);
        update();
        HwAds.init(activity);
        // Runs once at start-up, so purchases that are still owned from earlier sessions reach the
        // game as on_defered_order messages without a new purchase.
        defered_order();
    }

    @Override
    public void init(JsonObject t) {
        super.init(t);
    }

    @Override
    public void share(JsonObject msg) {
        // All three members must be present. Gson's get returns null for a missing member, and
        // getAsString then throws.
        String provider = msg.get("provider").getAsString();
        String content_type = msg.get("type").getAsString();
        JsonObject share_obj = msg.getAsJsonObject("payload");
        // Only the "android" provider is handled. Any other provider is only logged, and no
        // message is sent to the game.
        switch (provider) {
            case "android":
                IntentShare.share(activity, content_type, share_obj);
                break;
            default:
                Log.e("HALL2020", "不支持的分享渠道：" + provider);
                break;
        }
    }

    @Override
    public void login(JsonObject msg) {
        super.login(msg);
        // Silent sign-in is tried first and shows no UI. Only an ApiException failure falls back
        // to the sign-in activity. Any other exception sends nothing to the game.
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.getService(activity,
                getHuaweiIdParams()).silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                Log.d(TAG, "signIn success");
                // A successful silent sign-in does not report to the game by itself.
                // getCurrentPlayer sends the on_login_result.
                getCurrentPlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    Log.d(TAG, "signIn failed" + rtnCode);
                    signInNewWay();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes other than the two used here still produce a message: on_activity_result
        // with code 0 and the request code in raw.
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(intent);
        } else if (PAY_INTENT == requestCode){
            handlePayResult(intent);
        } else {
            SdkMessage msg = new SdkMessage(CHANNEL, "on_activity_result");
            msg.code = 0;
            msg.raw = new JsonObject();
            msg.raw.addProperty("code", requestCode);
            msg.raw.addProperty("msg", "不清楚的activity result");
            SdkFacade.sendToGame(msg);
        }
    }

    /**
     * Parses the HUAWEI ID sign-in result returned by the sign-in activity.
     */
    private void handleSignInResult(Intent data) {
        // A null intent, an empty result extra and a JSON parse failure each get their own
        // negative code (-997, -998, -999). These cannot collide with the non-zero HMS status
        // codes that are sent on a failed sign-in.
        if (data == null) {
            Log.e(TAG, "signIn inetnt is null");
            SdkMessage msg = new SdkMessage(CHANNEL, "on_login_result");
            msg.code = 1;
            msg.raw = new JsonObject();
            msg.raw.addProperty("code", -997);
            SdkFacade.sendToGame(msg);
            return;
        }
        // The sign-in activity returns its result as a JSON string in this extra, not as a
        // parcelable object.
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            Log.e(TAG, "SignIn result is empty");
            SdkMessage msg = new SdkMessage(CHANNEL, "on_login_result");
            msg.code = 1;
            msg.raw = new JsonObject();
            msg.raw.addProperty("code", -998);
            SdkFacade.sendToGame(msg);
            return;
        }
        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);
            // Status code 0 means success. Success goes on to fetch the player, so the game gets a
            // single on_login_result from either path.
            if (0 == signInResult.getStatus().getStatusCode()) {
                Log.d(TAG, "Sign in success.");
                getCurrentPlayer();
            } else {
                Log.d(TAG, "Sign in failed: " + signInResult.getStatus().getStatusCode());
                SdkMessage msg = new SdkMessage(CHANNEL, "on_login_result");
                msg.code = 1;
                msg.raw = new JsonObject();
                msg.raw.addProperty("code", signInResult.getStatus().getStatusCode());
                SdkFacade.sendToGame(msg);
            }
        } catch (JSONException json) {
            Log.d(TAG, "Failed to convert json from signInResult.");
            SdkMessage msg = new SdkMessage(CHANNEL, "on_login_result");
            msg.code = 1;
            msg.raw = new JsonObject();
            msg.raw.addProperty("code", -999);
            SdkFacade.sendToGame(msg);
        }
    }

    /**
     * Launches the interactive sign-in activity. Its result comes back through onActivityResult
     * under SIGN_IN_INTENT.
     */
    private void signInNewWay() {
        Intent intent = HuaweiIdAuthManager.getService(activity,
                getHuaweiIdParams()).getSignInIntent();
        activity.startActivityForResult(intent, SIGN_IN_INTENT);
    }

    /**
     * Both the silent and the interactive sign-in build their service from these same game-default
     * parameters. A change here affects both paths.
     */
    private HuaweiIdAuthParams getHuaweiIdParams() {
        return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();
    }

    private void getCurrentPlayer() {
        // This fetch is the last step of both sign-in paths. Every successful login ends with
        // either this success message or the failure message below.
        Task<Player> task = ((PlayersClientImpl) Games.getPlayersClient(activity)).getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                // This summary string is only logged. The game receives the separate JSON fields
                // built below.
                String res = "display:" + player.getDisplayName() + "\n"
                        + "playerId:" + player.getPlayerId() + "\n"
                        + "playerLevel:" + player.getLevel() + "\n"
                        + "timestamp:" + player.getSignTs() + "\n"
                        + "playerSign:" + player.getPlayerSign();
                Log.d(TAG, res);
                SdkMessage msg = new SdkMessage(CHANNEL, "on_login_result");
                msg.code = 0;
                msg.raw = new JsonObject();
                // The game receives the access token, sign timestamp, player id, display name,
                // level and player signature in one message.
                msg.raw.addProperty("token", player.getAccessToken());
                msg.raw.addProperty("ts", player.getSignTs());
                msg.raw.addProperty("player_id", player.getPlayerId());
                msg.raw.addProperty("display_name", player.getDisplayName());
                msg.raw.addProperty("player_level", player.getLevel());
                msg.raw.addProperty("sign", player.getPlayerSign());
                SdkFacade.sendToGame(msg);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    // Here the code property holds a string such as "rtnCode:7", not an integer as
                    // in the other login failures. The game's parser must accept both forms. A
                    // non-ApiException failure sends nothing.
                    String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                    Log.d(TAG, result);
                    SdkMessage msg = new SdkMessage(CHANNEL, "on_login_result");
                    msg.code = 1;
                    msg.raw = new JsonObject();
                    msg.raw.addProperty("code", result);
                    SdkFacade.sendToGame(msg);
                }
            }
        });
    }

    /**
     * A static class keeps its own reference to the activity. It needs that reference to show the
     * update dialog from the callback.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {
        private Activity apiActivity;

        private UpdateCallBack(Activity activity) {
            apiActivity = activity;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // Every onUpdateInfo call sends exactly one on_update_info message with code 0. The
            // outcome goes in raw.code: 1 when an update was offered, 0 otherwise.
            SdkMessage msg = new SdkMessage(HuaweiSdkImp.UPDATE_PROVIDER, "on_update_info");
            msg.code = 0;
            msg.raw = new JsonObject();
            // A null intent is reported the same as having no update, without status or reason
            // fields.
            if (intent != null) {
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // 获取intent中的升级状态码
                int rtnCode = intent.getIntExtra("status", 0);
                // 获取intent中的升级状态信息
                String rtnMessage = intent.getStringExtra("failreason");
                // The update dialog is shown only when the extra is an ApkUpgradeInfo. Any other
                // value, including a missing extra, counts as no update.
                if (info instanceof ApkUpgradeInfo) {
                    msg.raw.addProperty("code", 1);
                    msg.raw.addProperty("msg", "选择更新");
                    JosApps.getAppUpdateClient(this.apiActivity).showUpdateDialog(this.apiActivity, (ApkUpgradeInfo) info, false);
                } else {
                    msg.raw.addProperty("code", 0);
                    msg.raw.addProperty("msg", "没有更新");
                }
                msg.raw.addProperty("status", rtnCode);
                msg.raw.addProperty("reason", rtnMessage);
            } else {
                msg.raw.addProperty("code", 0);
                msg.raw.addProperty("msg", "没有更新");
            }
            SdkFacade.sendToGame(msg);
        }

        /**
         * The three store callbacks below are empty. Market install info and store errors send
         * nothing to the game.
         */
        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int i) {

        }

        @Override
        public void onUpdateStoreError(int i) {

        }
    }

    /**
     * Called once from postInit. The result arrives later through UpdateCallBack.onUpdateInfo.
     */
    private void update() {
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    /**
     * Set by each pay call and read by handlePayResult. The cashier result intent does not carry
     * the request, and this field supplies the product id for the owned-purchase lookup. A second
     * pay call before the first result returns overwrites it.
     */
    private String current_product_id;

    @Override
    public void pay(JsonObject msg) {
        super.pay(msg);
        JsonObject payload = msg.getAsJsonObject("payload");

        PurchaseIntentReq req = create_purchase_intent_req(payload);
        // The id is saved before the async request starts, so it is already set when the activity
        // result arrives.
        current_product_id = req.getProductId();
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // The cashier is launched only when the status has a resolution. Otherwise nothing
                // is sent, and the game gets no on_pay_result for this request.
                if (status.hasResolution()) {
                    try {
                        // The cashier result comes back through onActivityResult under PAY_INTENT
                        // and is handled by handlePayResult.
                        status.startResolutionForResult(activity, PAY_INTENT);
                    } catch (IntentSender.SendIntentException exp) {
                        SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_pay_result");
                        msg.code = 1;
                        msg.raw = new JsonObject();
                        msg.raw.addProperty("code", -999);
                        msg.raw.addProperty("msg", exp.getMessage());
                        SdkFacade.sendToGame(msg);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_pay_result");
                msg.code = 1;
                msg.raw = new JsonObject();
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    // These two codes take the same route as in handlePayResult. The existing
                    // owned purchase of this product is looked up and reported as a success,
                    // instead of sending an error.
                    if (60051 == returnCode || -1 == returnCode) {
                        // 将该订单请求购买信息传给联运平台进行处理。
                        consume_owned(req.getProductId());
                        return;
                    } else {
                        msg.raw.addProperty("code", returnCode);
                        msg.raw.addProperty("msg", e.getMessage());
                    }
                } else {
                    // -998 marks failures that are not IAP exceptions, so the game can tell them
                    // apart from real IAP status codes.
                    msg.raw.addProperty("code", -998);
                    msg.raw.addProperty("msg", "创建订单错误");
                }
                SdkFacade.sendToGame(msg);
            }
        });
    }

    /**
     * 如果支付的时候，提示已有未消耗商品，就把那个商品处理掉
     */
    private void consume_owned(final String product_id) {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Price type 0 matches the type used in create_purchase_intent_req, so the query lists the
        // same kind of products that pay buys.
        ownedPurchasesReq.setPriceType(0);

        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order details.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // Purchase data and signatures are paired by index. Entry i of the signature
                    // list signs entry i of the data list.
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            // Only entries for the requested product are reported, each with
                            // consume_owned true. If no entry matches, nothing is sent. The
                            // purchase is not consumed here, and the game must still call
                            // consume_purchase.
                            if (product_id.equals(inAppPurchaseDataBean.getProductId())) {
                                SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_pay_result");
                                msg.code = 0;
                                msg.raw = new JsonObject();
                                msg.raw.addProperty("application_id", inAppPurchaseDataBean.getApplicationId());
                                msg.raw.addProperty("state", inAppPurchaseDataBean.getPurchaseState());
                                msg.raw.addProperty("token", inAppPurchaseDataBean.getPurchaseToken());
                                msg.raw.addProperty("signature", inAppSignature);
                                msg.raw.addProperty("consume_owned", true);
                                SdkFacade.sendToGame(msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure reports -997 for that entry, and the loop goes on
                            // with the remaining entries.
                            SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_pay_result");
                            msg.code = 1;
                            msg.raw = new JsonObject();
                            msg.raw.addProperty("code", -997);
                            msg.raw.addProperty("msg", "数据解析错误");
                            SdkFacade.sendToGame(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * The payload must contain product_id and ext. ext is passed through as the developer payload,
     * and a missing member throws before any request is made.
     */
    private PurchaseIntentReq create_purchase_intent_req(JsonObject payload) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(payload.get("product_id").getAsString());
        req.setPriceType(0);
        req.setDeveloperPayload(payload.get("ext").getAsString());
        return req;
    }

    private void handlePayResult(Intent data) {
        // Parses the cashier result intent. The return code selects which message, if any, reaches
        // the game.
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_pay_result");
        msg.raw = new JsonObject();
        switch (purchaseResultInfo.getReturnCode()) {
            // On success the purchase token, state and application id come from the purchase-data
            // JSON.
            case 0:
                msg.code = 0;
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                try {
                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    // 处理商品购买信息
                    msg.raw.addProperty("application_id", inAppPurchaseDataBean.getApplicationId());
                    msg.raw.addProperty("state", inAppPurchaseDataBean.getPurchaseState());
                    msg.raw.addProperty("token", inAppPurchaseDataBean.getPurchaseToken());
                } catch (JSONException e) {
                    // A parse failure downgrades the message to code 1. The signature is still
                    // added below, because it comes from the result info and not from the JSON.
                    msg.code = 1;
                    msg.raw.addProperty("code", -997);
                    msg.raw.addProperty("msg", "解析数据错误");
                }
                msg.raw.addProperty("signature", inAppPurchaseDataSignature);
                SdkFacade.sendToGame(msg);
                break;
            // Both codes reuse the product id saved by pay. Example: pay for product "p1" returns
            // 60051, and consume_owned("p1") then sends the existing purchase as code 0.
            case -1:
            case 60051:
                // 处理商品未消耗的信息。
                consume_owned(current_product_id);
                break;
            case 60000:
                // 处理购买取消的信息。
                msg.code = 2;
                SdkFacade.sendToGame(msg);
                break;
            default:
                // Any other return code is passed on as code 1, with the IAP return code and its
                // error message.
                msg.code = 1;
                msg.raw.addProperty("code", purchaseResultInfo.getReturnCode());
                msg.raw.addProperty("msg", purchaseResultInfo.getErrMsg());
                SdkFacade.sendToGame(msg);
                break;
        }
    }

    @Override
    public void invoke(JsonObject msg) {
        super.invoke(msg);
        // Every message must carry a method member. Unrecognized method names do nothing beyond
        // the superclass call.
        String method = msg.get("method").getAsString();
        if (method.equals("consume_purchase")) {
            // The product id is read from the top level of the message, not from a payload object
            // as in pay.
            consume_purchase(msg.get("product_id").getAsString());
        } else if (method.equals("onResume")) {
            // The lifecycle names toggle the float window. onResume and onCreate show it, and
            // onPause hides it.
            buoy(true);
        } else if (method.equals("onPause")) {
            buoy(false);
        } else if (method.equals("onCreate")) {
            buoy(true);
        } else if (method.equals("defered_order")) {
            defered_order();
        }
    }

    /**
     * Reports every owned purchase, whatever its product, as on_defered_order with its state,
     * token, signature and product id.
     */
    private void defered_order() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order details.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_defered_order");
                            int ret = inAppPurchaseDataBean.getPurchaseState();
                            // Only purchase state 0 is left unconsumed and reported with code 0.
                            // Entries in other states get code 1.
                            if (0 == ret) {
                                // consume正常返回给客户端的不能消耗掉，支付完成后由客户端调用consume接口
                                msg.code = 0;
                            } else {
                                //如果非正常返回给客户端的要消耗掉
                                msg.code = 1;
                                // The consume request is started without listeners. The message
                                // below is sent at once and does not wait for, or report, the
                                // consume result.
                                ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                                req.setPurchaseToken(inAppPurchaseDataBean.getPurchaseToken());
                                Iap.getIapClient(activity).consumeOwnedPurchase(req);
                            }
                            msg.raw = new JsonObject();
                            msg.raw.addProperty("application_id", inAppPurchaseDataBean.getApplicationId());
                            msg.raw.addProperty("state", ret);
                            msg.raw.addProperty("token", inAppPurchaseDataBean.getPurchaseToken());
                            msg.raw.addProperty("signature", inAppSignature);
                            msg.raw.addProperty("consume_owned", true);
                            msg.raw.addProperty("product_id", inAppPurchaseDataBean.getProductId());
                            SdkFacade.sendToGame(msg);
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends exactly one on_consume_result when the owned-purchase query succeeds with a non-null
     * list. Example: the list holds "a" and "b" and the id is "b". Entry "a" is skipped, "b" is
     * consumed, and the message is sent from the consume callback.
     */
    private void consume_purchase(String product_id) {
        // One message object is shared by every callback below, so it must be final to be
        // captured. Each path sets its code and fields once before sending.
        final SdkMessage msg = new SdkMessage(PAY_PROVIDER, "on_consume_result");
        msg.raw = new JsonObject();

        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Price type 0 keeps the query consistent with the purchases created by pay.
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order details.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            // 必须是刚刚消耗过的那个商品ID
                            if (product_id.equals(inAppPurchaseDataBean.getProductId())) {
                                ConsumeOwnedPurchaseReq cReq = new ConsumeOwnedPurchaseReq();
                                cReq.setPurchaseToken(inAppPurchaseDataBean.getPurchaseToken());
                                // The consume outcome arrives later. The message is sent from
                                // these listeners, not from the loop.
                                Task<ConsumeOwnedPurchaseResult> ctask = Iap.getIapClient(activity).consumeOwnedPurchase(cReq);
                                ctask.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                        msg.code = 0;
                                        SdkFacade.sendToGame(msg);
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // 消耗失败
                                        if (!(e instanceof IapApiException)) {
                                            msg.code = 1;
                                            msg.raw.addProperty("code", -999);
                                            msg.raw.addProperty("msg", e.getMessage());
                                            SdkFacade.sendToGame(msg);
                                            return;
                                        } else {
                                            IapApiException apiException = (IapApiException) e;
                                            int returnCode = apiException.getStatusCode();
                                            msg.code = 1;
                                            msg.raw.addProperty("code", returnCode);
                                            msg.raw.addProperty("msg", e.getMessage());
                                            SdkFacade.sendToGame(msg);
                                            return;
                                        }
                                    }
                                });
                                // 找到订单后直接返回，否则会继续发送"没有要删除的订单"的错误
                                return;
                            }
                        } catch (JSONException e) {
                            // A parse failure on any entry aborts the whole scan with -997, even
                            // if a later entry would have matched.
                            msg.code = 1;
                            msg.raw.addProperty("code", -997);
                            msg.raw.addProperty("msg", "外部错误");
                            SdkFacade.sendToGame(msg);
                            return;
                        }
                    }
                    // Reached only when the scan ends with no match, including an empty list. -996
                    // tells the game there was nothing to consume.
                    msg.code = 1;
                    msg.raw.addProperty("code", -996);
                    msg.raw.addProperty("msg", "没有要删除的订单");
                    SdkFacade.sendToGame(msg);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed owned-purchase query sends its IAP status code, or -998 for other
                // exceptions.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    int returnCode = apiException.getStatusCode();
                    msg.code = 1;
                    msg.raw.addProperty("code", returnCode);
                    msg.raw.addProperty("msg", e.getMessage());
                } else {
                    msg.code = 1;
                    msg.raw.addProperty("code", -998);
                    msg.raw.addProperty("msg", "外部错误");
                }
                SdkFacade.sendToGame(msg);
            }
        });
    }

    /**
     * The client is created on first use and reused for later show and hide calls.
     */
    private void buoy(boolean show) {
        if (this.buoyClient == null) {
            this.buoyClient = Games.getBuoyClient(activity);
        }
        if (show) {
            this.buoyClient.showFloatWindow();
        } else {
            this.buoyClient.hideFloatWindow();
        }
    }

    private BuoyClient buoyClient;
    /**
     * Holds one reward ad across load and show calls. It stays null until the first
     * loadRewardVideo.
     */
    private RewardAd current_reward_ad;

    @Override
    public void loadRewardVideo(JsonObject payload) {
        // The ad is created only once, with the first pos_id. Later calls reuse it and ignore any
        // different pos_id.
        if (current_reward_ad == null) {
            String locationId = payload.get("pos_id").getAsString();
            current_reward_ad = new RewardAd(activity, locationId);
        }
        // A fresh listener is given on each load, so each load sends its own on_ad_loaded or
        // on_ad_error.
        RewardAdLoadListener listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_loaded");
                msg.code = 0;
                msg.raw = new JsonObject();
                msg.raw.addProperty("code", 0);
                SdkFacade.sendToGame(msg);
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_error");
                msg.code = 1;
                msg.raw = new JsonObject();
                // Error 3 also sets noad, matching the no-ad text that parse_load_error returns
                // for 3.
                if (errorCode == 3) {
                    msg.raw.addProperty("noad", true);
                }
                msg.raw.addProperty("code", errorCode);
                msg.raw.addProperty("error", parse_load_error(errorCode));
                SdkFacade.sendToGame(msg);
            }
        };
        current_reward_ad.loadAd(new AdParam.Builder().build(), listener);
    }

    @Override
    public void showRewardVideo(JsonObject payload) {
        // Showing before any load reports -997 with noad set, because no ad object exists yet.
        if (this.current_reward_ad == null) {
            // return error, no ad
            SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_error");
            msg.code = 1;
            msg.raw = new JsonObject();
            msg.raw.addProperty("noad", true);
            msg.raw.addProperty("code", -997);
            msg.raw.addProperty("error", "当前没有广告");
            SdkFacade.sendToGame(msg);
            return;
        }
        // An ad that exists but has not finished loading is reported as -999, without noad.
        if (this.current_reward_ad.isLoaded()) {
            this.current_reward_ad.show(activity, new RewardAdStatusListener() {
                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_error");
                    msg.code = 1;
                    msg.raw = new JsonObject();
                    msg.raw.addProperty("code", errorCode);
                    msg.raw.addProperty("error", parse_show_error(errorCode));
                    SdkFacade.sendToGame(msg);
                }

                @Override
                public void onRewardAdClosed() {
                    SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_close");
                    // A close sends code 1 and no raw body, whether or not a reward was earned.
                    // The reward itself is reported separately as on_ad_complete.
                    msg.code = 1;
                    SdkFacade.sendToGame(msg);
                }

                @Override
                public void onRewardAdOpened() {

                }

                @Override
                public void onRewarded(Reward reward) {
                    // The game grants the reward on on_ad_complete. The reward's own details are
                    // not forwarded.
                    SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_complete");
                    msg.code = 0;
                    msg.raw = new JsonObject();
                    msg.raw.addProperty("code", 0);
                    SdkFacade.sendToGame(msg);
                }
            });
        } else {
            // return error code
            SdkMessage msg = new SdkMessage(CHANNEL, "on_ad_error");
            msg.code = 1;
            msg.raw = new JsonObject();
            msg.raw.addProperty("code", -999);
            msg.raw.addProperty("error", "当前广告正在加载");
            SdkFacade.sendToGame(msg);
        }
    }

    /**
     * Maps load error codes 0 through 5 to their own messages. Any other code gets a generic
     * load-failure text.
     */
    private String parse_load_error(int errorCode) {
        if (errorCode == 0) {
            return "广告商内部错误";
        } else if (errorCode == 1) {
            return "无效的广告请求";
        } else if (errorCode == 2) {
            return "加载广告网络错误";
        } else if (errorCode == 3) {
            return "当前没有广告，请稍后再试";
        } else if (errorCode == 4) {
            return "广告加载中";
        } else if (errorCode == 5) {
            return "当前版本不支持广告";
        } else {
            return "广告加载失败";
        }
    }

    /**
     * Maps show error codes 0 through 3. Any other code gets a generic playback-failure text.
     */
    private String parse_show_error(int error) {
        if (error == 0) {
            return "广告商内部错误";
        } else if (error == 1) {
            return "重复的广告请求";
        } else if (error == 2) {
            return "广告未加载完成";
        } else if (error == 3) {
            return "后台运行";
        } else {
            return "广告播放失败";
        }
    }

    private static final String CHANNEL = "channel";
    /**
     * Both provider names hold the same value, so update and payment messages share one source
     * name and differ only by event name.
     */
    private static final String UPDATE_PROVIDER = "huawei";
    private static final String PAY_PROVIDER = "huawei";

    /**
     * onActivityResult dispatches only on these two request codes. They must stay distinct from
     * each other and from any other request code the activity uses.
     */
    private final static int SIGN_IN_INTENT = 3000;
    private final static int PAY_INTENT = 6666;
}
