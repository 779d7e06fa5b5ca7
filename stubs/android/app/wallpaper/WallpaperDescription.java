package android.app.wallpaper;

/**
 * Test-only stand-in for an Android 16 (API 36) class that android-all 15 lacks. Robolectric
 * 4.18.1's WallpaperManager shadow names it in its method signatures, so without it no code that
 * touches WallpaperManager can run on SDK 35. Nothing calls it.
 */
public final class WallpaperDescription {
}
