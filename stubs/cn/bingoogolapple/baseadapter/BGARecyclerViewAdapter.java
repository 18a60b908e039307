// Replacement for the BGABaseAdapter API that the app calls: single-layout RecyclerView adapter
// backed by a list, with fillData/setItemChildListener hooks for subclasses.
package cn.bingoogolapple.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewHolder> {
    protected final int mDefaultItemLayoutId;
    protected Context mContext;
    protected List<M> mData = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    BGAOnItemChildClickListener mOnItemChildClickListener;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int defaultItemLayoutId) {
        mRecyclerView = recyclerView;
        if (recyclerView != null) mContext = recyclerView.getContext();
        mDefaultItemLayoutId = defaultItemLayoutId;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Unlike BGABaseAdapter, which gets a layout id as the view type and inflates that, this stub
     * always inflates mDefaultItemLayoutId whatever viewType is, so every row uses the one layout
     * and setItemChildListener receives the RecyclerView's default view type rather than a layout
     * id.
     */
    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(mDefaultItemLayoutId, parent, false);
        BGARecyclerViewHolder holder = new BGARecyclerViewHolder(this, parent, itemView);
        setItemChildListener(holder.getViewHolderHelper(), viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder viewHolder, int position) {
        fillData(viewHolder.getViewHolderHelper(), position, getItem(position));
    }

    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    public M getItem(int position) {
        return mData.get(position);
    }

    public List<M> getData() {
        return mData;
    }

    public void setData(List<M> data) {
        mData = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public void addMoreData(List<M> data) {
        if (data == null || data.isEmpty()) return;
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(M model) {
        int position = mData.indexOf(model);
        if (position >= 0) removeItem(position);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }
}
