// Replacement for the SmartRefreshLayout 1.1 API that the app calls: a layout wrapping one
// scrollable content child. Pull down at the top -> onRefresh, pull up at the end (or scroll a
// RecyclerView/NestedScrollView to its end) -> onLoadMore, each once until finished.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mLoadMoreSetExplicitly;
    private boolean mEnableAutoLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private final int mTouchSlop;
    private float mDownY;
    private int mDragDir; // 1 = pulling down, -1 = pulling up
    private float mOffset;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                mHeader = (TextView) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (TextView) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) autoLoadMore();
                }
            });
        } else if (mContent instanceof NestedScrollView) {
            ((NestedScrollView) mContent).setOnScrollChangeListener(
                    (NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
                        if (y > oldY && !v.canScrollVertically(1)) autoLoadMore();
                    });
        }
    }

    // Header sits just above the top edge, footer just below the bottom; all three move together.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int b = bottom - top - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeader) {
                child.layout(l, t - h, l + w, t);
            } else if (child == mFooter) {
                child.layout(l, b, l + w, b + h);
            } else {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cl = l + lp.leftMargin;
                int ct = t + lp.topMargin;
                child.layout(cl, ct, cl + w, ct + h);
            }
        }
    }

    private boolean canRefresh() {
        return mRefreshListener != null && !mRefreshing && !mLoading;
    }

    private boolean canLoadMore() {
        return mLoadMoreListener != null && mEnableLoadMore && !mNoMoreData && !mRefreshing && !mLoading;
    }

    /**
     * Drags are caught only by intercepting touches; SmartRefreshLayout also acts as a nested
     * scrolling parent, which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mContent == null || !isEnabled()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mDragDir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(e.getY() - mDownY)) {
                    mDownY = e.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean startDrag(float dy) {
        if (dy > mTouchSlop && canRefresh() && !mContent.canScrollVertically(-1)) {
            mDragDir = 1;
        } else if (dy < -mTouchSlop && canLoadMore() && !mContent.canScrollVertically(1)) {
            mDragDir = -1;
        }
        return mDragDir != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mContent == null || !isEnabled()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mDragDir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDir == 0) {
                    if (startDrag(e.getY() - mDownY)) mDownY = e.getY();
                    return true;
                }
                // The drag moves half the finger distance, as SmartRefreshLayout does by default,
                // but here it is capped at three header or footer heights rather than the
                // library's default of 2.5.
                float offset = (e.getY() - mDownY) / 2;
                if (mDragDir == 1) {
                    setOffset(Math.min(Math.max(0, offset), mHeader.getHeight() * 3));
                    mHeader.setText(mOffset >= mHeader.getHeight() ? "释放立即刷新" : "下拉可以刷新");
                } else {
                    setOffset(Math.max(Math.min(0, offset), -mFooter.getHeight() * 3));
                    mFooter.setText(-mOffset >= mFooter.getHeight() ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    private void release() {
        int dir = mDragDir;
        mDragDir = 0;
        if (dir == 1 && mOffset >= mHeader.getHeight() && canRefresh()) {
            mRefreshing = true;
            mHeader.setText("正在刷新...");
            settle(mHeader.getHeight());
            mRefreshListener.onRefresh(this);
        } else if (dir == -1 && -mOffset >= mFooter.getHeight() && canLoadMore()) {
            startLoadMore();
        } else {
            settle(0);
        }
    }

    private void autoLoadMore() {
        if (mEnableAutoLoadMore && mDragDir == 0 && canLoadMore()) startLoadMore();
    }

    private void startLoadMore() {
        mLoading = true;
        mFooter.setText("正在加载...");
        settle(-mFooter.getHeight());
        mLoadMoreListener.onLoadMore(this);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        mHeader.setTranslationY(offset);
        mFooter.setTranslationY(offset);
        mContent.setTranslationY(offset);
    }

    private void settle(float target) {
        if (mAnimator != null) mAnimator.cancel();
        if (mContent == null) return;
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        mAnimator.start();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mLoadMoreSetExplicitly) mEnableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mLoadMoreSetExplicitly = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // Goes straight back to the pull hint; SmartRefreshLayout's ClassicsHeader and
            // ClassicsFooter first show a brief finished message before settling.
            if (mHeader != null) mHeader.setText("下拉可以刷新");
            settle(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            if (mFooter != null) mFooter.setText(mNoMoreData ? "没有更多数据了" : "上拉加载更多");
            settle(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        if (mFooter != null) mFooter.setText("没有更多数据了");
        return finishLoadMore();
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        if (mFooter != null && !mLoading) mFooter.setText("上拉加载更多");
        return this;
    }
}
