/*
 * Holds the options picker's settings as public fields that OptionsPickerView reads directly; each
 * setter stores one value unchecked and returns the builder so calls chain. build passes the
 * builder itself to the view, which reads the fields when its dialog is created.
 */
package com.wt.weiutils.pickerview.builder;

import android.content.Context;

import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;
import com.wt.weiutils.pickerview.view.OptionsPickerView;

/** Collects the options picker settings; build() makes the picker. */
public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public String title = "";
    /**
     * Colours are ARGB ints; 0xFF in the top byte means fully opaque.
     */
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    /**
     * Passed to WheelView.setTextSize as sp, so 18 scales with the screen density and font scale.
     */
    public int contentTextSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    /** Item text size in sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        // Each call makes a new picker, and every picker made here shares this builder.
        return new OptionsPickerView<>(this);
    }
}
