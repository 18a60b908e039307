// Replacement for the BGABaseAdapter API that the app calls: cached child-view lookups and
// item-child click forwarding for one row.
package cn.bingoogolapple.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BGAViewHolderHelper implements View.OnClickListener {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final BGARecyclerViewAdapter<?> mAdapter;
    private final ViewGroup mParent;
    private final BGARecyclerViewHolder mHolder;

    BGAViewHolderHelper(BGARecyclerViewAdapter<?> adapter, ViewGroup parent, BGARecyclerViewHolder holder) {
        mAdapter = adapter;
        mParent = parent;
        mHolder = holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mHolder.itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
        return this;
    }

    public BGAViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public void setItemChildClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        BGAOnItemChildClickListener listener = mAdapter.mOnItemChildClickListener;
        int position = mHolder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemChildClick(mParent, v, position);
        }
    }
}
