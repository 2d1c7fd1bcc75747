package com.ixvanor.api;

import android.app.Activity;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the checked environment to analytics as one event.
 */
public class CheckUtils {

    public static void sendData(Activity activity) {
        MobclickAgent.onEvent(activity, "check_env", Build.MODEL);
    }
}
