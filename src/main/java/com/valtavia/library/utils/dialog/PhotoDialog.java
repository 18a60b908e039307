package com.valtavia.library.utils.dialog;

import android.app.Dialog;
import android.content.Context;

/** Photo source dialog type; the app only declares fields of this type and never shows one. */
public class PhotoDialog extends Dialog {
    public PhotoDialog(Context context) {
        super(context);
    }
}
