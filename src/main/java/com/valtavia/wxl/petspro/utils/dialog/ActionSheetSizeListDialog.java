package com.valtavia.wxl.petspro.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet listing strings; a tap reports (position, text) and closes. The rows are
 * rebuilt from the list on every show(), so later changes to the same list are shown.
 */
public class ActionSheetSizeListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int pos, String name);
    }

    private List<String> mDataList = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private LinearLayout mItems;

    public ActionSheetSizeListDialog(Context context) {
        super(context);
    }

    /** Builds the sheet: a scrolling list of items and a cancel row. */
    public ActionSheetSizeListDialog builder() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(getContext());
        mItems = new LinearLayout(getContext());
        mItems.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mItems);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView cancel = row("取消");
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
        return this;
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList != null ? dataList : new ArrayList<String>();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void show() {
        if (mItems == null) {
            builder();
        }
        mItems.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            final int pos = i;
            final String name = mDataList.get(i);
            TextView row = row(name);
            row.setOnClickListener(v -> {
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(pos, name);
                }
            });
            mItems.addView(row);
        }
        super.show();
    }

    private TextView row(String text) {
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
