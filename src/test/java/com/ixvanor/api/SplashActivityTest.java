/*
 * Robolectric tests of SplashActivity and MainUtils.initSDK. On launch, the splash requests
 * location, phone-state and storage permissions. Any permission result then starts TestActivity
 * and finishes the splash. Under a monkey run, the splash finishes during create without
 * requesting anything. A helper rewrites the manifest meta-data and reads the log to show which
 * channel SDK stub initSDK started.
 */
package com.ixvanor.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchAsksPermissionsThenOpensNotice() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // assertArrayEquals compares element by element, so the order of the three permissions is
        // part of what is tested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        // Empty permission and result arrays still lead on to TestActivity, so moving on does not
        // depend on any grant.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Runs the rest of the lifecycle, so the destroy path also runs on a splash that has
        // already finished.
        controller.pause().stop().destroy();
    }

    @Implements(ActivityManager.class)
    public static class MonkeyActivityManager extends ShadowActivityManager {
        @Implementation
        protected static boolean isUserAMonkey() {
            return true;
        }
    }

    @Test
    @Config(shadows = MonkeyActivityManager.class)
    public void monkeyFinishesWithoutAskingPermissions() {
        // Only create() runs, so the monkey check must finish the activity during onCreate, before
        // any permission request.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    /**
     * Returns 1 if only the oppo stub logged exactly once, 2 if only the vivo stub did, 3 if both
     * did and 0 if neither did.
     */
    private static int started(String channel, String appid, String secret) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("UMENG_CHANNEL", channel);
        meta.putString("OPEN_APPID", appid);
        meta.putString("OPEN_SECRET", secret);
        // Logs would otherwise pile up across calls in one test, and a count above one would read
        // as not started.
        ShadowLog.clear();
        MainUtils.initSDK(app);
        return (ShadowLog.getLogsForTag("GameCenterSDK").size() == 1 ? 1 : 0)
                + (ShadowLog.getLogsForTag("VivoUnionSDK").size() == 1 ? 2 : 0);
    }

    @Test
    public void channelSdkStartsOnlyWithItsChannelAndCredential() {
        // oppo starts with a secret but no appid, and vivo with an appid but no secret. Swapping
        // the credentials between the channels gives 0.
        assertEquals(1, started("oppo", "", "s3cret"));
        assertEquals(2, started("vivo", "105", ""));
        assertEquals(0, started("oppo", "105", ""));
        assertEquals(0, started("vivo", "", "s3cret"));
    }
}
