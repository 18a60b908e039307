package com.wt.weiutils.contrarywind.listener;

/** Called when a WheelView settles on an item. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
