package com.mivorio.dev518376.app501069;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Test
    public void gridShowsOneThumbnailPerPhoto() {
        Gallery67340 activity = Robolectric.setupActivity(Gallery67340.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Mandala Wallpapers", toolbar.getTitle());
    }
}
