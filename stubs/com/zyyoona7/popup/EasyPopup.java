// Replacement for the EasyPopup 1.1 API that the app calls: a PopupWindow built lazily from a
// layout, shown next to an anchor, with optional background dim and a dismiss listener.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context mContext;
    private PopupWindow mPopup;
    private View mContentView;
    private int mLayoutId;
    private boolean mFocusAndOutside;
    private boolean mDimEnable;
    private float mDimValue = 0.7f;
    private int mDimColor = 0xFF000000;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private ColorDrawable mDim;

    public EasyPopup(Context context) {
        mContext = context;
    }

    public static EasyPopup create() {
        return new EasyPopup(null);
    }

    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        mContentView = null;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutside = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        mDimEnable = enable;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int color) {
        mDimColor = color;
        return this;
    }

    public EasyPopup setWidth(int width) {
        mWidth = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        mHeight = height;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public View getContentView() {
        if (mContentView == null && mLayoutId != 0) {
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        }
        return mContentView;
    }

    private PopupWindow popup() {
        if (mPopup == null || mPopup.getContentView() != getContentView()) {
            mPopup = new PopupWindow(getContentView(), mWidth, mHeight);
            mPopup.setFocusable(mFocusAndOutside);
            mPopup.setOutsideTouchable(mFocusAndOutside);
            mPopup.setBackgroundDrawable(new ColorDrawable(0));
            mPopup.setOnDismissListener(() -> {
                removeDim();
                if (mOnDismissListener != null) mOnDismissListener.onDismiss();
            });
        }
        return mPopup;
    }

    /**
     * yGravity: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom.
     * xGravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
     * x, y: extra offsets in px.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        PopupWindow popup = popup();
        View content = popup.getContentView();
        content.measure(spec(mWidth), spec(mHeight));
        int w = mWidth > 0 ? mWidth : content.getMeasuredWidth();
        int h = mHeight > 0 ? mHeight : content.getMeasuredHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int dx;
        switch (xGravity) {
            case 1: dx = -w; break;
            case 2: dx = aw; break;
            case 3: dx = 0; break;
            case 4: dx = aw - w; break;
            default: dx = (aw - w) / 2;
        }
        int dy; // relative to the anchor's bottom edge
        switch (yGravity) {
            case 1: dy = -(ah + h); break;
            case 2: dy = 0; break;
            case 3: dy = -ah; break;
            case 4: dy = -h; break;
            default: dy = -(ah + h) / 2;
        }
        applyDim();
        popup.showAsDropDown(anchor, dx + x, dy + y);
    }

    private static int spec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void applyDim() {
        if (!mDimEnable || !(mContext instanceof Activity) || mDim != null) return;
        View root = ((Activity) mContext).getWindow().getDecorView().getRootView();
        mDim = new ColorDrawable(mDimColor);
        mDim.setBounds(0, 0, root.getWidth(), root.getHeight());
        mDim.setAlpha((int) (255 * mDimValue));
        root.getOverlay().add(mDim);
    }

    private void removeDim() {
        if (mDim == null) return;
        ((Activity) mContext).getWindow().getDecorView().getRootView().getOverlay().remove(mDim);
        mDim = null;
    }

    public void dismiss() {
        if (mPopup != null) mPopup.dismiss();
    }
}
