/*
 * Turns each event into its parts joined by " / " and writes that at info level under one shared
 * tag.
 */
package com.mivorio.dev518376.app501069;

import android.util.Log;

/**
 * Stand-in for an analytics service: it sends nothing and only writes each event to the log.
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    /**
     * The three-part form adds the label, as MivorioActivity does when it sends type and title
     * with every screen view.
     */
    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
