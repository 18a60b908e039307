/*
 * Draws a run of text as a white label on a rounded, coloured background. getSize reports the text
 * width plus one radius of padding on each side and caches it in mSize. draw then paints the
 * rounded rectangle from ascent to descent using that cached width, with the text inset by the
 * radius. So getSize must run before draw, as text layout does.
 */
package com.valtavia.wxl.petspro.weight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {

    /**
     * Width from the last getSize call; draw relies on it being set first.
     */
    private int mSize;
    private int mColor;
    private int mRadius;

    public RadiusBackgroundSpan(int color, int radius){
        mColor = color;
        mRadius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text measuring 40 px with radius 6 gives a span 40 + 2*6 = 52 px wide.
        return mSize = (int) (paint.measureText(text, start, end) + 2 * mRadius);
    }

    @Override
    public void draw( Canvas canvas, CharSequence text,  int start, int end, float x, int top, int y, int bottom,  Paint paint) {
        int color = paint.getColor();
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        // The background spans the font's ascent to descent around baseline y, not the full line
        // top to bottom.
        RectF rectF = new RectF(x, y + paint.ascent(), x + mSize, y + paint.descent());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        paint.setColor(Color.WHITE);

        // The text starts one radius in from the left edge, centring it inside the padded
        // background.
        canvas.drawText(text,start,end,x+mRadius,y,paint);
    }
}
