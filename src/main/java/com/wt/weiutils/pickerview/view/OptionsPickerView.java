/*
 * Shows a bottom dialog with a bar of cancel, title and confirm above three side-by-side
 * WheelViews, built in code in onCreate from the builder's settings. Data flows down the columns:
 * fill1 loads the first list and calls fill2, which picks the second list by wheel1's index and
 * calls fill3, which picks by both. Settling on a row of wheel1 or wheel2 reruns the fills below
 * it and resets those wheels to their first row. setPicker may come before or after the dialog is
 * created.
 */
package com.wt.weiutils.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wt.weiutils.contrarywind.view.WheelView;
import com.wt.weiutils.pickerview.adapter.ArrayWheelAdapter;
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with one to three linked wheels (the second and third follow the choice in the
 * ones before). Items are shown as String.valueOf(item). Confirm reports the chosen indexes.
 */
public class OptionsPickerView<T> extends Dialog {
    private final OptionsPickerBuilder builder;
    /**
     * Never null, since setPicker replaces a null first list with an empty one; a null options2 or
     * options3 hides that column.
     */
    private List<T> options1 = new ArrayList<>();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context);
        this.builder = builder;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 != null ? options1 : new ArrayList<>();
        this.options2 = options2;
        this.options3 = options3;
        // Before onCreate the wheels are null; onCreate then fills them from whatever lists are
        // set.
        if (wheel1 != null) {
            fill1();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; it must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Density turns the dp sizes below, 44dp buttons and 16dp padding, into pixels.
        float d = getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button("取消", builder.cancelColor, d);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        TextView submit = button("确定", builder.submitColor, d);
        submit.setOnClickListener(v -> {
            if (builder.listener != null) {
                // Hidden wheels report 0, since fill2 and fill3 reset them to the first row even
                // when empty, so the listener gets an index for all three columns.
                builder.listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), v);
            }
            // The dialog closes after reporting, whether or not a listener is set.
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * d)));
        // Zero width with weight 1 gives the title all the space between the buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * d)));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(getContext());
        // All three wheels are created with equal weight; fill2 and fill3 set unused ones to GONE,
        // and the visible ones share the width.
        wheel1 = wheel(wheels);
        wheel2 = wheel(wheels);
        wheel3 = wheel(wheels);
        root.addView(wheels);
        // The index is ignored: fill2 reads wheel1's current item, which settle sets before
        // calling the listener.
        wheel1.setOnItemSelectedListener(i -> fill2());
        wheel2.setOnItemSelectedListener(i -> fill3());
        fill1();

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private TextView button(String text, int color, float d) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setGravity(Gravity.CENTER);
        b.setPadding((int) (16 * d), 0, (int) (16 * d), 0);
        return b;
    }

    private WheelView wheel(LinearLayout parent) {
        WheelView w = new WheelView(getContext());
        w.setCyclic(false);
        w.setTextSize(builder.contentTextSize);
        w.setTextColorCenter(builder.textColorCenter);
        w.setDividerColor(builder.dividerColor);
        parent.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return w;
    }

    private void fill1() {
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        // setCurrentItem does not call the selection listener, so fill2 is called directly.
        wheel1.setCurrentItem(0);
        fill2();
    }

    private void fill2() {
        // pick returns an empty list for a missing column or index: with two second-column lists
        // and wheel1 at 3, the second wheel shows no rows.
        List<T> items = pick(options2, wheel1.getCurrentItem());
        wheel2.setVisibility(options2 == null ? WheelView.GONE : WheelView.VISIBLE);
        wheel2.setAdapter(new ArrayWheelAdapter<>(items));
        wheel2.setCurrentItem(0);
        fill3();
    }

    private void fill3() {
        // options3 is indexed by the first wheel and then the second: choices (1, 2) show
        // options3.get(1).get(2).
        List<List<T>> rows = pick(options3, wheel1.getCurrentItem());
        List<T> items = pick(rows, wheel2.getCurrentItem());
        wheel3.setVisibility(options3 == null ? WheelView.GONE : WheelView.VISIBLE);
        wheel3.setAdapter(new ArrayWheelAdapter<>(items));
        wheel3.setCurrentItem(0);
    }

    private static <E> List<E> pick(List<List<E>> lists, int index) {
        // A null outer list, an index out of range or a null inner list each give a new empty
        // list.
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return new ArrayList<>();
        }
        // The inner list itself is returned, and ArrayWheelAdapter keeps that reference rather
        // than copying it.
        return lists.get(index);
    }
}
