/*
 * Reads remote settings stored in the default SharedPreferences. A missing string reads as "", and
 * both feature switches stay true until a stored value turns them off.
 */
package com.selvenor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

// The remote values, as kept on the device in the app's SharedPreferences
public class NetworkUtils {
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static boolean isAdEnabled(Context context) {
        return getPreferences(context).getBoolean("key_ad_enabled", true);
    }

    public static boolean isNetworkCheckEnabled(Context context) {
        return getPreferences(context).getBoolean("key_network_check", true);
    }

    /**
     * A stored store URL wins; when it is empty, the manifest value bd_appstore_url is used, and
     * that is also "" when absent.
     */
    public static String getAppStoreUrl(Context context) {
        String url = getValue(context, "key_appstore_url");
        if (TextUtils.isEmpty(url)) {
            url = ConfigUtils.getConfigValue(context, "bd_appstore_url");
        }
        return url;
    }
}
