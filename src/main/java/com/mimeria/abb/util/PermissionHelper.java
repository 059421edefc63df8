/*
 * Checks the two external-storage permissions and, if either one is missing, asks for both under
 * the caller's request code.
 */
package com.mimeria.abb.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/** The storage permissions that downloads and the local screens need. */
public final class PermissionHelper {
    /**
     * Both are always requested together, so one permission result covers read and write.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True when granted; else requests them with this code and answers false. */
    public static boolean ensurePermissions(Activity activity, int requestCode) {
        // Stops at the first permission that is missing; the loop never asks for one permission on
        // its own.
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back later through the activity's onRequestPermissionsResult
                // with this code; meanwhile the caller gets false and must wait.
                activity.requestPermissions(PERMISSIONS, requestCode);
                return false;
            }
        }
        return true;
    }
}
