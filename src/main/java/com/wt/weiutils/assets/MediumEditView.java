/*
 * Gives an EditText the medium asset font: every constructor runs init after the superclass has
 * built the view, and init passes the view to Fonts.apply with the medium path, which a failed
 * load leaves unchanged.
 */
package com.wt.weiutils.assets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText with the medium asset font (fonts/medium.TTF). */
public class MediumEditView extends EditText {
    public MediumEditView(Context context) {
        super(context);
        init();
    }

    public MediumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediumEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Fonts.apply(this, Fonts.MEDIUM);
    }
}
