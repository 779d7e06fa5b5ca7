/*
 * Turns links into intents. App links start one of this app's screens, found by name through
 * reflection. Other web links go to whatever app views them. sms and smsto URIs go to a messaging
 * app.
 */
package com.mivorio.dev518376.app501069;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MarketLinkHelper {
    /**
     * Opens the screen of this app that an app link names by its host, e.g.
     * "mivorio://Website646754/page2.html" opens Website646754 on its page "/page2.html".
     * Returns false when the link names no screen of this app.
     */
    public static boolean openLink(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            // The host is read as a simple class name in this package, so a misspelled host or a
            // class that is not in the package ends in ClassNotFoundException and false.
            screen = Class.forName(MarketLinkHelper.class.getPackage().getName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        // Only MivorioActivity subclasses may be started, so a host that names some other class of
        // the package, such as ImageCache, is refused.
        if (!MivorioActivity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        String page = uri.getPath();
        if (page != null && !page.equals("")) {
            intent.putExtra("com.mivorio.dev518376.app501069.NAVIGATION_PAGE", page);
        }
        activity.startActivity(intent);
        return true;
    }

    /** Views the URL in another app. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this be called with a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intent that writes a text message to an sms or smsto URI. */
    public static Intent createIntent(Uri uri, String scheme) {
        // smsto gets ACTION_SENDTO; every other scheme, sms included, gets ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
