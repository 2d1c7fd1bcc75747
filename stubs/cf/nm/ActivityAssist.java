// Stand-in for the outside cf.nm.ActivityAssist helper, which no registry serves: it is bound to
// the splash activity and released when the activity is destroyed.
package cf.nm;

import android.app.Activity;
import android.util.Log;

public class ActivityAssist {
    private Activity activity;

    public ActivityAssist(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy() {
        Log.d("ActivityAssist", "onDestroy: " + activity.getLocalClassName());
        activity = null;
    }
}
