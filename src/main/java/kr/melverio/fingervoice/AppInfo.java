/*
 * Reads this package's version name from the package manager and starts a view intent for its
 * store page. Each method catches the one failure its call can raise and returns a fallback value
 * instead of throwing, so callers need no try block of their own.
 */
package kr.melverio.fingervoice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The app's own version and its store page.
 */
public class AppInfo {

    /**
     * The manifest's versionName, or an empty string when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the store page of this package; false when no activity can show it.
     */
    public static boolean openPlayStore(Context context) {
        try {
            // The package name comes from the context, so the page always matches the application
            // id that is actually installed.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
