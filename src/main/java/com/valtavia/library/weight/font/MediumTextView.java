/*
 * A text view that only passes each constructor's arguments to
 * com.wt.weiutils.assets.MediumTextView and adds nothing, so layouts can use the library's package
 * name.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;

/** Same view as com.wt.weiutils.assets.MediumTextView, under the library's name. */
public class MediumTextView extends com.wt.weiutils.assets.MediumTextView {
    public MediumTextView(Context context) {
        super(context);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
