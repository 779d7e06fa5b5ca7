/*
 * Takes a banner request from a screen and only writes a log line with the placement and the
 * requesting activity's name; the layout passed in is never touched.
 */
package com.mivorio.dev518376.app501069;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network's banner: it loads and shows no ad, and leaves the layout empty.
 */
public final class AdBanner {
    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.AdPlacement placement) {
        Log.i("AdBanner", "no ad for " + placement + " in " + activity.getLocalClassName());
    }
}
