/*
 * Draws a vertical picker wheel whose state is one pixel offset: row i is centred when offset
 * equals i times the row height, which is text size times line spacing. Dragging moves the offset
 * directly; release either flings through the OverScroller or snaps to the nearest row, and
 * computeScroll copies the scroller position back each frame until it finishes and snaps. Only
 * settle changes selected from motion, and it calls the listener only when the index changes. In
 * cyclic mode rows repeat without bounds; otherwise the offset is clamped to the first and last
 * rows.
 */
package com.wt.weiutils.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.wt.weiutils.contrarywind.adapter.WheelAdapter;
import com.wt.weiutils.contrarywind.listener.OnItemSelectedListener;

/**
 * Vertical wheel: items of the adapter in rows, dragged or flung by touch and snapped so one row
 * sits between the two divider lines. The listener hears the row it settles on.
 */
public class WheelView extends View {
    /**
     * Rows the measured height holds; onDraw also draws one extra row at each edge so partly
     * scrolled rows are filled.
     */
    private static final int VISIBLE_ROWS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Wraps around by default; OptionsPickerView turns this off.
     */
    private boolean cyclic = true;
    /**
     * Row height as a multiple of the text size; setLineSpacingMultiplier keeps it at least 1.
     */
    private float lineSpacing = 1.8f;
    private final TextPaint outPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private VelocityTracker velocity;
    /** Scroll position in pixels; row i is centred when offset == i * itemHeight. */
    private float offset;
    /**
     * Adapter index of the row last settled on or set with setCurrentItem.
     */
    private int selected;
    /**
     * downY is where the gesture began and is compared with the touch slop to decide when a drag
     * starts; lastY is the previous event's y for incremental scrolling.
     */
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setColor(0xFFA8A8A8);
        centerPaint.setColor(0xFF2A2A2A);
        dividerPaint.setColor(0xFFD5D5D5);
        // At least one pixel wide, so the dividers stay visible at low density.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps the old selection if it fits the new item count, otherwise moves to the last item:
        // selected 5 with 3 items gives min(5, 2) = 2; an empty adapter gives 0.
        setCurrentItem(Math.min(selected, Math.max(0, count() - 1)));
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops a running fling or snap so computeScroll does not overwrite the new offset.
        scroller.forceFinished(true);
        // Clamped to 0..count-1, and 0 when empty. The listener is not called here.
        selected = Math.max(0, Math.min(index, Math.max(0, count() - 1)));
        offset = selected * itemHeight();
        invalidate();
    }

    public int getCurrentItem() {
        return selected;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = Math.max(1f, multiplier);
        // The row height changed, so the offset is recomputed to keep the selected row centred.
        offset = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        outPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        offset = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setOuterTypeface(Typeface typeface) {
        outPaint.setTypeface(typeface);
        invalidate();
    }

    public void setCenterTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacing;
    }

    /** Adapter index shown on row i, or -1 for none. */
    private int indexOf(int row, int n) {
        if (cyclic) {
            // Callers check that n is above zero first. The double modulo maps negative rows into
            // range: row -1 with 5 items gives ((-1 % 5) + 5) % 5 = 4.
            return ((row % n) + n) % n;
        }
        return row >= 0 && row < n ? row : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows plus padding, which resolveSize lets the parent's spec cap or override: 18sp
        // at density 2 is 36px, times 1.8 gives 64.8px rows and 453px in all.
        int h = (int) (itemHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight();
        float cy = getHeight() / 2f;
        // The dividers bound the centre row, half a row above and below the vertical middle, and
        // are drawn even with no items.
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, dividerPaint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, dividerPaint);
        int n = count();
        if (n == 0) {
            return;
        }
        // Floor rather than an int cast keeps negative cyclic offsets right: offset -10 with row
        // height 50 gives row -1, where a cast would give 0.
        int middle = (int) Math.floor(offset / ih);
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // VISIBLE_ROWS / 2 is 3, so rows middle-4 to middle+4 are visited, nine rows.
        for (int row = middle - VISIBLE_ROWS / 2 - 1; row <= middle + VISIBLE_ROWS / 2 + 1; row++) {
            int index = indexOf(row, n);
            if (index < 0) {
                continue;
            }
            // Row centre in view coordinates: row 2 at offset 2 times the row height lands exactly
            // on cy.
            float y = cy + row * ih - offset;
            // Only the row whose centre lies within the divider band uses the centre paint.
            TextPaint paint = Math.abs(y - cy) < ih / 2 ? centerPaint : outPaint;
            CharSequence text = TextUtils.ellipsize(String.valueOf(adapter.getItem(index)), paint, maxWidth, TextUtils.TruncateAt.END);
            // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
            // vertically on y.
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items every touch is consumed and ignored.
        if (count() == 0) {
            return true;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = y;
                lastY = y;
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop is still a possible tap, not a drag.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up lowers y and raises the offset, bringing later rows to
                    // the centre.
                    offset += lastY - y;
                    clampOffset();
                    invalidate();
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float ih = itemHeight();
                if (dragging) {
                    // Pixels per second; negated below because the offset grows as the finger
                    // moves up.
                    velocity.computeCurrentVelocity(1000);
                    float vy = velocity.getYVelocity();
                    if (Math.abs(vy) > minFling) {
                        // Cyclic flings are bounded at half the int range either way; non-cyclic
                        // ones stop between offset 0 and the last row's offset.
                        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * ih);
                        scroller.fling(0, (int) offset, 0, (int) -vy, 0, 0, min, max);
                        postInvalidateOnAnimation();
                    } else {
                        snap();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // a tap moves the tapped row to the centre
                    int rows = Math.round((y - getHeight() / 2f) / ih);
                    // With a row height of 60, a tap 80px below the centre gives round(1.33) = 1,
                    // so the target is one row past the current one.
                    scrollTo((Math.round(offset / ih) + rows) * ih);
                }
                // The tracker goes back to the pool after each gesture and is obtained again on
                // the next event.
                velocity.recycle();
                velocity = null;
                break;
            default:
                break;
        }
        return true;
    }

    private void clampOffset() {
        if (!cyclic) {
            offset = Math.max(0, Math.min(offset, (count() - 1) * itemHeight()));
        }
    }

    private void scrollTo(float target) {
        if (!cyclic) {
            target = Math.max(0, Math.min(target, (count() - 1) * itemHeight()));
        }
        // Moves under one pixel settle at once, since the int cast would turn them into a
        // zero-length scroll.
        if (Math.abs(target - offset) < 1) {
            offset = target;
            settle();
            invalidate();
        } else {
            // The scroller moves in whole pixels, so it can land a fraction off; computeScroll
            // snaps again when it finishes, which then settles through the branch above.
            scroller.startScroll(0, (int) offset, 0, (int) (target - offset), 200);
            postInvalidateOnAnimation();
        }
    }

    private void snap() {
        scrollTo(Math.round(offset / itemHeight()) * itemHeight());
    }

    private void settle() {
        int n = count();
        if (n == 0) {
            return;
        }
        // Maps the nearest row to an adapter index and moves the offset into that index's row: a
        // cyclic wheel at row 12 of 5 items ends at index 2 with offset 2 times the row height.
        int index = indexOf(Math.round(offset / itemHeight()), n);
        offset = index * itemHeight();
        if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the scroller has a step to report, including its last.
        // The final step snaps, which either settles or starts a short scroll that brings this
        // method back.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            clampOffset();
            if (scroller.isFinished()) {
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
