/*
 * Shows the photos bundled in the app's assets as a grid (or a single-column list) of square
 * thumbnails, opens a detail activity when one is tapped, and offers a long-press menu to set a
 * photo as wallpaper or share it. onCreate sizes the cells from the display and builds the layout
 * manager and the PhotoIndexAdapter. Its ThumbnailHolders report taps through IndexCallback and
 * build the context menu with group id 1 (wallpaper) or 3 (share) and the adapter position as item
 * id. The wallpaper path first secures WRITE_EXTERNAL_STORAGE, parking the position in
 * pendingItemId until onRequestPermissionsResult. It then either copies the asset into the public
 * Pictures folder and hands its media store Uri to a "set as" chooser, or streams the asset
 * straight into WallpaperManager. wallpaperPending is shared with WallpaperChangeReceiver, which
 * is registered in onCreate and unregistered in onDestroy.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery67340 extends MivorioActivity implements IndexCallback {

    /**
     * Static so the nested static adapter and its holders can read it; computed once when the
     * class loads, and it gates the wallpaper menu entry, setWallpaper and setAsPicture.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Read by ThumbnailHolder to decide whether to attach a context menu and add the share entry,
     * and by the share branch of onContextItemSelected.
     */
    private static boolean shareEnabled   = true;
    /**
     * Shared by every instance of this activity; only used by isParentReachable.
     */
    private static MivorioActivity.ParentHelper navHelper = new MivorioActivity.ParentHelper();
    protected RecyclerView recyclerView = null;
    protected RecyclerView.LayoutManager layoutManager = null;
    PhotoIndexAdapter adapter;
    /**
     * -1 means "not resolved yet"; onCreate asks ThemeResolver only while it still holds -1.
     */
    int themeColor = -1;
    private int cachedIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream and back to false on failure, or
     * by WallpaperChangeReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Holds the adapter position chosen in the context menu so it survives the asynchronous
     * permission request and can be passed to setWallpaper later.
     */
    private int pendingItemId;
    /**
     * Set to 2 before any request so the result lands in case 2 of onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both are computed in onCreate from the display size; columnWidth becomes the edge length of
     * every square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    // Specifies that the photos are laid out in a grid by default (while the alternate value 0 is a single column list)
    private int layoutMode = 1;

    private Uri copyAssetToPictures(int index, boolean wallpaper) {
        String assetFile = getAssetPath(index);
        File imageFile = null;
        if (assetFile != "") {
            Uri sourceUri = Uri.parse(assetFile);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot, taken from the last dot of the asset's file
                // name: for example "p07.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                // In wallpaper mode the original extension is kept but the base name is replaced,
                // so the copy is named "wallpaper.jpg", then "wallpaper1.jpg" and so on, as chosen
                // by uniqueFileName.
                if (wallpaper) {
                    if ((fileName != null) && !("".equals(fileName))) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    fileExt = ".jpg";
                }

                String publicPicturesDir;
                File pictureDir;
                // FROYO and later use the public pictures directory API; older builds build the
                // same kind of path by hand from the external storage root plus "Pictures".
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mandala Wallpapers");
                } else {
                    pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mandala Wallpapers");
                }

                // mkdirs also creates any missing parent folders, so the copy below has a
                // directory to write into.
                if (!pictureDir.exists()) {
                    pictureDir.mkdirs();
                }

                publicPicturesDir = pictureDir.getAbsolutePath();
                String newImageFileUri = null;
                Uri imageUri = null;
                if (publicPicturesDir != null) {
                    newImageFileUri = uniqueFileName(publicPicturesDir, fileName, fileExt);
                }

                if (newImageFileUri != null) {
                    imageUri = Uri.parse(newImageFileUri);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }
                if (imageFile != null) {
                    try {
                        // openFd gives a descriptor for the asset entry; copyStream closes both
                        // streams and rethrows any IOException, which lands in the catch below.
                        copyStream(getResources().getAssets().openFd(assetFile), imageFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no media store row is offered for it.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return imageUri;
            }
        }

        return null;
    }

    /**
     * Maps a file on external storage to its MediaStore images content Uri by matching the DATA
     * column against the absolute path. For example, a row with _ID 42 gives
     * EXTERNAL_CONTENT_URI/42. When there is no row but the file exists, it inserts one and
     * returns the new row's Uri; otherwise it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        String[] projection = new String[] {
                MediaStore.Images.Media._ID
        };

        // check to see if the file is already known to the media store database
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                        filePath
                }, null);

        // We found the ID
        if (c != null && c.moveToFirst()) {
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            // The cursor is closed on both the found and the not-found path before anything is
            // returned.
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null) {
            c.close();
        }
        if (file.exists()){
            // File isn't in the database yet, but it exists on the filesystem. Need to add it to the media store database
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // Only the DATA column is filled; the returned Uri is whatever insert gives back, and
            // it can be null.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }  else {
            // media store isn't aware of the file
            return null;
        }
    }

    private static String uniqueFileName(String directory, String baseFileName, String extension) {
        String newFileUri = null;
        String newFileName = baseFileName + extension;

        File newFile = new File(directory, newFileName);

        int suffix = 0;
        while (newFile.exists()) {
            suffix++;
            newFileName = baseFileName + suffix + extension;
            newFile = new File(directory, newFileName);
        }

        newFileUri = "file://" + directory + File.separator + newFileName;

        return newFileUri;
    }

    // Copies an asset into the given file
    private static void copyStream(AssetFileDescriptor afd, File outFile) throws IOException {
        // Copies in 8 KB chunks. An IOException is logged and rethrown so the caller can delete
        // the partial file, and a failure while closing is rethrown the same way.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int len = 0;
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path by prefixing the entry in the photo_files array with the
     * gallery folder. For example, entry "p07.jpg" becomes "Gallery67340/gallery_0/p07.jpg". An
     * empty entry gives "". Callers pass adapter positions that come from a different array
     * (photo_index_files), so both arrays are read at the same index, and a position past the end
     * of photo_files throws.
     */
    private String getAssetPath(int index) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery67340_photo_files);
        if (!photoFiles[index].isEmpty()) {
            assetPath = "Gallery67340/gallery_0/" + photoFiles[index];
        }

        return assetPath;
    }

    /**
     * Chooses between the "set as" chooser flow (GINGERBREAD and later, or when ApiSupport prefers
     * it) and writing the asset straight into WallpaperManager.
     */
    private void setWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Use the "set picture as" chooser where available
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || (ApiSupport.prefersSetAsChooser())) {
            setAsPicture(index);
        } else {
            // Otherwise set the wallpaper directly
            String wallpaperAssetPath = getAssetPath(index);
            if (wallpaperAssetPath != "") {
                try {
                    // Set before setStream so that the wallpaper-changed broadcast produced by
                    // setStream finds it true and the receiver shows the success toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(wallpaperAssetPath);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    // Two events are sent, one with the asset path as detail and one without it.
                    Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperAssetPath);
                    Analytics.trackEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery67340.this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo to shared storage, looks up its media store Uri and offers it through an
     * ACTION_ATTACH_DATA chooser. When no activity can handle that, it falls back to ApiSupport's
     * alternative, or else to setting the wallpaper directly.
     */
    private void setAsPicture(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        // Copy the photo to the pictures folder and offer it to the "set picture as" chooser
        String pictureAssetPath = getAssetPath(index);
        if (pictureAssetPath != "") {
            // wallpaperEnabled is always true at this point because of the early return, so the
            // copy is always named "wallpaper" plus the extension.
            Uri imageUri = copyAssetToPictures(index, wallpaperEnabled);
            // Receiving apps get a media store content Uri rather than a file Uri; this is why the
            // file has to be scanned or inserted first.
            Uri fileUri = getMediaStoreUri(this, new File(imageUri.getPath()));

            if (fileUri != null) {
                // ACTION_ATTACH_DATA is the platform's "use as" intent. The extra "mimeType"
                // repeats the type, and the grant flags let the chosen app read the content Uri.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(fileUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent wc = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                // NEW_TASK makes the chooser start as its own task.
                wc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Analytics.trackEvent("Photo", "Set picture as", pictureAssetPath);
                Analytics.trackEvent("Photo", "Set picture as");

                try {
                    startActivity(wc);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Reached only when startActivity finds no handler for the chooser.
                    if (ApiSupport.hasSetAsFallback()) {
                        ApiSupport.launchSetAsFallback(this);

                    // If no chooser is available, set the wallpaper directly
                    } else {
                        try {
                            if (pictureAssetPath != "") {
                                try {
                                    // Same direct-wallpaper sequence as in setWallpaper, including
                                    // the pending flag that the receiver later clears.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(pictureAssetPath);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                    Analytics.trackEvent("Photo", "Set as wallpaper", pictureAssetPath);
                                    Analytics.trackEvent("Photo", "Set as wallpaper");
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery67340.this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        final Intent intent;
        try {
            Class<?> gallery_class = Class.forName("com.mivorio.dev518376.app501069.Gallery67340_Content");
            intent = new Intent(this, gallery_class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67340_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";

    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity classes come from a resource array rather than from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the fixed key "material".
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Handles the photo context menu
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set by ThumbnailHolder.onCreateContextMenu, and
        // the group id selects the action.
        int itemId = item.getItemId();

        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is no longer
        // bound, so such items are passed to the superclass instead of being used as an index.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case 1: // set as wallpaper
                if (wallpaperEnabled) {
                    // The request code and the position are stored before any dialog or request,
                    // because the result arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;

                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the user has denied before, an explanation dialog comes first; only
                        // its OK button triggers the request, and Cancel closes it without asking.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionInfo = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch(which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery67340.this,
                                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode
                                            );
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(Gallery67340.this)
                                .setMessage(permissionInfo)
                                .setPositiveButton(android.R.string.ok, permissionListener)
                                .setNegativeButton(android.R.string.cancel, permissionListener)
                                .create()
                                .show();
                        } else {
                            // No explanation is needed (first request, or the user chose not to be
                            // asked again), so the system request is made straight away.
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    } else {
                        // already have permission to write external storage
                        setWallpaper(pendingItemId);
                    }
                }
                break;

            // The holders never add group 2 items; if one arrives, it is treated as handled
            // without doing anything.
            case 2:
                break;

            case 3: // share
                if (shareEnabled) {
                    Intent shareIntent = null;

                    // The inner check repeats the outer one. The share URI points at the app's
                    // asset file provider plus the asset path, so the receiving app reads the
                    // photo straight from the assets without a copy or a storage permission. The
                    // MIME type is fixed at image/jpeg whatever the file's extension.
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String assetPath = getAssetPath(itemId);

                        if (assetPath != "") {
                            Uri fileUri = Uri.parse("content://com.mivorio.dev518376.app501069.provider.FileAssetProvider/" + assetPath);
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    // shareIntent stays null when the asset path is empty; nothing is started, but
                    // the item still counts as handled.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper change broadcast receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the activity's lifetime; the matching unregisterReceiver is in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeColor == -1) {
            themeColor = ThemeResolver.getThemeColor(this);
        }

        // Set the toolbar title
        setToolbarTitle(R.string.Gallery67340_activity_title);

        // Find the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Cells are at most one third of the shorter screen side, and the column count is the
            // ceiling of width / cell. For 1000x1900: min(333, 633) = 333, 1000 / 333 = 3, 3 <
            // 3.003 gives 4 columns, and the final width is 1000 / 4 = 250. For 1080x1920 it stays
            // at 3 columns of 360.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / columnWidth;
            if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            // Recomputing the width from the rounded-up column count makes the columns fill the
            // screen width, apart from any remainder of the integer division.
            columnWidth = display.getWidth() / columnCount;

            // The RecyclerView's own size does not depend on its content, so adapter changes do
            // not force it to be measured again.
            recyclerView.setHasFixedSize(true);


            // Mode 1 gives a grid with the computed column count; 0 and any other value give a
            // vertical list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoIndexAdapter(this, columnWidth, this);

            // Spacing between cells is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The content banner is requested here and again in onDelayedAdLoad.
        AdBanner.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // to a destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // Note: The pendingItemId is actually the index of the selected photo (this can get a bit confusing...)
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Only the first result is checked because a single permission is requested; a
                    // denial does nothing further.
                    setWallpaper(pendingItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // onCreate looks up R.id.recycler and R.id.contentAdLayout; grid setup is skipped if the
        // recycler is not found.
        setContentView(R.layout.photo_index_main);
    }

    // Adapter supplying the photo thumbnails to the RecyclerView
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * One thumbnail per entry of this array; its length is the item count, and its positions
         * are the indices handed to the activity.
         */
        int photoIndexFilesResId = R.array.Gallery67340_photo_index_files;

        /**
         * Holds one square thumbnail cell and turns taps and long presses into calls that carry
         * the cell's adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private IndexCallback clickListener;

            public ThumbnailHolder(View view, int itemWidth, IndexCallback callback) {
                super(view);
                this.clickListener = callback;
                view.setOnClickListener(this);
                // The context menu is attached only if at least one of its actions is enabled, so
                // long presses do nothing when both are off.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The ImageView is forced to an itemWidth x itemWidth square, so the grid
                    // cells line up with columnWidth.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // The position can be -1 if the cell is no longer bound; it is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onIndexSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 must match the cases in onContextItemSelected, and the item id
                // carries the position that the activity uses as the photo index.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        private IndexCallback clickListener;
        private int thumbnailSize;

        /**
         * cellWidth is the activity's columnWidth and is passed to every holder as its thumbnail
         * size.
         */
        public PhotoIndexAdapter(Context context, int cellWidth, IndexCallback callback) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesResId);
            thumbnailSize = cellWidth;
            clickListener = callback;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if ((thumbHolder != null) && (thumbHolder.thumbnail != null)) {
                // Uses the same folder prefix as getAssetPath, but reads the thumbnail array
                // rather than the full photo array.
                String photoFileName = "Gallery67340/gallery_0/" + photoFiles[position];

                // Task that loads the image into the thumbnail
                ImageLoadTask task = new ImageLoadTask(thumbHolder.thumbnail, photoFileName);

                // Tag the thumbnail with the path of the photo it is showing
                thumbHolder.thumbnail.setTag(photoFileName);

                // When the cache already has the drawable it is shown at once and the tag is
                // cleared. When it returns null, the view keeps its tag naming the requested path,
                // and filling it is left to ImageCache and the task passed in.
                BitmapDrawable bd = imageCache.loadDrawable(photoFileName, task);
                if (bd != null) {
                    thumbHolder.thumbnail.setImageDrawable(bd);
                    // The drawable is already available, so the tag is cleared
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent; the RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending. A wallpaper change
     * made while nothing is pending, for example by another app, shows no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
