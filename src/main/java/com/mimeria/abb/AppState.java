/*
 * Holds one shared, mutable run state that EntryActivity fills from the config fetch and that
 * other screens read, plus a package check for callers. The fields are plain public fields with no
 * synchronization.
 */
package com.mimeria.abb;

import android.content.pm.PackageManager;

import com.mimeria.abb.api.model.InfoItem;
import com.mimeria.abb.api.model.config.RemoteConfig;

/** What the app knows for this run: the remote config, or that it runs offline. */
public final class AppState {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppState INSTANCE = new AppState();

    public RemoteConfig config;
    public boolean offlineMode;
    /** The item whose download waits for the storage permission. */
    public InfoItem pendingDownload;

    public static AppState getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the package manager for the package's info with no flags. The not-found exception is
     * the only signal used: true means installed, false means unknown to this device.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
