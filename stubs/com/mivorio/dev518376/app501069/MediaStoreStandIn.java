package com.mivorio.dev518376.app501069;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only stand-in for the device's media store, as far as the wallpaper copy uses it: rows keyed
 * by their _data path. Robolectric's own media store takes no _data from an app, which a device
 * allows apps that target SDK 28 and below (the legacy storage that the wallpaper copy uses).
 */
public final class MediaStoreStandIn extends ContentProvider {
    final List<String> paths = new ArrayList<>();

    static MediaStoreStandIn install() {
        return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
        // Unlike the device's media store, which applies the selection and projection given, this
        // query ignores both, matches only args[0] against stored paths and numbers ids from 1.
        if (paths.contains(args[0])) {
            cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
