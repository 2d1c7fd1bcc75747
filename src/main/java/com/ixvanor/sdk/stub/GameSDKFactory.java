package com.ixvanor.sdk.stub;

import android.app.Activity;

/**
 * Game actions that MainUtils.invokeMethod looks up by name.
 */
public class GameSDKFactory {

    /** Ends the game by finishing the activity. */
    public static void exit(Activity activity) {
        activity.finish();
    }
}
