package com.brareno.android.app.team;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** The photo app a person picks a picture from: gives the type of its one PNG image as content://picked.images/1. */
public class PickedImages extends ContentProvider {

    public static final Uri PICTURE = Uri.parse("content://picked.images/1");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /** The picture's bytes, as the content resolver hands them to the app. */
    public static InputStream open() {
        // A 64x48 bitmap filled with one colour. PNG is lossless, so the quality of 100 is ignored
        // and the bytes decode back to the same picture.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Every call builds a new stream that starts at the first byte, so each reader gets the
        // whole picture.
        return new ByteArrayInputStream(png.toByteArray());
    }

    /**
     * Only the type and the bytes from open() are served. Queries, inserts, deletes and updates
     * find nothing.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
