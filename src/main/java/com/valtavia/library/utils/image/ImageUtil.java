package com.valtavia.library.utils.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Image loading through Glide. */
public class ImageUtil {
    private static final ImageUtil INSTANCE = new ImageUtil();

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        with(context, imageView).load(url).into(imageView);
    }

    /** Glide for the context; a finished activity is swapped for the app context (Glide refuses destroyed ones). */
    private static RequestManager with(Context context, ImageView imageView) {
        Context c = context != null ? context : imageView.getContext();
        if (c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())) {
            c = c.getApplicationContext();
        }
        return Glide.with(c);
    }
}
