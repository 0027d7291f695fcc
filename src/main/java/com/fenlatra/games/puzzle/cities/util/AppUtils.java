/*
 * Two static helpers about other packages: an installation check through the PackageManager, and a
 * VIEW intent that opens a package's store page.
 */
package com.fenlatra.games.puzzle.cities.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {

    /**
     * A package the PackageManager does not know counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 requests no extra details; all that matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the package's store page, the same address ModesActivity.shareApp sends.
     */
    public static void openApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // startActivity throws ActivityNotFoundException when no app handles the address, and
        // nothing here catches it.
        context.startActivity(intent);
    }
}
