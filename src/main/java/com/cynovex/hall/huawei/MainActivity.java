/*
 * Creates the bridge in onCreate, registers it with SdkFacade and only then sends the first
 * invoke, because SdkFacade keeps the bridge in static state and routes every message to it.
 * Lifecycle steps reach the bridge as invoke messages through SdkFacade, while activity results
 * skip SdkFacade and call the bridge directly.
 */
package com.cynovex.hall.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynovex.hall.sdk.SdkFacade;

/**
 * The host activity: it joins the HUAWEI bridge to the facade and forwards its lifecycle and
 * activity results to the bridge.
 */
public class MainActivity extends Activity {
    private HuaweiSdkImp sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new HuaweiSdkImp();
        SdkFacade.init(this, sdk);
        SdkFacade.sendToSdk("{\"action\":\"invoke\",\"method\":\"onCreate\"}");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkFacade.sendToSdk("{\"action\":\"invoke\",\"method\":\"onResume\"}");
    }

    @Override
    protected void onPause() {
        // The pause is sent before super.onPause, so the bridge acts while the activity is still
        // resumed.
        SdkFacade.sendToSdk("{\"action\":\"invoke\",\"method\":\"onPause\"}");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
