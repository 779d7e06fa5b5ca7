/*
 * Asks the system WallpaperManager whether wallpaper can be set at all. It goes through the
 * MivorioApplication instance, so it must run after that instance's onCreate.
 */
package com.mivorio.dev518376.app501069;

import android.app.WallpaperManager;

public final class DeviceCapabilities {
    /** True when this device has no wallpaper or does not let apps set it. */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
