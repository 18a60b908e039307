// Part of the PictureSelector 2.x replacement: serves the app-private camera target files so that the
// camera app can write them (EXTRA_OUTPUT needs a content:// Uri). Declared non-exported with
// grantUriPermissions; authority = <package>.pictureselector.
package com.luck.picture.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class PictureFileProvider extends ContentProvider {

    static File dir(Context context) {
        return new File(context.getCacheDir(), "picture_selector");
    }

    static Uri uriFor(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".pictureselector")
                .appendPath(file.getName()).build();
    }

    private File file(Uri uri) {
        return new File(dir(getContext()), new File(String.valueOf(uri.getLastPathSegment())).getName());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Any name not ending in .mp4 is reported as image/jpeg, whereas FileProvider derives the
        // type from the file extension.
        return file(uri).getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed here, whereas FileProvider's delete removes the file.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
