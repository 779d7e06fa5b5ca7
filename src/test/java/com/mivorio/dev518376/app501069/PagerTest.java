/*
 * Tests the photo pager screen, Gallery67340_Content: where it opens, what each page shows, how
 * the caption toggle behaves across pages and after recreation, and the wallpaper and share
 * actions from both the toolbar menu and the context menu. Screens start with the same
 * "index_position" extra the gallery sends. Pages are reached through the adapter's fragment
 * references, so pages other than the current one can be checked too.
 */
package com.mivorio.dev518376.app501069;

import static com.mivorio.dev518376.app501069.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private static ActivityController<Gallery67340_Content> open(int position) {
        // The extra decides the first page shown.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery67340_Content.class, intent).setup();
    }

    private static View page(Gallery67340_Content activity, int position) {
        // Looks up the fragment held for a position through the adapter's references, then returns
        // its root view.
        Fragment fragment = activity.pagerAdapter.fragmentRefs.get(position).get();
        return fragment.getView();
    }

    private static boolean captionShown(Gallery67340_Content activity, int position) {
        // VISIBLE counts as shown; PhotoViewerFragment uses GONE for hidden.
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtThePositionWithEachPhotoTitleAndHiddenCaption() throws Exception {
        Gallery67340_Content activity = open(2).get();
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        // The pager starts on the position given in the extra.
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue Triangle", ((TextView) page.findViewById(R.id.title)).getText());
        assertEquals("A blue triangle on white.", ((TextView) page.findViewById(R.id.caption)).getText());
        // Captions start hidden.
        assertFalse(captionShown(activity, 2));
        ImageView photo = page.findViewById(R.id.photo);
        // Waits for the background decode to put a BitmapDrawable on the photo.
        assertTrue(idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        ActivityController<Gallery67340_Content> controller = open(1);
        Gallery67340_Content activity = controller.get();
        // One toggle reaches all three pages, not only the current one, because pages 0 and 2 are
        // live neighbours of page 1.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertTrue(captionShown(activity, 1));
        assertTrue(captionShown(activity, 0));
        assertTrue(captionShown(activity, 2));

        // recreate destroys and rebuilds the activity. The caption stays shown because
        // setCaptionVisible stored it in the page's arguments, which are restored along with the
        // fragment.
        activity = controller.recreate().get();
        idle();
        assertTrue(captionShown(activity, 1));
        // The next toggle hides the caption, so the rebuilt screen also kept its record that
        // captions were on.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertFalse(captionShown(activity, 1));
    }

    @Test
    public void setAsWallpaperFromMenuAndContextMenuOffersTheCopy() throws Exception {
        Gallery67340_Content activity = open(0).get();
        MediaStoreStandIn.install();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // At this point the toolbar menu has no captions item.
        assertNull(toolbar.getMenu().findItem(R.id.captions));
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.set_as_wallpaper)));
        // The menu route starts a chooser whose target is ATTACH_DATA.
        assertEquals(Intent.ACTION_ATTACH_DATA, target(shadowOf(activity).getNextStartedActivity()).getAction());

        assertTrue(activity.onContextItemSelected(contextItem(1, 0)));
        assertEquals(Intent.ACTION_ATTACH_DATA, target(shadowOf(activity).getNextStartedActivity()).getAction());
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mandala Wallpapers");
        // The menu copy took wallpaper.jpg, so the context-menu copy is wallpaper1.jpg, and its
        // bytes are page 0's photo, red_circle.jpg.
        assertArrayEquals(asset(activity, "Gallery67340/gallery_0/red_circle.jpg"), read(new java.io.FileInputStream(new File(pictures, "wallpaper1.jpg"))));
    }

    @Test
    public void shareFromMenuAndContextMenuGrantsTheFileProviderCopy() throws Exception {
        Gallery67340_Content activity = open(1).get();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.share)));
        assertTrue(activity.onContextItemSelected(contextItem(3, 0)));
        for (int i = 0; i < 2; i++) {
            Intent send = target(shadowOf(activity).getNextStartedActivity());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The read grant lets the receiving app open the file through the provider.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Pager sharing goes through this provider authority, not through the asset provider
            // that the gallery's share uses.
            assertEquals("com.mivorio.dev518376.app501069.provider", stream.getAuthority());
            assertArrayEquals(asset(activity, "Gallery67340/gallery_0/green_square.jpg"),
                    read(activity.getContentResolver().openInputStream(stream)));
        }

        // A failed copy shares nothing: here a plain file stands where the files folder was.
        File files = activity.getFilesDir();
        // The folder must be empty before File.delete can remove it.
        for (File copy : files.listFiles()) copy.delete();
        // A plain file in place of the files folder makes any copy into that folder fail.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.share)));
        // The share item is still reported as handled, yet no chooser starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
