/*
 * Supplies a grid pager with its items. The pager reads getCount for the total and inflates
 * getLayoutId once per cell, then calls bind with the item's index in the whole list; bind passes
 * that item to the subclass's bindView.
 */
package com.belvabex.gvp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Items of a GridViewPager: one layoutId view per item, filled by bind, with an item click
 * listener.
 */
public abstract class GVPAdapter<T> {
    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, int position, View view);
    }

    protected final Context context;
    private final int layoutId;
    protected final List<T> data;
    private OnItemClickListener listener;

    public GVPAdapter(Context context, @LayoutRes int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public int getCount() {
        // A null list counts as no items, so the pager shows no pages.
        return data == null ? 0 : data.size();
    }

    int getLayoutId() {
        return layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    final void bind(final View view, final int position) {
        bindView(view, data.get(position));
        // Set again on every bind because a recycled cell may now hold a different position. The
        // listener field is read at click time, so a later setOnItemClickListener still takes
        // effect.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick((ViewGroup) v.getParent(), position, v);
            }
        });
    }

    protected abstract void bindView(View view, T item);
}
