// Replacement for the BGABaseAdapter API that the app calls: view holder carrying a BGAViewHolderHelper.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BGARecyclerViewHolder extends RecyclerView.ViewHolder {
    private final BGAViewHolderHelper mViewHolderHelper;

    BGARecyclerViewHolder(BGARecyclerViewAdapter<?> adapter, ViewGroup parent, View itemView) {
        super(itemView);
        mViewHolderHelper = new BGAViewHolderHelper(adapter, parent, this);
    }

    public BGAViewHolderHelper getViewHolderHelper() {
        return mViewHolderHelper;
    }
}
