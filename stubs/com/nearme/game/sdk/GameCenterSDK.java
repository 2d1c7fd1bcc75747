// Stand-in for the oppo channel's sign-in and payment SDK, which is not rebuilt here: it only logs
// its start, so a run shows which channel SDK started.
package com.nearme.game.sdk;

import android.content.Context;
import android.util.Log;

public class GameCenterSDK {

    public static void init(String appSecret, Context context) {
        Log.i("GameCenterSDK", "init: " + context.getPackageName());
    }
}
