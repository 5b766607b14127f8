/*
 * Checks the HUAWEI bridge end to end. Each test sends JSON through SdkFacade.sendToSdk, feeds
 * screen results back through the shadow activity and checks the messages the game listener
 * collected. The static switches on HuaweiIdAuthManager, IapClient, AppUpdateClient and RewardAd
 * choose the outcomes.
 */
package com.cynovex.hall.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cynovex.hall.sdk.SdkFacade;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Drives the app as the game does: messages through SdkFacade, results from its listener. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiSdkImpTest {
    /**
     * Every message the game listener received, parsed, in order of arrival; code and raw index
     * into it.
     */
    private final List<JsonObject> got = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // These are static and outlive earlier tests, so they are reset before setup() starts the
        // activity.
        HuaweiIdAuthManager.signedInAccount = null;
        IapClient.ownedPurchases.clear();
        AppUpdateClient.upgrade = null;
        RewardAd.setErrorCodes(null, null);
        // The listener is set before setup, so any reply to the lifecycle messages is caught too.
        SdkFacade.setGameListener(json -> got.add(JsonParser.parseString(json).getAsJsonObject()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Drops the logs from setup, such as the float window shown on resume, so logged() sees
        // only the test's own calls.
        ShadowLog.clear();
    }

    /**
     * Adds an owned purchase whose JSON uses the keys InAppPurchaseData reads and whose signature
     * is sig- plus the token; own("gem", "t1", 0) maps a gem purchase with token t1 and state 0 to
     * sig-t1.
     */
    private static void own(String productId, String token, int state) {
        IapClient.ownedPurchases.put("{\"applicationId\":\"app1\",\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state + "}", "sig-" + token);
    }

    private void send(String json) {
        SdkFacade.sendToSdk(json);
    }

    private List<String> events() {
        return got.stream().map(m -> m.get("event").getAsString()).collect(Collectors.toList());
    }

    private JsonObject raw(int index) {
        return got.get(index).getAsJsonObject("raw");
    }

    private int code(int index) {
        return got.get(index).get("code").getAsInt();
    }

    /** The tags and texts logged by the stand-ins named, in order. */
    private static List<String> logged(String... tags) {
        List<String> names = List.of(tags);
        return ShadowLog.getLogs().stream().filter(l -> names.contains(l.tag))
                .map(l -> l.tag + " " + l.msg).collect(Collectors.toList());
    }

    /**
     * Consumes the next screen started for a result, checks its action and returns its request
     * code.
     */
    private int startedForResult(String action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        return started.requestCode;
    }

    /**
     * Always RESULT_OK; the tests set the outcome in the intent's extras.
     */
    private void result(int requestCode, Intent data) {
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    /**
     * The sign-in screen's result extra holds a JSON string whose status.statusCode gives the
     * outcome.
     */
    private static Intent signInResult(String json) {
        return new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", json);
    }

    /**
     * Carries the extras that IapClient.parsePurchaseResultInfoFromIntent reads; the signature is
     * always sig and the error message fail.
     */
    private static Intent payResult(int returnCode, String data) {
        return new Intent().putExtra("returnCode", returnCode).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", "sig").putExtra("errMsg", "fail");
    }

    @Test
    public void startInitialisesServicesAndSendsOwnedPurchases() {
        // One unconsumed purchase in state 0 is expected back as on_defered_order, with code 0 and
        // its token, product and signature.
        own("gem", "t1", 0);
        send("{\"action\":\"init\"}");
        send("{\"action\":\"post_init\"}");
        assertEquals(List.of("JosAppsClient init", "BuoyClient showFloatWindow", "HwAds init"),
                logged("JosAppsClient", "BuoyClient", "HwAds"));
        assertEquals(List.of("on_update_info", "on_defered_order"), events());
        // With no upgrade set, the update check reports code 0.
        assertEquals(0, raw(0).get("code").getAsInt());
        assertEquals(0, code(1));
        assertEquals("t1", raw(1).get("token").getAsString());
        assertEquals("gem", raw(1).get("product_id").getAsString());
        assertEquals("sig-t1", raw(1).get("signature").getAsString());
    }

    @Test
    public void loginSignsInSilentlyOrThroughTheSignInScreen() {
        // An account that is already signed in answers login at once, with no screen opened.
        HuaweiIdAuthManager.signedInAccount = new AuthHuaweiId("p1", "Ann", "tok");
        send("{\"action\":\"login\"}");
        assertEquals(List.of("on_login_result"), events());
        assertEquals(0, code(0));
        assertEquals("p1", raw(0).get("player_id").getAsString());
        assertEquals("Ann", raw(0).get("display_name").getAsString());
        assertEquals("tok", raw(0).get("token").getAsString());

        got.clear();
        HuaweiIdAuthManager.signedInAccount = null;
        send("{\"action\":\"login\"}");
        // With no account, login opens the sign-in screen with request code 3000 and sends nothing
        // until its result arrives.
        assertEquals(3000, startedForResult("com.huawei.hms.support.hwid.SIGN_IN"));
        assertTrue(got.isEmpty());
        // The account is set before the result, because after a successful screen the bridge still
        // needs a signed-in account, as the last case of the next test shows.
        HuaweiIdAuthManager.signedInAccount = new AuthHuaweiId("p2", "Bo", "tok2");
        result(3000, signInResult("{\"status\":{\"statusCode\":0}}"));
        assertEquals(0, code(0));
        assertEquals("p2", raw(0).get("player_id").getAsString());
    }

    @Test
    public void signInScreenFailuresGiveALoginFailure() {
        // Each bad result gives one login failure, in order: no intent gives -997, an intent
        // without the extra gives -998, unreadable JSON gives -999, and a non-zero status gives
        // its own code, here 2005.
        result(3000, null);
        result(3000, new Intent());
        result(3000, signInResult("not json"));
        result(3000, signInResult("{\"status\":{\"statusCode\":2005}}"));
        result(3000, signInResult("{\"status\":{\"statusCode\":0}}"));
        assertEquals(5, got.size());
        int[] codes = {-997, -998, -999, 2005};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(1, code(i));
            assertEquals(codes[i], raw(i).get("code").getAsInt());
        }
        // Signed in on the screen, but no account for the player.
        assertEquals(1, code(4));
        // Here raw.code is the string rtnCode:1 rather than a number as in the cases above.
        assertEquals("rtnCode:1", raw(4).get("code").getAsString());
    }

    @Test
    public void payOpensTheCashierAndSendsItsResult() {
        send("{\"action\":\"pay\",\"payload\":{\"product_id\":\"gem\",\"ext\":\"order-1\"}}");
        // Request code 6666 marks the cashier screen, and nothing is sent until its result
        // arrives.
        assertEquals(6666, startedForResult(IapClient.ACTION_CASHIER));
        assertTrue(got.isEmpty());
        // returnCode 0 with readable data is a success carrying the purchase token and the
        // signature extra.
        result(6666, payResult(0, "{\"applicationId\":\"app1\",\"purchaseToken\":\"t1\",\"purchaseState\":0}"));
        // As asserted below, 60000 reports code 2, and another failure such as 60055 reports code
        // 1 with the returned code and errMsg in raw.
        result(6666, payResult(60000, null));
        result(6666, payResult(60055, null));
        assertEquals(List.of("on_pay_result", "on_pay_result", "on_pay_result"), events());
        assertEquals(0, code(0));
        assertEquals("t1", raw(0).get("token").getAsString());
        assertEquals("sig", raw(0).get("signature").getAsString());
        assertEquals(2, code(1));
        assertEquals(1, code(2));
        assertEquals(60055, raw(2).get("code").getAsInt());
        assertEquals("fail", raw(2).get("msg").getAsString());
    }

    @Test
    public void payFailuresAndOwnedProducts() {
        // Paid, but the purchase data can't be read.
        result(6666, payResult(0, "not json"));
        // Unreadable data still reports failure, with raw code -997 and the signature kept.
        assertEquals(1, code(0));
        assertEquals(-997, raw(0).get("code").getAsInt());
        assertEquals("sig", raw(0).get("signature").getAsString());

        // An owned product is handed back for consuming, from the pay call and from the cashier.
        got.clear();
        // With two products owned, only gem's purchase, token t1, must come back each time, so the
        // lookup goes by product.
        own("gem", "t1", 0);
        own("coin", "t2", 0);
        send("{\"action\":\"pay\",\"payload\":{\"product_id\":\"gem\",\"ext\":\"order-1\"}}");
        // createPurchaseIntent fails for an owned product, so no cashier screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // 60051 equals IapClient.PRODUCT_OWNED, and a null intent reads as -1; both must still
        // hand back the owned gem.
        result(6666, payResult(60051, null));
        result(6666, null);
        assertEquals(3, got.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("on_pay_result", got.get(i).get("event").getAsString());
            assertEquals(0, code(i));
            assertEquals("t1", raw(i).get("token").getAsString());
            assertTrue(raw(i).get("consume_owned").getAsBoolean());
        }
    }

    @Test
    public void consumePurchaseConsumesTheOwnedProduct() {
        own("gem", "t1", 0);
        // Consuming removes the entry from IapClient.ownedPurchases, which is how the test sees
        // that it was consumed.
        send("{\"action\":\"invoke\",\"method\":\"consume_purchase\",\"product_id\":\"gem\"}");
        assertEquals(List.of("on_consume_result"), events());
        assertEquals(0, code(0));
        assertTrue(IapClient.ownedPurchases.isEmpty());
    }

    @Test
    public void consumePurchaseFailsOnceWithNothingToConsume() {
        // The first call finds nothing owned and fails with -996; after an unreadable entry is
        // added, the second call fails with -997.
        send("{\"action\":\"invoke\",\"method\":\"consume_purchase\",\"product_id\":\"gem\"}");
        IapClient.ownedPurchases.put("not json", "sig");
        send("{\"action\":\"invoke\",\"method\":\"consume_purchase\",\"product_id\":\"gem\"}");
        assertEquals(List.of("on_consume_result", "on_consume_result"), events());
        assertEquals(1, code(0));
        assertEquals(-996, raw(0).get("code").getAsInt());
        assertEquals(1, code(1));
        assertEquals(-997, raw(1).get("code").getAsInt());
    }

    @Test
    public void deferedOrderConsumesThoseNotInStateZero() {
        // The purchase in state 0 stays owned and is reported with code 0; the one in state 1 is
        // consumed and reported with code 1, which leaves only t1.
        own("gem", "t1", 0);
        own("coin", "t2", 1);
        send("{\"action\":\"invoke\",\"method\":\"defered_order\"}");
        assertEquals(List.of("on_defered_order", "on_defered_order"), events());
        assertEquals(0, code(0));
        assertEquals(1, code(1));
        assertEquals("coin", raw(1).get("product_id").getAsString());
        assertEquals(1, IapClient.ownedPurchases.size());
        assertTrue(IapClient.ownedPurchases.containsValue("sig-t1"));
    }

    @Test
    public void floatWindowFollowsTheLifecycle() {
        // Pause hides the float window and resume shows it again, through the invoke messages that
        // MainActivity sends.
        controller.pause();
        controller.resume();
        assertEquals(List.of("BuoyClient hideFloatWindow", "BuoyClient showFloatWindow"), logged("BuoyClient"));
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() {
        send("{\"action\":\"load_reward_video\",\"payload\":{\"pos_id\":\"ad1\"}}");
        // Showing the ad yields on_ad_complete with code 0 and then on_ad_close; the open sends
        // nothing.
        send("{\"action\":\"show_reward_video\",\"payload\":{}}");
        assertEquals(List.of("on_ad_loaded", "on_ad_complete", "on_ad_close"), events());
        assertEquals(0, code(1));
    }

    @Test
    public void rewardVideoErrors() {
        // Five errors come in order: a show with nothing loaded gives -997 and noad, a load
        // failing with 3 gives noad and its error text, a show after that failed load gives -999,
        // and then a good load is followed by a show failing with 1.
        send("{\"action\":\"show_reward_video\",\"payload\":{}}");
        RewardAd.setErrorCodes(3, null);
        send("{\"action\":\"load_reward_video\",\"payload\":{\"pos_id\":\"ad1\"}}");
        send("{\"action\":\"show_reward_video\",\"payload\":{}}");
        RewardAd.setErrorCodes(null, 1);
        send("{\"action\":\"load_reward_video\",\"payload\":{\"pos_id\":\"ad1\"}}");
        send("{\"action\":\"show_reward_video\",\"payload\":{}}");
        assertEquals(List.of("on_ad_error", "on_ad_error", "on_ad_error", "on_ad_loaded", "on_ad_error"), events());
        assertEquals(-997, raw(0).get("code").getAsInt());
        assertTrue(raw(0).get("noad").getAsBoolean());
        assertEquals(3, raw(1).get("code").getAsInt());
        assertTrue(raw(1).get("noad").getAsBoolean());
        assertEquals("当前没有广告，请稍后再试", raw(1).get("error").getAsString());
        assertEquals(-999, raw(2).get("code").getAsInt());
        assertEquals(1, raw(4).get("code").getAsInt());
        assertEquals("重复的广告请求", raw(4).get("error").getAsString());
    }

    @Test
    public void shareOpensTheChooserForAndroidOnly() {
        // Only the android provider opens the chooser, and the share intent travels in the
        // chooser's EXTRA_INTENT.
        send("{\"action\":\"share\",\"provider\":\"android\",\"type\":\"text/plain\","
                + "\"payload\":{\"text\":\"hi\",\"title\":\"Hall\"}}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));

        // Any other provider is ignored: no screen opens and no message reaches the game.
        send("{\"action\":\"share\",\"provider\":\"other\",\"type\":\"text/plain\",\"payload\":{\"text\":\"hi\"}}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(got.isEmpty());
    }

    @Test
    public void updateCheckShowsTheDialogWhenAnUpgradeIsFound() {
        // Any upgrade info makes the check report code 1 with status UPGRADE_FOUND and show the
        // update dialog.
        AppUpdateClient.upgrade = new ApkUpgradeInfo();
        send("{\"action\":\"post_init\"}");
        assertEquals("on_update_info", events().get(0));
        assertEquals(1, raw(0).get("code").getAsInt());
        assertEquals(AppUpdateClient.UPGRADE_FOUND, raw(0).get("status").getAsInt());
        assertEquals(List.of("AppUpdateClient showUpdateDialog"), logged("AppUpdateClient"));
    }

    @Test
    public void otherActivityResultsGoToTheGame() {
        // A request code the bridge does not own, here 42, reaches the game as on_activity_result
        // with that code in raw.
        result(42, null);
        assertEquals(List.of("on_activity_result"), events());
        assertEquals(0, code(0));
        assertEquals(42, raw(0).get("code").getAsInt());
    }
}
