/*
 * Prepares URIs before they are handed to other apps; convert asks BitFlags.isFlagSet whether the
 * scheme should be lower-cased.
 */
package com.mivorio.dev518376.app501069;

import android.net.Uri;

public final class UriConverter {
    /**
     * Readies a URI for another app's intent filter. With BitFlags.isFlagSet(flags) the scheme is
     * normalized to lower case, as filters match it case-sensitively; otherwise it is left as is.
     */
    public static Uri convert(Uri uri, int flags) {
        return BitFlags.isFlagSet(flags) ? uri.normalizeScheme() : uri;
    }

    public static Uri toExternalUri(Uri uri) {
        return uri;
    }
}
