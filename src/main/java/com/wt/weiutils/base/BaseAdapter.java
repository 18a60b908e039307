package com.wt.weiutils.base;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/** ProBaseAdapter plus a click listener that subclasses attach to views inside the rows. */
public abstract class BaseAdapter<T> extends ProBaseAdapter<T> {
    protected View.OnClickListener click;

    public BaseAdapter(Context context, ArrayList<T> list) {
        super(context, list);
    }

    public BaseAdapter(Context context, ArrayList<T> list, View.OnClickListener click) {
        super(context, list);
        this.click = click;
    }
}
