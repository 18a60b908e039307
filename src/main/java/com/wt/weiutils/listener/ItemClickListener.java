package com.wt.weiutils.listener;

/** Item click and long-click of an adapter row. */
public interface ItemClickListener {
    void onItemClick(int position);

    void onLongClick(int position);
}
