// Stand-in for the outside cf.nm.WasTools helper, which no registry serves: reads the app's
// settings from the manifest's <meta-data> and its name from the application label.
package cf.nm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WasTools {

    private static Object meta(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String text(Context context, String name) {
        Object value = meta(context, name);
        return value == null ? "" : String.valueOf(value);
    }

    public static String getOpenAppid(Context context) {
        return text(context, "OPEN_APPID");
    }

    public static String getOpenSecret(Context context) {
        return text(context, "OPEN_SECRET");
    }

    public static String getChannel(Context context) {
        return text(context, "UMENG_CHANNEL");
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean isNanji(Context context) {
        return Boolean.TRUE.equals(meta(context, "NANJI"));
    }
}
