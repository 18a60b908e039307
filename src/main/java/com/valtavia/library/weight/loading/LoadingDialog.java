/*
 * Builds a small dark box with a spinner and a message in code. A static map keeps at most one
 * dialog per context, so show can reuse it and dismiss can find it. Entries leave the map when the
 * dialog is dismissed, whether through dismiss or by the user cancelling it.
 */
package com.valtavia.library.weight.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loading dialog built in code: a spinner and an optional message on a dark rounded box.
 * The static show/dismiss keep one dialog per context.
 */
public class LoadingDialog extends Dialog {
    /**
     * Keys are held weakly, and the dialogs through WeakReference, so the map alone keeps neither
     * a context nor its dialog alive.
     */
    private static final Map<Context, WeakReference<LoadingDialog>> DIALOGS = new WeakHashMap<>();
    private final TextView message;

    public LoadingDialog(Context context, String msg) {
        super(context);
        // Must come before setContentView, because the window cannot change features once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes are dp times density, truncated: at density 3 the padding is 60 pixels and the
        // minimum width 330.
        int pad = (int) (20 * d);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (110 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * d);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, (int) (10 * d), 0, 0);
        box.addView(message);
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0.1f);
        }
        setMsg(msg);
    }

    public void setMsg(String msg) {
        message.setText(msg);
        // A null or empty message hides the text and leaves just the spinner.
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    public static void show(Context ctx, String msg, boolean touchOutside, boolean cancelable) {
        // A finishing activity gets no dialog.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        WeakReference<LoadingDialog> ref = DIALOGS.get(ctx);
        LoadingDialog dialog = ref == null ? null : ref.get();
        if (dialog == null) {
            dialog = new LoadingDialog(ctx, msg);
            DIALOGS.put(ctx, new WeakReference<>(dialog));
            dialog.setOnDismissListener(di -> {
                WeakReference<LoadingDialog> cur = DIALOGS.get(ctx);
                // Removes the entry only if it still maps to this dialog, so a dialog dismissed
                // after being replaced leaves the newer entry alone.
                if (cur != null && cur.get() == di) {
                    DIALOGS.remove(ctx);
                }
            });
        }
        // The message and flags are applied on every call, so a reused dialog takes the latest
        // ones.
        dialog.setMsg(msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context ctx) {
        // The entry is removed first, so the dismiss listener finds no entry and the next show
        // builds a new dialog.
        WeakReference<LoadingDialog> ref = DIALOGS.remove(ctx);
        LoadingDialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
