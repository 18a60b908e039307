package com.valtavia.wxl.petspro.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** Bottom comment input: an edit box and a send button that hands the text to the caller. */
public class InputDialog extends Dialog {

    public interface OnClick {
        void click(String content);
    }

    public interface Listener {
        void calculatorAction(String content);
    }

    public interface OnEditChangeListener {
        void onEditChange(String s);
    }

    private OnClick mOnClick;
    private Listener mListener;
    private OnEditChangeListener mEditChangeListener;
    private final EditText mEdit;

    public InputDialog(Context context, OnClick click) {
        this(context);
        mOnClick = click;
    }

    public InputDialog(Context context, Listener listener) {
        this(context);
        mListener = listener;
    }

    private InputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        mEdit = new EditText(context);
        mEdit.setHint("说点什么吧...");
        mEdit.setMaxLines(4);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditChangeListener != null) {
                    mEditChangeListener.onEditChange(s.toString());
                }
            }
        });
        root.addView(mEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(context);
        send.setText("发送");
        send.setTextSize(16);
        send.setPadding(pad, pad, pad, pad);
        send.setOnClickListener(v -> send());
        root.addView(send);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        mEdit.requestFocus();
    }

    private void send() {
        String content = mEdit.getText().toString();
        if (content.trim().isEmpty()) {
            Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOnClick != null) {
            mOnClick.click(content);
        }
        if (mListener != null) {
            mListener.calculatorAction(content);
        }
    }

    /** Replaces the text (the edit listener sees the change) and puts the cursor at the end. */
    public void setInitContent(String content) {
        mEdit.setText(content);
        mEdit.setSelection(mEdit.getText().length());
    }

    public void setOnEditChangeListener(OnEditChangeListener listener) {
        mEditChangeListener = listener;
    }
}
