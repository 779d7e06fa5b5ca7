/*
 * Drives the gallery screen under Robolectric: the thumbnail grid, opening the pager, saving a
 * photo as wallpaper with and without the storage permission, and sharing through the asset
 * content provider. Every test starts from a freshly set-up Gallery67340, then installs
 * MediaStoreStandIn, whose paths list records each file the app registers. Helpers from Screens
 * wait on background work, build context-menu items and read assets back for byte-for-byte
 * comparison. Wallpaper copies land in the public Pictures folder under "Mandala Wallpapers", so
 * the file names there show how many copies a test made.
 */
package com.mivorio.dev518376.app501069;

import static com.mivorio.dev518376.app501069.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset path of the photo that the wallpaper and share tests act on; the shared content URI
     * must end with this path.
     */
    private static final String PHOTO = "Gallery67340/gallery_0/green_square.jpg";
    private Application app;
    private MediaStoreStandIn mediaStore;
    private Gallery67340 activity;
    /**
     * The folder that wallpaper copies are written to.
     */
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mandala Wallpapers");

    @Before
    public void start() {
        // setupActivity takes the screen through create and resume, so the grid and its adapter
        // exist before each test.
        activity = Robolectric.setupActivity(Gallery67340.class);
        app = activity.getApplication();
        mediaStore = MediaStoreStandIn.install();
    }

    @Test
    public void gridShowsEveryPhotoAsSquareThumbnail() throws Exception {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // The wait ends only when every bound thumbnail holds a decoded bitmap and has its tag
        // cleared, which ImageLoadTask does right after it shows a photo.
        assertTrue(idleUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
                if (!(thumbnail.getDrawable() instanceof BitmapDrawable) || thumbnail.getTag() != null) {
                    return false;
                }
            }
            // Three children means all three items were laid out, matching the adapter count.
            return recycler.getChildCount() == 3;
        }));
        ImageView first = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // Equal width and height params make the cell square, whatever the photo's own shape.
        assertEquals(first.getLayoutParams().width, first.getLayoutParams().height);
        // The bitmap's own pixel width is checked, not the view's, so this checks the decoded
        // photo itself.
        assertEquals(480, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtItsPosition() throws Exception {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Waits for the three cells to exist before clicking the second one.
        idleUntil(() -> recycler.getChildCount() == 3);
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery67340_Content.class.getName(), started.getComponent().getClassName());
        // Position 1 travels in the "index_position" extra, which picks the pager's first page;
        // PagerTest starts that screen the same way.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        // With the permission already granted, no dialog or request comes first and the copy
        // happens at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.onContextItemSelected(contextItem(1, 1)));
        File copy = new File(pictures, "wallpaper.jpg");
        // The copy must match the asset byte for byte.
        assertArrayEquals(asset(app, PHOTO), Files.readAllBytes(copy.toPath()));

        // The started intent is a chooser whose target is ATTACH_DATA on the media store row
        // registered for the copy, row 1.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, target(chooser).getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", target(chooser).getDataString());
        // The first path registered with the media store is the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));

        // a second copy never overwrites the first
        activity.onContextItemSelected(contextItem(1, 2));
        // With wallpaper.jpg already taken, the next copy is named wallpaper1.jpg.
        assertTrue(new File(pictures, "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndDenialDoesNothing() throws Exception {
        // with a rationale, only the dialog's positive button asks
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The permission was never granted here, so choosing wallpaper shows the rationale instead
        // of copying.
        activity.onContextItemSelected(contextItem(1, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Before the positive button is pressed, no permission has been requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Request code 2 is the one the activity uses for this storage request, and it must match
        // the code passed back below.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The permission request starts the system prompt as an activity; taking it off the queue
        // leaves the later null check to cover only the app's own starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt

        // A denial must neither start a chooser nor write a copy.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(pictures, "wallpaper.jpg").exists());
    }

    @Test
    public void wallpaperIsSetDirectlyWhenNoChooserCanStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an intent that no installed activity resolves fail,
        // so the chooser cannot start and the screen falls back to setting the wallpaper itself.
        shadowOf(app).checkActivities(true);
        activity.onContextItemSelected(contextItem(1, 0));
        // A bitmap in WallpaperManager's system slot shows the direct route ran.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The success toast follows the system's wallpaper-changed broadcast, not the set call, so
        // the test sends that broadcast itself.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
        // The share choice must be reported as handled.
        assertTrue(activity.onContextItemSelected(contextItem(3, 1)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = target(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path.
        assertEquals("content://com.mivorio.dev518376.app501069.provider.FileAssetProvider/" + PHOTO, stream.toString());

        // another app reads it back
        assertArrayEquals(asset(app, PHOTO), read(app.getContentResolver().openInputStream(stream)));
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The display name is the last path segment and the size is the asset's length in
            // bytes; these are the two columns a receiving app reads for a file name and size.
            assertEquals("green_square.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(app, PHOTO).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void assetProviderReportsAMissingAsset() throws Exception {
        // A content URI of the same provider for a path that is not among the assets.
        Uri missing = Uri.parse("content://com.mivorio.dev518376.app501069.provider.FileAssetProvider/Gallery67340/none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is the unable_to_open_file string filled in with the URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            // A query for a missing asset still returns a cursor, but one without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
