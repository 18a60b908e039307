// Replacement for the MagicIndicator API that the app calls: a centred horizontal row of the
// adapter's title views; the current page's title gets onSelected, the others onDeselected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Lays the adapter's title views out in a centred LinearLayout and overlays its indicator,
 * rebuilding both on attach, or on setAdapter once it has a parent. Scroll callbacks pass the
 * fractional offset to the current and next titles as onLeave and onEnter, taking the direction
 * from the change since the last call. Page selection reselects the titles and is forwarded to the
 * indicator.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    /**
     * Unlike the library's CommonNavigator, which puts its titles in a HorizontalScrollView, this
     * row does not scroll.
     */
    private final LinearLayout mTitleContainer;
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private int mSelected;
    private float mLastScroll;

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
        addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (getParent() != null) build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) removeView((View) mIndicator);
        mIndicator = null;
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                mTitleContainer.addView((View) title,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mSelected = Math.max(0, Math.min(mSelected, mTitleContainer.getChildCount() - 1));
        dispatchSelection();
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private void dispatchSelection() {
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == mSelected) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitleContainer.getChildCount();
        float scroll = position + positionOffset;
        boolean leftToRight = scroll < mLastScroll;
        mLastScroll = scroll;
        if (positionOffset > 0 && position + 1 < count) {
            if (leftToRight) {
                title(position + 1).onLeave(position + 1, count, 1 - positionOffset, true);
                title(position).onEnter(position, count, 1 - positionOffset, true);
            } else {
                title(position).onLeave(position, count, positionOffset, false);
                title(position + 1).onEnter(position + 1, count, positionOffset, false);
            }
        }
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        if (position < mTitleContainer.getChildCount()) dispatchSelection();
        if (mIndicator != null) mIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
    }
}
