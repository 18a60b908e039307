package com.wt.weiutils.assets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView with the regular font (no asset is named for it, so the platform font). */
public class RegularTextView extends TextView {
    public RegularTextView(Context context) {
        super(context);
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
