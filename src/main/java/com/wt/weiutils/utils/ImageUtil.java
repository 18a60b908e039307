package com.wt.weiutils.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Image loading through Glide: circle-cropped and blurred. */
public class ImageUtil {
    private static final ImageUtil INSTANCE = new ImageUtil();

    public static ImageUtil getInstance() {
        return INSTANCE;
    }

    public void loadRoundCircleImage(Context context, ImageView imageView, String url) {
        with(context, imageView).load(url).circleCrop().into(imageView);
    }

    /** Blur: the image is shrunk by sampling (1 = full size), then box-blurred by radius pixels. */
    public void loadBlurImage(Context context, ImageView imageView, String url, int radius, int sampling) {
        with(context, imageView).load(url)
                .transform(new Blur(radius, sampling)).into(imageView);
    }

    private static final class Blur extends BitmapTransformation {
        private final int radius;
        private final int sampling;

        Blur(int radius, int sampling) {
            this.radius = Math.max(0, radius);
            this.sampling = Math.max(1, sampling);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap src, int outWidth, int outHeight) {
            int w = Math.max(1, src.getWidth() / sampling);
            int h = Math.max(1, src.getHeight() / sampling);
            Bitmap small = pool.get(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            canvas.scale(w / (float) src.getWidth(), h / (float) src.getHeight());
            canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            if (radius > 0) {
                int[] px = new int[w * h];
                small.getPixels(px, 0, w, 0, 0, w, h);
                boxBlur(px, w, h, radius);
                small.setPixels(px, 0, w, 0, 0, w, h);
            }
            return small;
        }

        /** One horizontal and one vertical box pass. */
        private static void boxBlur(int[] px, int w, int h, int r) {
            int[] tmp = new int[px.length];
            pass(px, tmp, w, h, r, 1, w);
            pass(tmp, px, h, w, r, w, 1);
        }

        // Averages each run of `len` pixels (stride `step`) over a window of 2r+1; runs start every `next`.
        private static void pass(int[] in, int[] out, int len, int runs, int r, int step, int next) {
            for (int run = 0; run < runs; run++) {
                int base = run * next;
                for (int i = 0; i < len; i++) {
                    int a = 0, red = 0, g = 0, b = 0, n = 0;
                    for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                        int c = in[base + k * step];
                        a += c >>> 24;
                        red += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                    out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Blur && ((Blur) o).radius == radius && ((Blur) o).sampling == sampling;
        }

        @Override
        public int hashCode() {
            return ("blur" + radius + "/" + sampling).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest digest) {
            digest.update(("com.wt.weiutils.blur" + radius + "/" + sampling).getBytes(Charset.forName("UTF-8")));
        }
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
