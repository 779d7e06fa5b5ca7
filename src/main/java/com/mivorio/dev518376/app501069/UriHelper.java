/*
 * Sorts URIs by scheme and reshapes them for the dialer or for display. The scheme checks are
 * exact, case-sensitive string matches, so "HTTP" does not count as a web link here.
 */
package com.mivorio.dev518376.app501069;

import android.net.Uri;

public final class UriHelper {
    /** A link to one of this app's own screens: scheme "mivorio". */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean isWebLink(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** A tel URI as the dialer takes it: "tel://5551234" gives "tel:5551234". */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        // A number written without slashes, as in "tel:5551234", skips this step and comes back
        // unchanged.
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.fromParts("tel", number, null);
    }

    /** The URI as a person reads it, with its escapes decoded. */
    public static String toDisplayString(Uri uri) {
        // Decoding turns "a%20b" into "a b".
        return Uri.decode(uri.toString());
    }

    public static String formatForDisplay(String text) {
        return text;
    }
}
