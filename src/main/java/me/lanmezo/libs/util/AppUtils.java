/*
 * Checks whether a package is installed by asking the app's PackageManager for its
 * ApplicationInfo; a NameNotFoundException means it is not.
 */
package me.lanmezo.libs.util;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Facts about installed apps.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        // A null or empty name returns false without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
