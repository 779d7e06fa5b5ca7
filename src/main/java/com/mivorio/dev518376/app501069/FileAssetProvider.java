/*
 * Serves files packaged in the app's assets through content URIs: the URI path without its leading
 * slash names the asset, which is opened with the AssetManager taken in onCreate. Readers get a
 * descriptor from openAssetFile or openTypedAssetFile, and query answers with a one-row cursor
 * describing the asset, including its size when it can be measured. Every URI is reported as JPEG,
 * and insert, update and delete change nothing.
 */
package com.mivorio.dev518376.app501069;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider wrapper to open files from the APK-embedded assets directory.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Assigned in onCreate, which the framework calls before the other callbacks; every open and
     * query goes through it.
     */
    private AssetManager assetManager;

    /**
     * Builds the localized error text including the URI; each FileNotFoundException thrown here
     * carries it.
     */
    private static String getOpenFailureMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same fixed type for every URI, whatever the asset really holds; query reports it
        // too.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri,  ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri,  String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a URI path of /img/a.jpg becomes the asset path img/a.jpg.
        String localPath = uri.getPath().substring(1);
        if (localPath == null) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
        try {
            // openFd works only for assets stored uncompressed in the APK; otherwise it throws
            // IOException, which is turned into FileNotFoundException.
            return assetManager.openFd(localPath);
        } catch(IOException e) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String localPath = uri.getPath().substring(1);
        if (localPath == null) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
        try {
            return assetManager.openFd(localPath);
        } catch(IOException e) {
            throw new FileNotFoundException(getOpenFailureMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri,  String[] projection,  String selection, String[] selectionArgs,  String sortOrder) {
        // Stays 0 when the asset cannot be opened, and a 0 selects the cursor layout without a
        // size column.
        long length = 0;
        String localPath = uri.getPath().substring(1);
        if (localPath != null) {
            try {
                AssetFileDescriptor desc = assetManager.openFd(localPath);
                if (desc != null) {
                    length = desc.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed straight away.
                        desc.close();
                    } catch(IOException e) {
                        // the length is already known
                    }
                }
            } catch(IOException e) {
                // unknown size: the size column is left out
            }
        }

        // For a 2048-byte asset the columns are name, size, type and data; for a missing or empty
        // one the size column is left out, giving three.
        final String [] defaultProjection = length == 0
                ? new String[]{ OpenableColumns.DISPLAY_NAME,MediaStore.MediaColumns.MIME_TYPE,MediaStore.MediaColumns.DATA  }
                : new String[]{ OpenableColumns.DISPLAY_NAME,OpenableColumns.SIZE,MediaStore.MediaColumns.MIME_TYPE,MediaStore.MediaColumns.DATA  };
        MatrixCursor cursor = new MatrixCursor(defaultProjection);
        // Values must follow the chosen column order; the last path segment is used as both the
        // display name and the data value.
        cursor.addRow(length == 0
                ? new Object[]{uri.getLastPathSegment(),"image/jpeg",uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(),length,"image/jpeg",uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update( Uri uri, ContentValues values,  String selection, String[] selectionArgs) {
        return 0;
    }
}
