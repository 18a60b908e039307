package com.valtavia.wxl.petspro.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Edits the text of an order review; "确定" passes the text to OnClick and closes, "取消" closes. */
public class OrderCommentContentDialog extends Dialog {

    public interface OnClick {
        void click(String msg);
    }

    private final EditText mEdit;

    public OrderCommentContentDialog(Context context, OnClick click) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("评价内容");
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        mEdit = new EditText(context);
        mEdit.setHint("请输入评价内容");
        mEdit.setGravity(Gravity.TOP | Gravity.START);
        mEdit.setMinLines(4);
        root.addView(mEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = button("取消", pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = button("确定", pad);
        confirm.setOnClickListener(v -> {
            if (click != null) {
                click.click(mEdit.getText().toString());
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, int pad) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextSize(16);
        b.setGravity(Gravity.CENTER);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** Pre-fills the text (null = empty) with the cursor at the end. */
    public void setShowEditText(String text) {
        mEdit.setText(text == null ? "" : text);
        mEdit.setSelection(mEdit.getText().length());
    }
}
