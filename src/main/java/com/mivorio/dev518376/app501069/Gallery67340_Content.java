/*
 * Shows a swipeable pager of photos bundled as assets, whose file names, titles and captions come
 * from parallel string-array resources, and lets the user share the current photo or use it as
 * wallpaper. The activity builds a PhotoPagerAdapter whose fragments each receive an asset path,
 * title, caption, the shared captionsVisible flag and an image cache, and weak references to those
 * fragments let a caption toggle reach pages already created. A wallpaper request goes through
 * requestStoragePermission, which either asks for write permission (answered in
 * onRequestPermissionsResult under code 2) or calls setAsWallpaper at once. That path copies the
 * asset into a public pictures folder, resolves a media store URI and offers an attach-data
 * chooser, or streams the asset to WallpaperManager directly. Sharing copies the asset into
 * private storage and hands out a provider URI.
 */
package com.mivorio.dev518376.app501069;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67340_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate jumps the pager to the page named by the launching intent's
     * "index_position" extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Read once per instance; it gates the context menu entry, the options menu entry and both
     * wallpaper methods.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsByDefault = false;
    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared either on IOException
     * or by the receiver once it has shown its toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Starts from captionsByDefault, is overwritten from saved state in onCreate and
     * onRestoreInstanceState, and is flipped by the captions option.
     */
    private boolean captionsVisible = captionsByDefault;
    private ImageCache imageCache = null;
    /**
     * Set to 2 before the rationale dialog, so the permission request the dialog makes later
     * carries the code that onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;

    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The wallpaper-changed broadcast arrives for any change, so the flag limits the toast
            // to changes this activity started.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position and held weakly, so pages the state adapter destroys can be
         * collected; entries for destroyed pages are cleared but stay in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file array alone; getItem indexes the title and
            // caption arrays by the same position, so they must be at least as long.
            return getResources().getStringArray(
                    R.array.Gallery67340_photo_files).length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position,
                                      Object object) {
            super.destroyItem(container, position, object);
            // The entry's reference is cleared so the caption loop in onOptionsItemSelected skips
            // this page.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();

            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery67340_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery67340_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery67340_photo_captions);

                if (files != null && titles != null && captions != null) {
                    // For example, a file entry "a.jpg" becomes the asset path
                    // "Gallery67340/gallery_0/a.jpg", the same form getPhotoAssetPath builds.
                    String assetPath = "Gallery67340/gallery_0/" + files[position];
                    return PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], captionsVisible, imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already created for this position or, failing
            // that, one made by getItem; the cast below relies on getItem returning only
            // PhotoViewerFragment.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment typedFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                // Any older reference for this position is cleared and replaced, so the map holds
                // at most one fragment per page.
                fragmentRefs.put(position, new WeakReference<Fragment>(
                        typedFragment));
            }
            return fragment;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67340_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts; any other style id is
        // returned unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while
        // group 2 is consumed with no action.
        int currentItemId = viewPager.getCurrentItem();
        if (currentItemId != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Permission is checked first; on success the flow ends in setAsWallpaper
                        // for the pager's current page.
                        requestStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(currentItemId);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67340_activity_title);
        // With saved state the stored flag is used, defaulting to true when the key is absent; on
        // a fresh start captionsByDefault is used.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsByDefault;

        // Fetched before the adapter exists, because getItem hands this cache to every fragment it
        // creates.
        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // 16 dp converted to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(padding);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // A missing extra or a value of -1 leaves the pager on page 0; passing false makes the
        // jump happen without a scroll animation.
        if (restoreIndexFromIntent) {
            Bundle bundle = getIntent().getExtras();
            int item = -1;
            if (bundle != null) {
                item = bundle.getInt("index_position", -1);
            }
            if (item != -1) {
                viewPager.setCurrentItem(item, false);
            }
        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        // The same banner load is repeated in onDelayedAdLoad.
        AdBanner.loadBanner(this, adLayout, AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Group ids here must match the switch in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // With captionsByDefault false, as it is set in this class, the captions item is
            // removed from the inflated menu.
            if (!captionsByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Added in code with id R.id.share so that onOptionsItemSelected routes it to
            // createShareChooser.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.loadBanner(this, adLayout, AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentItemId;

        int itemId = item.getItemId();
        // Every item except captions is handled in this switch; the captions item falls through to
        // the toggle below.
        if (itemId != R.id.captions) {
            switch (itemId) {
                case R.id.set_as_wallpaper:
                    requestStoragePermission();
                    return true;

                case R.id.share:
                    Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    return true;

                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        captionsVisible = !captionsVisible;

        currentItemId = viewPager.getCurrentItem();
        // Only the visible page animates its caption change; the loop below updates the other live
        // pages without animation.
        setCaptionsAt(currentItemId, captionsVisible, true);

        for (int x = 0; x < pagerAdapter.getCount(); ++x) {
            Fragment fragment = null;
            // Positions whose fragments were never created or were collected yield null and are
            // skipped; new fragments take captionsVisible from getItem.
            WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(x);
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
            if (x != currentItemId && photoFragment != null) {
                photoFragment.setCaptionVisible(captionsVisible, false);
            }
        }
        return true;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the page at position and the next one can be on screen, so both get
        // the current caption state; setCaptionsAt ignores position + 1 past the last page.
        setCaptionsAt(position, captionsVisible, false);
        setCaptionsAt(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // The listener is removed on the first selection, so later scrolls no longer trigger these
        // callbacks.
        viewPager.setOnPageChangeListener(null);
        setCaptionsAt(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the one requestStoragePermission uses; the photo is set only if the first
        // result is a grant, and a denial does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(viewPager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing key defaults to true, the same default onCreate uses.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read
            // back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        Uri newUri;
        String assetPath = getPhotoAssetPath(position);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                File newFile;
                String newFileName;
                String newExtension;
                String assetFileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "a.png" yields ".png".
                newExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (assetFileName == null || "".equals(assetFileName)) {
                        newFileName = "wallpaper";
                        newExtension = ".jpg";
                    } else {
                        newFileName = "wallpaper";
                        newExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                } else if (assetFileName == null || "".equals(assetFileName)) {
                    newFileName = "image";
                    newExtension = ".jpg";
                } else {
                    newFileName = assetFileName;
                }

                File picturesFile;
                // Public Pictures directory when the API offers it; otherwise a Pictures folder
                // under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mandala Wallpapers");
                } else {
                    File pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures");
                    picturesFile = new File(pictures, File.separator + "Mandala Wallpapers");
                }

                if (!picturesFile.exists()) {
                    picturesFile.mkdirs();
                }

                String pictureFolderStrUri = picturesFile.getAbsolutePath();
                if (pictureFolderStrUri != null) {
                    pictureFolderStrUri =
                            buildUniqueFileUri(pictureFolderStrUri, newFileName, newExtension);
                }

                if (pictureFolderStrUri != null) {
                    newUri = Uri.parse(pictureFolderStrUri);
                } else {
                    newUri = null;
                }
                if (newUri != null) {
                    newFile = new File(newUri.getPath());
                } else {
                    newFile = null;
                }
                if (newFile != null) {
                    try {
                        // openFd raises an IOException for an asset stored compressed in the
                        // package, which lands in the catch below.
                        copyAssetToFile(getResources().getAssets()
                                .openFd(assetPath), newFile);
                        // The scan broadcast makes the new file visible to gallery apps and lets
                        // getOrInsertMediaUri find its row.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                newUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no media store row is offered for it.
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return newUri;
            }
        }
        return null;
    }

    /**
     * Looks up the media store row whose _data column equals the file's absolute path and returns
     * its content URI with the row id appended. If no row matches and the file exists, a new row
     * holding just that path is inserted and the insert's URI returned; a missing file gives null.
     */
    private static Uri getOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The cursor is closed on both the found and the not-found path.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!file.exists()) {
            return null;
        } else {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    // Appends 1, 2, ... to the name until no file with that name exists in the folder.
    private static String buildUniqueFileUri(String parentFolderStrUri, String fileNamePrefix, String fileExtension) {
        String fileName;
        File file;
        int nameCount;
        fileName = fileNamePrefix + fileExtension;
        file = new File(parentFolderStrUri, fileName);
        for (nameCount = 1; file.exists(); ++nameCount) {
            fileName = fileNamePrefix + nameCount + fileExtension;
            file = new File(parentFolderStrUri, fileName);
        }
        return "file://" + parentFolderStrUri + File.separator + fileName;
    }

    /**
     * Wallpaper entry point: it asks for external write permission before setAsWallpaper, which
     * needs it to copy into the public folder.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system advises explaining the request, a dialog is shown first; both its
            // buttons share one listener, and only the positive button goes on to request
            // permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery67340_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(message, onClickListener);
            } else {
                // The literal 2 matches permissionRequestCode and the check in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Already granted, so the current page is set at once.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * instantiateItem returns the live fragment for position or creates one through getItem; the
     * range check drops positions like -1 or the count itself.
     */
    private void setCaptionsAt(int position, boolean show, boolean animate) {
        PhotoViewerFragment fragment;
        if (position >= 0 && position < pagerAdapter.getCount()
                && (fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(
                viewPager, position)) != null) {
            fragment.setCaptionVisible(show, animate);
        }
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally,
     * and any IOException is logged and rethrown so saveImageToGallery can delete the partial
     * file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor,
                                        File destination) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor
                    .createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(
                    destination));
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * The same listener is attached to OK and Cancel, so the caller tells them apart by the which
     * argument.
     */
    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener onClickListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create()
                .show();
    }

    /**
     * Copies the current asset into the app's private files directory and wraps it in an
     * ACTION_SEND intent with a provider URI and a read grant. Returns null when sharing is off,
     * the position has no photo, or any step of the copy or URI lookup throws.
     */
    private Intent buildShareIntent(int currentItem) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String currentAsset = getPhotoAssetPath(currentItem);
            if (currentAsset != "") {
                String currentFileSuffix = currentAsset.substring(currentAsset.lastIndexOf("."));
                // Each share writes a new file named from the current time in milliseconds plus
                // the asset's extension, for example 12345.jpg.
                String shareFile = System.currentTimeMillis() + currentFileSuffix;
                File tempFile = new File(getFilesDir(), shareFile);
                InputStream in = null;
                OutputStream out = null;
                try {
                    AssetManager assetManager = getAssets();
                    in = assetManager.open(currentAsset);
                    byte buffer[] = new byte[1024];
                    int read;
                    out = new FileOutputStream(tempFile);
                    while ((read = in.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();

                    // The provider authority is the package name followed by ".provider".
                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", tempFile);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    return shareIntent;
                } catch (Exception e) {
                    // Nothing is shared when the photo cannot be copied. The streams are closed.
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from R.string.share_using; both callers skip
     * startActivity when this returns null.
     */
    private Intent createShareChooser(int currentItem) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(currentItem);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to its asset path, returning an empty string as the no-photo result
     * when the position is out of range or its file entry is empty.
     */
    private String getPhotoAssetPath(int currentItem) {
        String currentFile;
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery67340_photo_files);
        if (currentItem >= 0 && currentItem < photoFiles.length && !photoFiles[currentItem].isEmpty()) {
            currentFile = photoFiles[currentItem];
            assetPath = "Gallery67340/gallery_0/" + currentFile;
        }
        return assetPath;
    }

    /**
     * On GINGERBREAD and later, or when ApiSupport prefers the chooser, goes through setPictureAs;
     * otherwise the asset is streamed straight to WallpaperManager and the receiver confirms
     * success.
     */
    private void setAsWallpaper(int currentItemPosition) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ApiSupport.prefersSetAsChooser()) {
                setPictureAs(currentItemPosition);
            } else {
                String assetPath = getPhotoAssetPath(currentItemPosition);
                if (assetPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows is
                        // recognised as this activity's.
                        wallpaperSetPending = true;
                        AssetManager assets = getResources().getAssets();
                        InputStream stream = assets.open(assetPath);
                        WallpaperManager.getInstance(this).setStream(stream);
                        stream.close();
                        Analytics.trackEvent("Photo",
                                "Set as wallpaper", assetPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(
                                this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Saves a "wallpaper"-named copy into the gallery, finds or inserts its media store row, and
     * offers an ACTION_ATTACH_DATA chooser for that URI. If no activity can handle it,
     * ApiSupport's fallback is launched when available, otherwise the asset is streamed to
     * WallpaperManager as in setAsWallpaper.
     */
    private void setPictureAs(int currentItemPosition) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(currentItemPosition);
            if (assetPath != "") {
                Uri assetUri = saveImageToGallery(currentItemPosition, wallpaperEnabled);

                Uri imageUri = getOrInsertMediaUri(this, new File(assetUri.getPath()));
                if (imageUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(imageUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.trackEvent("Photo", "Set picture as", assetPath);
                    Analytics.trackEvent("Photo", "Set picture as");

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (ApiSupport.hasSetAsFallback()) {
                            ApiSupport.launchSetAsFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        AssetManager assets = getResources().getAssets();
                                        InputStream stream = assets.open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(stream);
                                        stream.close();
                                        Analytics.trackEvent("Photo",
                                                "Set as wallpaper", assetPath);
                                        Analytics.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException e2) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(
                                                this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                // Setting the wallpaper directly is skipped if it fails this way.
                            }
                        }
                    }

                }
            }
        }
    }
}
