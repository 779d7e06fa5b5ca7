/*
 * Reports which routes for setting a photo as wallpaper this device offers, and starts the system
 * wallpaper picker as the fallback route. hasSetAsFallback reads the package manager from the
 * MivorioApplication instance, so it needs that instance's onCreate to have run first.
 */
package com.mivorio.dev518376.app501069;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class ApiSupport {
    /** The "set picture as" chooser (ACTION_ATTACH_DATA) is there from API 5 on. */
    public static boolean prefersSetAsChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** True when the system's own wallpaper picker can be started. */
    public static boolean hasSetAsFallback() {
        // resolveActivity gives null when no installed activity handles ACTION_SET_WALLPAPER.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void launchSetAsFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
