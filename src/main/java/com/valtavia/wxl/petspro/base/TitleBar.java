/*
 * Builds a white title bar entirely in code. A 48dp row holds a back icon, a title that takes the
 * remaining width, a right text and a right icon, and a 1px divider sits below it. The whole bar
 * starts GONE and appears the first time setTitle, setRightTitle, setLeftIcon or setRightIcon is
 * called. The colour and divider setters leave its visibility as it is. The click setters are
 * package-private, so only classes in the same package can wire the left and right actions.
 */
package com.valtavia.wxl.petspro.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * The screens' title bar: back on the left, the title, a text or icon on the right and a line
 * below. It stays hidden until a screen sets something on it.
 */
public class TitleBar extends LinearLayout {
    private final ImageView left;
    private final TextView title;
    private final TextView right;
    private final ImageView rightIcon;
    private final View line;

    public TitleBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Hidden by default, so a screen that never configures the bar gives it no space.
        setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(48);
        left = new ImageView(context);
        left.setImageResource(android.R.drawable.ic_media_previous);
        left.setScaleType(ImageView.ScaleType.CENTER);
        left.setContentDescription("返回");
        bar.addView(left, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title fill whatever width the fixed back and right items
        // leave.
        bar.addView(title, new LayoutParams(0, size, 1));
        right = new TextView(context);
        right.setGravity(Gravity.CENTER);
        right.setPadding(dp(12), 0, dp(12), 0);
        right.setTextColor(Color.BLACK);
        bar.addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Takes no space until setRightIcon supplies an image.
        rightIcon.setVisibility(GONE);
        bar.addView(rightIcon, new LayoutParams(size, size));
        addView(bar);
        line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // The height is 1 raw pixel, not dp, so the divider stays a hairline whatever the density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(int v) {
        // Rounds to the nearest pixel. At density 2.75, dp(48) is 48*2.75+0.5 = 132.5, truncated
        // to 132, and dp(12) is 33+0.5, truncated to 33.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    void setOnLeftClickListener(OnClickListener l) {
        left.setOnClickListener(l);
    }

    void setOnRightClickListener(OnClickListener l) {
        // Both the right text and the right icon get the same listener, so tapping either one
        // triggers the right action.
        right.setOnClickListener(l);
        rightIcon.setOnClickListener(l);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitle(String text) {
        title.setText(text);
        setVisibility(VISIBLE);
    }

    public String getRightTitle() {
        return right.getText().toString();
    }

    public void setRightTitle(String text) {
        right.setText(text);
        setVisibility(VISIBLE);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setRightColor(int color) {
        right.setTextColor(color);
    }

    public void setLeftIcon(@DrawableRes int id) {
        left.setImageResource(id);
        setVisibility(VISIBLE);
    }

    public void setRightIcon(@DrawableRes int id) {
        rightIcon.setImageResource(id);
        rightIcon.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void setLineVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the bar loses the divider's pixel of height when the
        // divider is hidden.
        line.setVisibility(visible ? VISIBLE : GONE);
    }
}
