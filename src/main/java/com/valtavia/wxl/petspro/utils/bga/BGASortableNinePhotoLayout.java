// Own replacement for the app's copy of BGAPhotoPicker's nine-photo widget, with the members the app
// calls: a grid of photo paths/URLs (3 square cells per row), an optional "+" cell and delete badges.
// Drag sorting is not implemented (setSortable is stored only).
package com.valtavia.wxl.petspro.utils.bga;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavia.library.utils.image.ImageUtil;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.widget.BGAImageView;

/**
 * Children are never updated in place: each change to the data or the modes calls rebuild, which
 * discards every cell and recreates one per path, plus an optional add cell. As a result, the
 * positions captured in listeners always match the current list. onMeasure and onLayout then place
 * the children as equal squares, row by row.
 */
public class BGASortableNinePhotoLayout extends ViewGroup {
    private static final int COLUMNS = 3;

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    /**
     * Held by reference: setData keeps the caller's list, and getData and every callback hand that
     * same list back. Changes made to it from outside appear only after the next rebuild.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private boolean mEditable;
    private boolean mPlusEnable;
    private boolean mSortable;
    /**
     * Only hides the add cell once the count reaches it; setData does not trim a longer list.
     */
    private int mMaxItemCount = 9;
    /**
     * Gap between cells, both across and down, fixed at 4dp when the view is built.
     */
    private final int mSpace;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(4);
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public void setData(ArrayList<String> data) {
        mData = data != null ? data : new ArrayList<String>();
        rebuild();
    }

    public int getItemCount() {
        return mData.size();
    }

    public void removeItem(int position) {
        // The delete badge only reports to the delegate; a photo disappears only when the delegate
        // calls this. A position outside the list throws IndexOutOfBoundsException.
        mData.remove(position);
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        rebuild();
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        rebuild();
    }

    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            addView(photoCell(i));
        }
        // Example: editable, plus enabled, limit 9 and 8 photos shows the add cell as the ninth
        // cell; with 9 photos it is left out.
        if (mEditable && mPlusEnable && mData.size() < mMaxItemCount) {
            addView(plusCell());
        }
    }

    private View photoCell(final int position) {
        final String model = mData.get(position);
        FrameLayout cell = new FrameLayout(getContext());
        BGAImageView image = new BGAImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.parseColor("#EEEEEE"));
        ImageUtil.getInstance().loadImage(getContext(), image, model);
        image.setOnClickListener(v -> {
            if (mDelegate != null) {
                mDelegate.onClickNinePhotoItem(this, v, position, model, mData);
            }
        });
        // -1 is MATCH_PARENT, so the image fills the square cell.
        cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
        if (mEditable) {
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#99000000"));
            delete.setBackground(circle);
            delete.setOnClickListener(v -> {
                if (mDelegate != null) {
                    mDelegate.onClickDeleteNinePhotoItem(this, v, position, model, mData);
                }
            });
            // A 20dp round badge pinned to the top end corner, drawn over the image.
            cell.addView(delete, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
        }
        return cell;
    }

    private View plusCell() {
        TextView plus = new TextView(getContext());
        plus.setText("+");
        plus.setTextSize(32);
        plus.setTextColor(Color.parseColor("#999999"));
        plus.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        plus.setBackground(border);
        plus.setOnClickListener(v -> {
            if (mDelegate != null) {
                // The position reported is mData.size(), the index a new photo would take.
                mDelegate.onClickAddNinePhotoItem(this, v, mData.size(), mData);
            }
        });
        return plus;
    }

    private int cellSize(int width) {
        // No usable width yet, for example under an UNSPECIFIED measure, so cells fall back to
        // 80dp.
        if (width <= 0) {
            return dp(80);
        }
        // Example: width 1000px, no padding, density 2 gives mSpace 8, so (1000 - 16) / 3 = 328px
        // per cell.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width is UNSPECIFIED, the width is built up from the fallback cells instead:
        // padding plus 3 cells plus 2 gaps.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? 0 : MeasureSpec.getSize(widthMeasureSpec);
        int size = cellSize(width);
        if (width <= 0) {
            width = getPaddingLeft() + getPaddingRight() + size * COLUMNS + mSpace * (COLUMNS - 1);
        }
        int count = getChildCount();
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Rounds the row count up: 7 children make 3 rows, and the height is 3 cells plus 2 gaps
        // plus padding. resolveSize then respects the parent's height limit.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * size + (rows - 1) * mSpace);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed from the final width, so the cells match the measure pass when the parent
        // grants the measured width.
        int size = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Example: child 4 lands in column 1 of row 1, one cell plus one gap in from the
            // padding both ways.
            int left = getPaddingLeft() + (i % COLUMNS) * (size + mSpace);
            int top = getPaddingTop() + (i / COLUMNS) * (size + mSpace);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5, which is 3.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
