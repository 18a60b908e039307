package com.wt.weiutils.assets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText with the regular font (no asset is named for it, so the platform font). */
public class RegularEditView extends EditText {
    public RegularEditView(Context context) {
        super(context);
    }

    public RegularEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
