package com.wt.weiutils.contrarywind.adapter;

/** Items shown by a WheelView; each is drawn as String.valueOf(item). */
public interface WheelAdapter {
    int getItemsCount();

    Object getItem(int index);
}
