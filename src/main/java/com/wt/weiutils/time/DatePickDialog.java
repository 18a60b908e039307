/*
 * Builds its whole layout in code in onCreate: a title, a message line, one WheelView per field
 * and a cancel/confirm row, on a full-width window at the bottom. Each wheel reports a selection
 * to onWheelChanged, which fits the day wheel to the chosen year and month, rewrites the message
 * line and calls the change listener. selected() turns the wheel indexes back into a Date. Type
 * and year limit are read only in onCreate, so set them before the first show.
 */
package com.wt.weiutils.time;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wt.weiutils.contrarywind.view.WheelView;
import com.wt.weiutils.pickerview.adapter.ArrayWheelAdapter;
import com.wt.weiutils.time.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bottom date (and time) picker built from wheels. The message line shows the current choice in
 * the message format. Confirm hands the date to OnSureLisener and leaves closing to the caller;
 * cancel closes. Years run from now minus the year limit to now plus the limit.
 */
public class DatePickDialog extends Dialog {
    public interface OnSureLisener {
        void onSure(Date date);
    }

    public interface OnChangeLisener {
        void onChanged(Date date);
    }

    /**
     * Only TYPE_YMDHM adds the hour and minute wheels.
     */
    private DateType type = DateType.TYPE_YMD;
    /**
     * If the current year is Y, a limit of 50 gives a year wheel from Y-50 to Y+50, which is 101
     * items, opening at index 50.
     */
    private int yearLimit = 50;
    /**
     * A SimpleDateFormat pattern that is read on every wheel change, so a new value shows from the
     * next change on.
     */
    private String messageFormat = "yyyy-MM-dd";
    private CharSequence title = "";
    private OnSureLisener sureListener;
    private OnChangeLisener changeListener;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * The year at index 0 of the year wheel; selected() adds the wheel index to it.
     */
    private int firstYear;
    private TextView titleView;
    private TextView messageView;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * These stay null unless the type is TYPE_YMDHM, and selected() then uses hour and minute 0.
     */
    private WheelView hour;
    private WheelView minute;

    public DatePickDialog(Context context) {
        super(context);
    }

    /**
     * Stored for onCreate, and applied at once when the title view already exists.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setMessageFormat(String format) {
        this.messageFormat = format;
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
        this.changeListener = listener;
    }

    public void setOnSureLisener(OnSureLisener listener) {
        this.sureListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = text(title, 17, 0xFF000000);
        titleView.setPadding(0, (int) (12 * d), 0, (int) (4 * d));
        root.addView(titleView);
        messageView = text("", 14, 0xFF666666);
        root.addView(messageView);

        LinearLayout wheels = new LinearLayout(c);
        int now = calendar.get(Calendar.YEAR);
        firstYear = now - yearLimit;
        year = wheel(wheels, numbers(firstYear, now + yearLimit), now - firstYear);
        // Calendar.MONTH counts from 0, so it is already the index of "01".."12".
        month = wheel(wheels, numbers(1, 12), calendar.get(Calendar.MONTH));
        // The day wheel starts with the length of the current month; onWheelChanged resizes it
        // later.
        day = wheel(wheels, numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        if (type == DateType.TYPE_YMDHM) {
            hour = wheel(wheels, numbers(0, 23), calendar.get(Calendar.HOUR_OF_DAY));
            minute = wheel(wheels, numbers(0, 59), calendar.get(Calendar.MINUTE));
        }
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(c);
        TextView cancel = text("取消", 16, 0xFF666666);
        cancel.setOnClickListener(v -> dismiss());
        TextView sure = text("确定", 16, 0xFF15D3CF);
        // The dialog stays open; the listener decides whether to dismiss it.
        sure.setOnClickListener(v -> {
            if (sureListener != null) {
                sureListener.onSure(selected());
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, (int) (48 * d), 1f));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, (int) (48 * d), 1f));
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        // Fills the message line for the starting date, and so calls the change listener once
        // before any user input.
        onWheelChanged();
    }

    private TextView text(CharSequence s, int sp, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Pads values below 10, so 5 becomes "05"; the text is only shown, since dates are
            // rebuilt from indexes.
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    private WheelView wheel(LinearLayout parent, List<String> items, int current) {
        WheelView w = new WheelView(getContext());
        w.setCyclic(false);
        w.setTextColorCenter(0xFF15D3CF);
        w.setAdapter(new ArrayWheelAdapter<>(items));
        w.setCurrentItem(current);
        w.setOnItemSelectedListener(i -> onWheelChanged());
        parent.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return w;
    }

    /** Keeps the day column within the chosen month, then updates the message line. */
    private void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Day 1 measures the month without overflow: the lenient Calendar would roll day 31 of
        // February into March.
        c.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day.getAdapter().getItemsCount() != days) {
            // Keeps the day if it fits, else takes the month's last day: the 31st (index 30) moved
            // to a 28-day February gives min(30, 27) = 27, the 28th.
            int keep = Math.min(day.getCurrentItem(), days - 1);
            day.setAdapter(new ArrayWheelAdapter<>(numbers(1, days)));
            day.setCurrentItem(keep);
        }
        Date date = selected();
        messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(date));
        if (changeListener != null) {
            changeListener.onChanged(date);
        }
    }

    private Date selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month index is the 0-based Calendar month, and the day index is one less than the
        // day; clear() leaves seconds and milliseconds at 0.
        c.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), day.getCurrentItem() + 1,
                hour != null ? hour.getCurrentItem() : 0, minute != null ? minute.getCurrentItem() : 0);
        return c.getTime();
    }
}
