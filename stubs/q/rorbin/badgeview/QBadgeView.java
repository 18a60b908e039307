// Replacement for the BadgeView (q.rorbin) API that the app calls: a view drawn over its target
// (wrapped together in a container that takes the target's place) showing a round number badge.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Draws a rounded badge over a target view. bindTarget puts a FrameLayout container at the
 * target's index with the target's layout params, or reuses a container that is already there
 * after removing earlier badges from it, and stretches the target and the badge to fill it. onDraw
 * draws nothing at 0, a dot for negative numbers, and caps the text at 99+; it places the pill by
 * absolute gravity and pixel offsets, which default to 1dp. Each setter stores its value and
 * invalidates, so the next draw uses it.
 */
public class QBadgeView extends View implements Badge {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mOffsetX;
    private float mOffsetY;
    private View mTargetView;

    public QBadgeView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mOffsetX = mOffsetY = density;
    }

    private static class Container extends FrameLayout {
        Container(Context context) {
            super(context);
        }
    }

    @Override
    public Badge bindTarget(View target) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        mTargetView = target;
        ViewParent parent = target.getParent();
        if (parent instanceof Container) {
            Container container = (Container) parent;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) container.removeViewAt(i);
            }
            container.addView(this, new FrameLayout.LayoutParams(-1, -1));
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            Container container = new Container(getContext());
            group.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(-1, -1));
            container.addView(this, new FrameLayout.LayoutParams(-1, -1));
        }
        return this;
    }

    // Takes no room of its own; the container sizes it to the target.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumber == 0) return;
        String text = mNumber < 0 ? "" : mNumber > 99 ? "99+" : String.valueOf(mNumber);
        float pad = mTextPaint.getTextSize() / 3;
        float h = mNumber < 0 ? pad * 2 : mTextPaint.getTextSize() + pad * 2;
        float w = Math.max(h, mTextPaint.measureText(text) + pad * 2);
        int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        float left;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: left = mOffsetX; break;
            case Gravity.RIGHT: left = getWidth() - mOffsetX - w; break;
            default: left = (getWidth() - w) / 2;
        }
        float top;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: top = mOffsetY; break;
            case Gravity.BOTTOM: top = getHeight() - mOffsetY - h; break;
            default: top = (getHeight() - h) / 2;
        }
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(text, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    public View getTargetView() {
        return mTargetView;
    }

    // Hides the badge by clearing its number (no animation here).
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        mNumber = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1;
        mOffsetX = offsetX * scale;
        mOffsetY = offsetY * scale;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(int offsetX, float offsetY, boolean isDpValue) {
        return setGravityOffset((float) offsetX, offsetY, isDpValue);
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(int size, boolean isSpValue) {
        return setBadgeTextSize((float) size, isSpValue);
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }
}
