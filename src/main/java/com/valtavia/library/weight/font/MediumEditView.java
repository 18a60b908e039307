/*
 * An edit view that only passes each constructor's arguments to
 * com.wt.weiutils.assets.MediumEditView and adds nothing, so layouts can use the library's package
 * name.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;

/** Same view as com.wt.weiutils.assets.MediumEditView, under the library's name. */
public class MediumEditView extends com.wt.weiutils.assets.MediumEditView {
    public MediumEditView(Context context) {
        super(context);
    }

    public MediumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
