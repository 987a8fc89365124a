/*
 * Reads device and app facts for callers: the phone model and OS release from Build, the app's
 * version name from the package manager, and the active network type from ConnectivityManager.
 */
package com.zaldelix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemInfo {
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCTRVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details, and only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package the manager does not know gives an empty version name instead of an
            // exception.
            return "";
        }
    }

    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 without one.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }
}
