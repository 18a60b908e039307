/*
 * Splits the items of a GVPAdapter into pages of pageSize cells and shows each page as a
 * RecyclerView grid numColumns wide inside this ViewPager. The pager adapter made by setGVPAdapter
 * inflates one page view per page. A PageAdapter then maps each grid cell to its index in the
 * whole list before calling the GVPAdapter's bind.
 */
package com.belvabex.gvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of grids: the adapter's items are laid out num_columns wide, page_size to a page, one
 * RecyclerView page (widget_recycler_view_pager) per page_size items.
 */
public class GridViewPager extends ViewPager {
    private int numColumns = 4;
    private int pageSize = 8;

    public GridViewPager(@NonNull Context context) {
        super(context);
    }

    public GridViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGVPAdapter(final GVPAdapter<?> adapter) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division: 13 items with pageSize 8 give (13 + 7) / 8 = 2 pages, and 0
                // items give 0 pages.
                return (adapter.getCount() + pageSize - 1) / pageSize;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so comparing identity
                // is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int page) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.widget_recycler_view_pager, container, false);
                RecyclerView list = view.findViewById(R.id.rv_rvg_pager);
                list.setLayoutManager(new GridLayoutManager(container.getContext(), numColumns));
                // The page starts at page * pageSize and holds the rest of the items, capped at
                // pageSize. With 13 items, page 1 starts at 8 and holds min(8, 5) = 5 cells.
                list.setAdapter(new PageAdapter(adapter, page * pageSize, Math.min(pageSize, adapter.getCount() - page * pageSize)));
                // The ViewPager container expects instantiateItem to add the page to it; inflate
                // was called with attachToRoot false, so the page is added here.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    private static class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final GVPAdapter<?> adapter;
        private final int first;
        private final int count;

        PageAdapter(GVPAdapter<?> adapter, int first, int count) {
            this.adapter = adapter;
            this.first = first;
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(adapter.getLayoutId(), parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // position counts from 0 within this page, so first is added to reach the item's index
            // in the whole list.
            adapter.bind(holder.itemView, first + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
