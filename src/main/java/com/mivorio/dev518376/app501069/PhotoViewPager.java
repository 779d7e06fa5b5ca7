/*
 * A ViewPager with only the two constructors the framework calls, one for code and one for XML
 * inflation, and no behaviour of its own.
 */
package com.mivorio.dev518376.app501069;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo screen's pager. */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
