// Replacement for the BGABadgeView API that the app calls: draws a text badge in a view's
// top-right corner (shared by the BGABadge* layouts).
package cn.bingoogolapple.badgeview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class BadgeDrawer {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mMargin;
    String mText;

    BadgeDrawer(View view) {
        mBgPaint.setColor(0xFFF44336);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * view.getResources().getDisplayMetrics().scaledDensity);
        mMargin = 2 * view.getResources().getDisplayMetrics().density;
    }

    void draw(Canvas canvas, View view) {
        if (mText == null) return;
        float pad = mTextPaint.getTextSize() / 3;
        float h = mTextPaint.getTextSize() + pad * 2;
        float w = Math.max(h, mTextPaint.measureText(mText) + pad * 2);
        float right = view.getWidth() - mMargin;
        mRect.set(right - w, mMargin, right, mMargin + h);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
