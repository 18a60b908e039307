// Replacement for the BGAPhotoPicker BGAPhotoPreviewActivity API that the app calls: a full-screen
// pager of image URLs/paths loaded with Glide, opened at a given position (IntentBuilder).
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BGAPhotoPreviewActivity extends Activity {
    private static final String EXTRA_PHOTOS = "bga_preview_photos";
    private static final String EXTRA_POSITION = "bga_preview_position";
    private static final String EXTRA_SAVE_DIR = "bga_preview_save_dir";

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        /** Directory for saving images; null = no save (saving is not offered by this replacement). */
        public IntentBuilder saveImgDir(File saveImgDir) {
            mIntent.putExtra(EXTRA_SAVE_DIR, saveImgDir);
            return this;
        }

        public IntentBuilder previewPhoto(String photoPath) {
            ArrayList<String> list = new ArrayList<>();
            list.add(photoPath);
            mIntent.putStringArrayListExtra(EXTRA_PHOTOS, list);
            return this;
        }

        public IntentBuilder previewPhotos(List<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PHOTOS, new ArrayList<>(previewPhotos));
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ArrayList<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        final List<String> items = photos == null ? new ArrayList<String>() : photos;

        // The preview is only a black full-screen pager where a tap on a photo closes the
        // activity; BGAPhotoPicker's preview also shows a title bar with the page count and, given
        // a save directory, a download button, none of which exist in this stub.
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(v -> finish());
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(BGAPhotoPreviewActivity.this).load(items.get(position)).into(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(Math.max(0, Math.min(position, items.size() - 1)), false);
        setContentView(pager);
    }
}
