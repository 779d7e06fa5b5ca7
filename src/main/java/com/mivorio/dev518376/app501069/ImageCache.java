/*
 * Keeps decoded photos in memory across screens, so a photo shown again is not decoded a second
 * time. Callers ask loadDrawable first. On a miss it starts the ImageLoadTask they pass in, which
 * decodes in the background and stores the result through put, so the next ask is a hit. There is
 * one shared instance, created lazily under the class lock.
 */
package com.mivorio.dev518376.app501069;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset photos, keyed by asset path and bounded to an eighth of the
 * memory the app may use.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Entries are weighed by the bytes of their bitmap pixels, so the bound is in
                    // bytes: with 64 MB available the cache holds 8 MB and drops the least
                    // recently used photos beyond that.
                    return value.getBitmap().getByteCount();
                }
            };

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or starts the task that loads it and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        // The task starts only on a miss. An AsyncTask may be executed only once, so each call
        // needs a new task even though a hit leaves it unused.
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
