/*
 * Base RecyclerView adapter that keeps its items in one ArrayList the subclasses read, and routes
 * RecyclerView's create and bind calls to abstract hooks. Binding with payloads goes only to
 * onUpdateHolder. A full bind first wires row click and long-click handlers to the listener, if
 * one is set, then calls the two-argument onBindViewHolder the subclass implements. updateData and
 * updateDataClear change the list in place.
 */
package com.wt.weiutils.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wt.weiutils.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over an ArrayList. Subclasses create rows in onCreateView, bind them in
 * onBindViewHolder and handle payload updates (notifyItemChanged(pos, payload)) in onUpdateHolder.
 * Once a listener is set with getListener, row clicks and long clicks go to it.
 */
public abstract class ProBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected ArrayList<T> list;
    protected LayoutInflater inflater;
    protected ItemClickListener listener;

    public ProBaseAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and the update methods do not meet
        // null.
        this.list = list != null ? list : new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void onUpdateHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    public LayoutInflater getInflater() {
        return inflater;
    }

    /** Sets the row click listener. */
    public void getListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Appends the items. */
    public void updateData(List<T> data) {
        if (data != null) {
            list.addAll(new ArrayList<>(data));
        }
        // notifyDataSetChanged is sent even when data is null and nothing was added.
        notifyDataSetChanged();
    }

    /** Replaces the items (the same list object is kept). */
    public void updateDataClear(List<T> data) {
        // The copy is taken before clear, so passing the adapter's own list does not leave it
        // empty.
        List<T> copy = data != null ? new ArrayList<>(data) : new ArrayList<>();
        list.clear();
        list.addAll(copy);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!payloads.isEmpty()) {
            onUpdateHolder(holder, position, payloads);
            return;
        }
        // Handlers are set on each full bind rather than in onCreateView, so a listener set later
        // reaches rows bound after it; rows bound before it get handlers only when rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because the bound position can be stale after
                // inserts or removals; NO_POSITION, a row no longer in the adapter, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onLongClick(pos);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
