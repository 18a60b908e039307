/*
 * A text view that only passes each constructor's arguments to
 * com.wt.weiutils.assets.RegularTextView and adds nothing, so layouts can use the library's
 * package name instead.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;

/** Same view as com.wt.weiutils.assets.RegularTextView, under the library's name. */
public class RegularTextView extends com.wt.weiutils.assets.RegularTextView {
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
