package com.valtavia.wxl.petspro.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavia.wxl.petspro.R;
import com.valtavia.wxl.petspro.info.CityInfo;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * City list rows for the indexable picker. Title rows show the letter; a city row holds a
 * R.id.linear_all view tagged with its HotBean that reports clicks to the given listener.
 */
public class ContactCityAdapter extends IndexableAdapter<CityInfo.HotBean> {
    private final Context mContext;
    private final View.OnClickListener mListener;

    public ContactCityAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(View itemView, TextView text) {
            super(itemView);
            this.text = text;
        }
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        TextView title = new TextView(mContext);
        title.setBackgroundColor(Color.parseColor("#F2F2F2"));
        title.setTextColor(Color.GRAY);
        title.setPadding(dp(16), dp(4), dp(16), dp(4));
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(title, title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        FrameLayout item = new FrameLayout(mContext);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(mContext);
        row.setId(R.id.linear_all);
        row.setOnClickListener(mListener);
        TextView name = new TextView(mContext);
        name.setTextSize(15);
        name.setTextColor(Color.BLACK);
        name.setPadding(dp(16), dp(12), dp(16), dp(12));
        row.addView(name);
        item.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TextHolder(item, name);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextHolder) holder).text.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityInfo.HotBean entity) {
        TextHolder vh = (TextHolder) holder;
        vh.text.setText(entity.getTitle());
        ((View) vh.text.getParent()).setTag(entity);
    }
}
