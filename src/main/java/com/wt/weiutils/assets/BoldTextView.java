/*
 * Gives a TextView the bold asset font: each of the three constructors calls init after the
 * superclass has built the view, and init hands the view to Fonts.apply with the bold path.
 */
package com.wt.weiutils.assets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView with the bold asset font (fonts/bold.TTF). */
public class BoldTextView extends TextView {
    public BoldTextView(Context context) {
        super(context);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Fonts.apply(this, Fonts.BOLD);
    }
}
