// Replacement for the BGABadgeView API that the app calls: a RelativeLayout that can show a text
// badge in its top-right corner.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BGABadgeRelativeLayout extends RelativeLayout {
    private final BadgeDrawer mBadge = new BadgeDrawer(this);

    public BGABadgeRelativeLayout(Context context) {
        this(context, null);
    }

    public BGABadgeRelativeLayout(Context context, AttributeSet attrs) {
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
