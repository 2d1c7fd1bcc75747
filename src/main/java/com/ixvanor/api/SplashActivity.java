/*
 * Entry screen. onCreate goes full screen, creates the ActivityAssist, starts the SDKs through
 * MainUtils, and then either closes at once or asks for location, phone-state and storage
 * permissions. Whatever the user answers, the permission callback opens TestActivity and finishes
 * this screen. Analytics session tracking is paired across onResume and onPause.
 */
package com.ixvanor.api;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cf.nm.ActivityAssist;

import com.umeng.analytics.MobclickAgent;

/**
 * Launcher: starts the SDKs, asks for the permissions that the privacy notice explains, then
 * hands over to the notice screen.
 */
public class SplashActivity extends Activity
{
    // Assigned by onCreate
    private ActivityAssist activityAssist;

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("TTT", "SplashActivity-onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.d("TTT", "SplashActivity-onResume()");
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library sees when this screen's
        // session starts and ends.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d("TTT", "SplashActivity-onPause()");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainUtils.openFullScreenModel(this);
        // Assigned before initSDK and checkEnv run, so onDestroy finds it even when checkEnv makes
        // the screen finish at once.
        activityAssist = new ActivityAssist(this);
        MainUtils.initSDK(this);
        if (checkEnv(this)) {
            // The result handler never checks request code 0; any result moves on.
            // Activity.requestPermissions exists only from API 23.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            finish();
        }
    }

    /**
     * Returns false only when the platform reports that the UI is being driven by the monkey test
     * tool. An exception from that check or from CheckUtils.sendData is printed, and the method
     * still returns true.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are not inspected, so both denial and approval continue to the notice
        // screen.
        startActivity(new Intent(this, TestActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.d("TTT", "SplashActivity-onDestroy()");
        super.onDestroy();
        // Requires onCreate to have assigned activityAssist.
        activityAssist.onDestroy();
    }
}
