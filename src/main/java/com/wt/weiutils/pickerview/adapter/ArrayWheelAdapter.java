/*
 * Serves list items to a WheelView by index, treating a null list as empty; an index out of range
 * yields an empty string instead of throwing.
 */
package com.wt.weiutils.pickerview.adapter;

import com.wt.weiutils.contrarywind.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/** WheelAdapter over a list. */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
