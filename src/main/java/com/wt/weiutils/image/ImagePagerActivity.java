/*
 * Shows a list of image URLs full screen, one per page, with a page counter at the bottom, all
 * built in code. The URL list and start index come from the launching intent. Each page's
 * ImageView is created when the pager asks for it, loaded through Glide and removed in
 * destroyItem. The counter is set once for the start page and then updated by the page-change
 * listener.
 */
package com.wt.weiutils.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image pager built in code. Extras: "image_urls" (ArrayList of String, Serializable)
 * and "image_index" (start page). Tapping an image closes the screen.
 */
public class ImagePagerActivity extends Activity {
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        List<String> urls = new ArrayList<>();
        Serializable extra = getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        // Any List is accepted and each element is turned into text with String.valueOf; a missing
        // or non-list extra leaves the pager empty.
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                urls.add(String.valueOf(o));
            }
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // An id lets the pager's state be saved and restored with the activity.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        // 24dp in pixels, lifting the counter above the bottom edge.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        indicator.setPadding(0, 0, 0, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself, so the key compared here is that
                // view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any page closes the viewer.
                image.setOnClickListener(v -> finish());
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages past the pager's offscreen limit are removed; instantiateItem builds a
                // fresh view and reloads it when they come back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third page shows 3/N.
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        if (urls.isEmpty()) {
            // With no URLs the counter reads 0/0.
            indicator.setText("0/0");
        } else {
            // The start index is clamped to the pages: 7 with 3 URLs opens the last page, -2 the
            // first.
            index = Math.max(0, Math.min(index, urls.size() - 1));
            // Jumps without animation; the counter is set directly below rather than left to the
            // page listener.
            pager.setCurrentItem(index, false);
            indicator.setText((index + 1) + "/" + urls.size());
        }
    }
}
