/*
 * Wraps the text in a SpannableString; a null or empty keyword returns it uncoloured.
 */
package com.valtavia.wxl.petspro.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Search-result text with every occurrence of the keyword in the given colour.
 */
public class FindUtil {
    public static CharSequence findSearch(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        if (keyword == null || keyword.isEmpty()) {
            return s;
        }
        // Each search resumes after the previous match, so matches never overlap: "aaaa" with "aa"
        // finds 0, then 2, then -1, giving spans 0–2 and 2–4.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
