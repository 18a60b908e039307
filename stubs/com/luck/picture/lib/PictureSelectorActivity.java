// Replacement for the PictureSelector 2.x picker screen: a transparent trampoline that opens the camera
// (ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE into an app-private file) or the system picker
// (ACTION_GET_CONTENT), copies every chosen item to an app-private file and returns those paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CHOOSE_MODE = "picture_choose_mode";
    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_MAX = "picture_max_select";
    static final String EXTRA_VIDEO_MAX_SECOND = "picture_video_max_second";
    static final String EXTRA_RESULT_PATHS = "picture_result_paths";
    private static final String STATE_OUTPUT = "picture_output";
    private static final int REQUEST = 1;

    private File mOutput; // camera target

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String output = savedInstanceState.getString(STATE_OUTPUT);
            mOutput = output == null ? null : new File(output);
            return; // the picker/camera is already open
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            try {
                mOutput = newFile(isVideo() ? ".mp4" : ".jpg");
            } catch (IOException e) {
                finishWith(null);
                return;
            }
            intent = new Intent(isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PictureFileProvider.uriFor(this, mOutput));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            int maxSecond = getIntent().getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);
            if (isVideo() && maxSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSecond);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(isVideo() ? "video/*" : "image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
        }
        try {
            startActivityForResult(intent, REQUEST);
        } catch (ActivityNotFoundException e) {
            finishWith(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mOutput != null) {
            outState.putString(STATE_OUTPUT, mOutput.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && mOutput != null) {
            // some camera apps ignore EXTRA_OUTPUT and return a content Uri instead
            if (mOutput.length() == 0 && data != null && data.getData() != null) {
                copy(data.getData(), mOutput);
            }
            if (mOutput.length() > 0) {
                paths.add(mOutput.getAbsolutePath());
            }
        } else if (resultCode == RESULT_OK && data != null) {
            // The system picker cannot cap the count, so items past the maximum are dropped
            // silently; PictureSelector itself stops selection at the maximum with a prompt.
            int max = getIntent().getIntExtra(EXTRA_MAX, 1);
            for (Uri uri : pickedUris(data)) {
                if (paths.size() >= max) {
                    break;
                }
                String type = getContentResolver().getType(uri);
                if (type == null) {
                    type = isVideo() ? "video/mp4" : "image/jpeg";
                }
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                try {
                    File file = newFile(ext != null ? "." + ext : isVideo() ? ".mp4" : ".jpg");
                    if (copy(uri, file)) {
                        paths.add(file.getAbsolutePath());
                    }
                } catch (IOException ignored) {
                    // the item is left out
                }
            }
        }
        finishWith(paths);
    }

    private boolean isVideo() {
        return getIntent().getIntExtra(EXTRA_CHOOSE_MODE, PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private File newFile(String suffix) throws IOException {
        File dir = PictureFileProvider.dir(this);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile("pic_", suffix, dir);
    }

    private boolean copy(Uri from, File to) {
        try (InputStream in = getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                return false;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException | SecurityException e) {
            to.delete();
            return false;
        }
    }

    private void finishWith(ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) {
            if (mOutput != null) {
                mOutput.delete();
            }
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_PATHS, paths));
        }
        finish();
    }
}
