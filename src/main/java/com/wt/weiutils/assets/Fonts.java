/*
 * Sets asset typefaces on text views, loading each path at most once into a shared static cache. A
 * path that failed to load is cached as null, so later views skip the retry and keep their default
 * font.
 */
package com.wt.weiutils.assets;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/** Loads and caches asset fonts; a missing asset leaves the view's default font. */
final class Fonts {
    static final String BOLD = "fonts/bold.TTF";
    static final String MEDIUM = "fonts/medium.TTF";
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private Fonts() {
    }

    static void apply(TextView view, String path) {
        // In the layout editor preview no asset is loaded and the view keeps its default font.
        if (view.isInEditMode()) {
            return;
        }
        Typeface tf = get(view.getContext(), path);
        if (tf != null) {
            view.setTypeface(tf);
        }
    }

    private static synchronized Typeface get(Context context, String path) {
        if (!CACHE.containsKey(path)) {
            Typeface tf = null;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                // asset missing: keep the default font
            }
            // A null result is stored as well, so containsKey is true next time and a missing
            // asset is not looked up again.
            CACHE.put(path, tf);
        }
        return CACHE.get(path);
    }
}
