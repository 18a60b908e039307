package com.valtavia.wxl.petspro.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavia.wxl.petspro.R;

/**
 * Bottom chooser for a new post: the "图文" row (id R.id.img_layout) or the "视频" row is passed to
 * the listener after the dialog closes; "取消" only closes.
 */
public class MeiHeReleaseDialog extends Dialog {
    private final View.OnClickListener mListener;

    public MeiHeReleaseDialog(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(row("发布图文", R.id.img_layout));
        root.addView(row("发布视频", View.generateViewId()));
        TextView cancel = row("取消", View.NO_ID);
        cancel.setTextColor(Color.GRAY);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView row(String text, int id) {
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        TextView row = new TextView(getContext());
        row.setId(id);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
        return row;
    }
}
