// Replacement for the XTabLayout 1.1 API that the app calls: a row of text tabs (equal width in
// fixed mode) with an underline under the selected one and selection callbacks.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends LinearLayout {
    private static final int MODE_SCROLLABLE = 0;
    private static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final XTabLayout mParent;
        private final TextView mView;
        private CharSequence mText;
        private int mPosition = -1;

        Tab(XTabLayout parent) {
            mParent = parent;
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mView.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFFDC3B40;

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private Tab mSelected;
    private int mTabMode = MODE_FIXED;

    public XTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the orientation is set here and the XML attributes are never read, so text and
     * indicator colours stay at the fixed constants, unlike XTabLayout, which takes them from its
     * attributes.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, tabParams());
        tab.mView.setTextColor(COLOR_NORMAL);
        if (mSelected == null) selectTab(tab);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabMode() {
        return mTabMode;
    }

    public void setTabMode(int mode) {
        mTabMode = mode;
        for (Tab tab : mTabs) tab.mView.setLayoutParams(tabParams());
    }

    /**
     * XTabLayout scrolls its tabs as a HorizontalScrollView; this LinearLayout does not, so in
     * scrollable mode tabs wider than the layout are cut off rather than scrolled to.
     */
    private LayoutParams tabParams() {
        if (mTabMode == MODE_FIXED) return new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    void selectTab(Tab tab) {
        Tab old = mSelected;
        if (old == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) l.onTabReselected(tab);
            return;
        }
        mSelected = tab;
        if (old != null) old.mView.setTextColor(COLOR_NORMAL);
        tab.mView.setTextColor(COLOR_SELECTED);
        invalidate();
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
            if (old != null) l.onTabUnselected(old);
            l.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelected == null) return;
        View v = mSelected.mView;
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), mIndicatorPaint);
    }
}
