// Stand-in for the vivo channel's sign-in and payment SDK, which is not rebuilt here: it only logs
// its start, so a run shows which channel SDK started.
package com.vivo.unionsdk.open;

import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {

    public static void initSdk(Context context, String appId, boolean debug) {
        Log.i("VivoUnionSDK", "initSdk: " + appId + ", debug " + debug);
    }
}
