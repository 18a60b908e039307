// Replacement for the IndexableRecyclerView IndexableLayout API that the app calls: a RecyclerView of
// header rows plus items grouped under the first pinyin letter of getFieldIndexBy() (A-Z, then "#"),
// a right-side index bar that scrolls to a section, and an optional centred overlay letter.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library's IndexableLayout, which pins the current section title at the top of the
 * list by default, this stub draws no sticky title and only scrolls the plain rows.
 */
public class IndexableLayout extends FrameLayout {
    /** Sort by first letter only, keeping the given order inside a letter. */
    public static final int MODE_FAST = 0;
    /** Sort by the whole pinyin. */
    public static final int MODE_ALL_LETTERS = 1;

    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final RecyclerView mRecyclerView;
    private final IndexBar mIndexBar;
    private final TextView mOverlay;
    private final List<IndexableHeaderAdapter<?>> mHeaders = new ArrayList<>();
    private final List<Row> mRows = new ArrayList<>();
    private final List<String> mIndexLabels = new ArrayList<>();
    private final List<Integer> mIndexPositions = new ArrayList<>();
    private IndexableAdapter<?> mAdapter;
    private int mCompareMode = MODE_FAST;
    private boolean mShowOverlay;

    /** One row of the list: a title, an item of the adapter, or an item of a header adapter. */
    private static class Row {
        int type;
        String title;
        Object item;
        int originalPosition = -1;
        String letter;
        String pinyin;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new RowAdapter());
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndexBar = new IndexBar(context);
        addView(mIndexBar, new LayoutParams(dp(24), LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mOverlay = new TextView(context);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(dp(8));
        mOverlay.setBackground(bg);
        mOverlay.setVisibility(GONE);
        addView(mOverlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (mAdapter != null) {
            mAdapter.setObserver(null);
        }
        mAdapter = adapter;
        adapter.setObserver(this::rebuild);
        rebuild();
    }

    public void addHeaderAdapter(IndexableHeaderAdapter<?> adapter) {
        mHeaders.add(adapter);
        rebuild();
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        rebuild();
    }

    public void setOverlayStyle_Center() {
        mShowOverlay = true;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void rebuild() {
        mRows.clear();
        mIndexLabels.clear();
        mIndexPositions.clear();
        for (int h = 0; h < mHeaders.size(); h++) {
            IndexableHeaderAdapter<?> header = mHeaders.get(h);
            addIndex(header.mIndex, mRows.size());
            if (header.mIndexTitle != null && !header.mIndexTitle.isEmpty() && mAdapter != null) {
                mRows.add(title(header.mIndexTitle));
            }
            if (header.mDatas != null) {
                for (Object item : header.mDatas) {
                    Row row = new Row();
                    row.type = h;
                    row.item = item;
                    mRows.add(row);
                }
            }
        }
        List<? extends IndexableEntity> items = mAdapter == null ? null : mAdapter.getItems();
        if (items != null) {
            List<Row> sorted = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity entity = items.get(i);
                Row row = new Row();
                row.type = TYPE_CONTENT;
                row.item = entity;
                row.originalPosition = i;
                row.pinyin = pinyin(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(row.pinyin);
                char c = row.pinyin.isEmpty() ? '#' : Character.toUpperCase(row.pinyin.charAt(0));
                row.letter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
                sorted.add(row);
            }
            // letters A-Z, "#" last; Collections.sort is stable
            Collections.sort(sorted, (a, b) -> {
                int byLetter = Integer.compare(rank(a.letter), rank(b.letter));
                return byLetter != 0 || mCompareMode == MODE_FAST ? byLetter : a.pinyin.compareTo(b.pinyin);
            });
            String current = null;
            for (Row row : sorted) {
                if (!row.letter.equals(current)) {
                    current = row.letter;
                    addIndex(current, mRows.size());
                    mRows.add(title(current));
                }
                mRows.add(row);
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
        mIndexBar.requestLayout();
        mIndexBar.invalidate();
    }

    private static int rank(String letter) {
        return letter.equals("#") ? 'Z' + 1 : letter.charAt(0);
    }

    private void addIndex(String label, int position) {
        if (label != null && !label.isEmpty() && !mIndexLabels.contains(label)) {
            mIndexLabels.add(label);
            mIndexPositions.add(position);
        }
    }

    private static Row title(String text) {
        Row row = new Row();
        row.type = TYPE_TITLE;
        row.title = text;
        return row;
    }

    /** Lower-case toneless pinyin of the Chinese characters, other characters kept. */
    static String pinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            return PinyinHelper.toHanYuPinyinString(text.trim(), format, "", true).toLowerCase(Locale.ROOT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return text.trim().toLowerCase(Locale.ROOT);
        }
    }

    private void scrollToIndex(int index) {
        int position = mIndexPositions.get(index);
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
        if (mShowOverlay) {
            mOverlay.setText(mIndexLabels.get(index));
            mOverlay.setVisibility(VISIBLE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return mRows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position).type;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return mAdapter.onCreateTitleViewHolder(parent);
            } else if (viewType == TYPE_CONTENT) {
                return mAdapter.onCreateContentViewHolder(parent);
            }
            return mHeaders.get(viewType).onCreateContentViewHolder(parent);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Row row = mRows.get(position);
            if (row.type == TYPE_TITLE) {
                mAdapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.type == TYPE_CONTENT) {
                final IndexableAdapter adapter = mAdapter;
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row.item);
                holder.itemView.setOnClickListener(v -> {
                    IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, row.originalPosition, holder.getBindingAdapterPosition(), row.item);
                    }
                });
            } else {
                ((IndexableHeaderAdapter) mHeaders.get(row.type)).onBindContentViewHolder(holder, row.item);
            }
        }
    }

    /** Vertical strip of the index labels; touching a label scrolls to its section. */
    private class IndexBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mItemHeight = dp(16);

        IndexBar(Context context) {
            super(context);
            mPaint.setColor(0xFF666666);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = resolveSize(mItemHeight * mIndexLabels.size(), heightMeasureSpec);
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float baseline = (mItemHeight - mPaint.ascent() - mPaint.descent()) / 2f;
            for (int i = 0; i < mIndexLabels.size(); i++) {
                canvas.drawText(mIndexLabels.get(i), getWidth() / 2f, i * mItemHeight + baseline, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mOverlay.setVisibility(GONE);
                return true;
            }
            if (!mIndexLabels.isEmpty()) {
                int index = Math.max(0, Math.min(mIndexLabels.size() - 1, (int) (event.getY() / mItemHeight)));
                scrollToIndex(index);
            }
            return true;
        }
    }
}
