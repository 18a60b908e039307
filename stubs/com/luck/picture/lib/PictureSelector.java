// Replacement for the PictureSelector 2.x entry point that the app calls: create(Activity),
// openGallery/openCamera -> PictureSelectionModel, and obtainMultipleResult(Intent).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode, true);
    }

    /** The files chosen in PictureSelectorActivity; empty for a null Intent. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        // Reads path strings and sets all three LocalMedia paths to each; the library instead
        // returns LocalMedia objects parcelled in the Intent.
        ArrayList<String> paths = data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_RESULT_PATHS);
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                result.add(new LocalMedia(paths.get(i)));
            }
        }
        return result;
    }
}
