package com.ixvanor.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cf.nm.ActivityAssist;

import com.umeng.analytics.MobclickAgent;

/**
 * onCreate and the permission callback run in native code, which also assigns iuhbs.
 */
public class SplashActivity extends Activity
{
    // Assigned by the native onCreate
    private ActivityAssist iuhbs;

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("TTT", "SplashActivity-onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.d("TTT", "SplashActivity-onResume()");
        super.onResume();
        // onResume and onPause are reported in pairs so analytics can bound each session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d("TTT", "SplashActivity-onPause()");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    /**
     * Returns false only when isUserAMonkey reports true. A Throwable from sendData is swallowed,
     * and the result is still true.
     */
    protected boolean checkEnv(Activity activity){
        try {
            if (ActivityManager.isUserAMonkey()) {
                return false;
            }

            CheckUtils.sendData(this);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults);

    @Override
    protected void onDestroy() {
        Log.d("TTT", "SplashActivity-onDestroy()");
        super.onDestroy();
        // Requires the native onCreate to have assigned iuhbs.
        iuhbs.onDestroy();
    }
}
