package com.valtavia.wxl.petspro.pro;

import android.os.Environment;

/**
 * Storage paths of the app.
 */
public class BaseSDPath {

    /** Folder for images saved from the photo preview. */
    public static final String BASE_ALBUM_IMG_PATH =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/album";
}
