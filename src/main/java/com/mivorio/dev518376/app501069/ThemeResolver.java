/*
 * Reads the colorPrimary attribute from a context's current theme and returns its raw data as a
 * color int.
 */
package com.mivorio.dev518376.app501069;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    /** The colorPrimary of the context's theme. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // The true flag follows references, so a theme that points colorPrimary at a color
        // resource still yields the color itself.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
