// Replacement for the BGABadgeView API that the app calls: a FrameLayout that can show a text
// badge in its top-right corner.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BGABadgeFrameLayout extends FrameLayout {
    private final BadgeDrawer mBadge = new BadgeDrawer(this);

    public BGABadgeFrameLayout(Context context) {
        this(context, null);
    }

    public BGABadgeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTextBadge(String text) {
        mBadge.mText = text;
        invalidate();
    }

    public void hiddenBadge() {
        mBadge.mText = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mBadge.draw(canvas, this);
    }
}
