// Replacement for the BGAPhotoPicker BGAImageView API that the app calls: an ImageView that draws
// its image clipped to rounded corners or a circle (setCornerRadius, plus the bga_iv_* XML attrs).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Arrays;

public class BGAImageView extends ImageView {
    // attr names, read through ids looked up at run time (the app's R holds them)
    private static final String[] ATTRS = {"bga_iv_circle", "bga_iv_cornerRadius", "bga_iv_square",
            "bga_iv_borderWidth", "bga_iv_borderColor", "bga_iv_defaultImage"};

    private boolean mCircle;
    private boolean mSquare;
    private int mCornerRadius;
    private int mBorderWidth;
    private int mBorderColor = Color.WHITE;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BGAImageView(Context context) {
        this(context, null);
    }

    public BGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            readAttrs(context, attrs);
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        final int[] ids = new int[ATTRS.length];
        Integer[] order = new Integer[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            // Unlike the library, which reads its own styleable array, this looks up each attr id
            // by name in the app's resources; a name the app does not declare gives id 0, and the
            // loop below skips it, so that attr keeps its default.
            ids[i] = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
            order[i] = i;
        }
        // obtainStyledAttributes needs the ids in ascending order
        Arrays.sort(order, (x, y) -> Integer.compare(ids[x], ids[y]));
        int[] sorted = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            sorted[i] = ids[order[i]];
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        for (int i = 0; i < sorted.length; i++) {
            if (sorted[i] == 0 || !a.hasValue(i)) {
                continue;
            }
            switch (order[i]) {
                case 0: mCircle = a.getBoolean(i, false); break;
                case 1: mCornerRadius = a.getDimensionPixelSize(i, 0); break;
                case 2: mSquare = a.getBoolean(i, false); break;
                case 3: mBorderWidth = a.getDimensionPixelSize(i, 0); break;
                case 4: mBorderColor = a.getColor(i, Color.WHITE); break;
                default: setImageDrawable(a.getDrawable(i)); break;
            }
        }
        a.recycle();
    }

    /** Corner radius in px. */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCircle || mSquare) {
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            if (size == 0) {
                size = Math.max(getMeasuredWidth(), getMeasuredHeight());
            }
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mCircle && mCornerRadius <= 0) {
            super.onDraw(canvas);
            drawBorder(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        float r = mCircle ? Math.min(getWidth(), getHeight()) / 2f : mCornerRadius;
        mPath.reset();
        mPath.addRoundRect(mRect, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (mBorderWidth <= 0) {
            return;
        }
        float half = mBorderWidth / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(mBorderColor);
        float r = mCircle ? Math.min(mRect.width(), mRect.height()) / 2f : Math.max(0, mCornerRadius - half);
        canvas.drawRoundRect(mRect, r, r, mBorderPaint);
    }
}
