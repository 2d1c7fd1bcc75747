/*
 * Static helpers shared by the launcher and notice screens. initSDK starts analytics first, then
 * starts at most one vendor game SDK, chosen by the channel string and by whether an app id or
 * secret is configured. openFullScreenModel makes an activity window full screen and has to run
 * before that activity sets its content. BackPressed sends the back key, by reflection, to an exit
 * method looked up by name. No state is kept between calls.
 */
package com.ixvanor.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cf.nm.WasTools;

import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Method;

public class MainUtils {

    /**
     * Delegates to invokeMethod with "exit". What happens therefore depends on whether the factory
     * class exposes such a method, and a failure is only logged.
     */
    public static void BackPressed(Activity activity) {
        Log.e("UT", "BackPressed");
        invokeMethod("exit", activity);

    }

    /**
     * Looks up a public method that takes exactly one Activity on the named factory class and
     * invokes it with a null target, so that method must be static. A missing class or method, or
     * any exception thrown by the call, is caught and logged; the caller gets no result or signal
     * either way.
     */
    public static void invokeMethod(String methodName, Activity activity) {
        try {
            Class<?> factoryClass = Class.forName("com.ixvanor.sdk.stub.GameSDKFactory");
            Method method = factoryClass.getMethod(methodName, Activity.class);
            method.invoke(null, activity);
            Log.e("UT", "invokeMethod："+methodName );
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("UT", "err："+e.getMessage() );
        }

    }

    /**
     * Analytics is initialised first for every channel. Each vendor SDK then starts only when its
     * credential is non-empty and the channel string matches exactly: a non-empty secret with
     * "oppo", or a non-empty app id with "vivo".
     */
    public static void initSDK(final Context activity){
        UMConfigure.init(activity, UMConfigure.DEVICE_TYPE_PHONE,null);
        String uid = WasTools.getOpenAppid(activity);
        String secret = WasTools.getOpenSecret(activity);
        // The secret itself never reaches the log: "***" is printed when it is present, and an
        // empty string otherwise.
        Log.e("UTL","appid："+uid+", secret: "+(TextUtils.isEmpty(secret) ? "" : "***"));
        if(!TextUtils.isEmpty(secret)){
            String ch = WasTools.getChannel(activity);
            if(ch.equals("oppo")){
                GameCenterSDK.init(secret,activity);
            }
        }
        if(!TextUtils.isEmpty(uid)){
            String ch = WasTools.getChannel(activity);
            if(ch.equals("vivo")){
                VivoUnionSDK.initSdk(activity,uid,false);
            }
        }
        if(!TextUtils.isEmpty(uid)){
            String ch = WasTools.getChannel(activity);
            if(ch.equals("f399")){

            }
        }

    }

    /**
     * Must be called before the activity sets its content view, because the platform rejects
     * requestWindowFeature after that point.
     */
    public static void openFullScreenModel(Activity activity) {

        Log.e("UT","openFullScreenModel(): " +activity.getLocalClassName() );
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P){
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // From API 28 the window may also draw into the display cutout along the short edges.
            lp.layoutInDisplayCutoutMode =WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            View decorView = activity.getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // OR-ing keeps any visibility flags that are already set. For example, a view with
            // only SYSTEM_UI_FLAG_LOW_PROFILE keeps it and gains the three full-screen flags.
            systemUiVisibility |= flags;
            decorView.setSystemUiVisibility(systemUiVisibility);
        }else{
            // Older releases have no cutout mode, so this branch only removes the title bar and
            // sets the legacy full-screen window flag.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
