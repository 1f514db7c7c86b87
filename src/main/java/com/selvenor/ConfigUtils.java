/*
 * Reads string values from the manifest's application meta-data and opens links with an
 * ACTION_VIEW intent, retrying once with a fallback link when no activity handles the first.
 */
package com.selvenor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

// The packaged values: the application's meta-data in the manifest
public class ConfigUtils {
    public static String getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle, a missing key and a failed lookup all give "", so callers test for
            // emptiness rather than null.
            if (info.metaData != null) {
                return info.metaData.getString(key, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openLink(Context context, String link, String fallback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (fallback != null) {
                // Passing null as the next fallback stops the recursion after one retry; if that
                // also has no handler, nothing opens.
                openLink(context, fallback, null);
            }
        }
    }
}
