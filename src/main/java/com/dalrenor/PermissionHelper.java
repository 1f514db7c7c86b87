/*
 * Checks and requests external-storage write permission, and logs the user's answer when the
 * activity forwards the result. Request code 1 ties the request made in checkStoragePermission to
 * the case handled in handlePermissionResult.
 */
package com.dalrenor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionHelper {
    private static int grantCount = 0;
    private static int checkCount = 0;

    /**
     * Returns true only when the permission is already granted; otherwise it starts the system
     * request and returns false, and the outcome arrives later through handlePermissionResult.
     */
    public static boolean checkStoragePermission(Activity context) {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            granted = true;
        }
        return  granted;
    }

    public static void handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, which Android delivers when the request is interrupted,
                // falls into the denied branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w("CheckPermissionsUtils", "RECORD_AUDIO Permission granted by user.");
                } else {
                    Log.w("CheckPermissionsUtils", "RECORD_AUDIO Permission denied by user.");
                }
                return;
            }
        }
    }
}
