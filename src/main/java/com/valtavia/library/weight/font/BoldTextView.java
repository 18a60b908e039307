/*
 * A bold text view that only passes each constructor's arguments to
 * com.wt.weiutils.assets.BoldTextView and adds nothing, so layouts can use the library's package
 * name.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;

/** Same view as com.wt.weiutils.assets.BoldTextView, under the library's name. */
public class BoldTextView extends com.wt.weiutils.assets.BoldTextView {
    public BoldTextView(Context context) {
        super(context);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
