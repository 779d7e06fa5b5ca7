/*
 * Links ImageCache to the ImageView that asked for a photo. The asset read, the decode and the
 * cache insert run on a background thread, and only the hand-off to the view runs back on the UI
 * thread. The view's tag is the shared state: the caller sets it to the asset path before the task
 * starts, and the task clears it once the photo is shown.
 */
package com.mivorio.dev518376.app501069;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset photo off the UI thread into the ImageCache, then shows it on the view if the
 * view still waits for it: its tag still holds this asset path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final ImageCache cache;
    private final Context context;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        this.cache = ImageCache.getInstance(view.getContext());
        this.context = view.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // try-with-resources closes the asset stream whether decoding succeeds or fails.
        try (InputStream in = context.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset gives null, which onPostExecute ignores, so the view
            // keeps what it had.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view that is now tagged with another path fails the equals check and is left
        // alone, so a late result never lands on the wrong item.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // A cleared tag marks the view as done; the grid test waits for this.
            view.setTag(null);
        }
    }
}
