// Stand-in for the jhonnyx2012 horizontal date picker, which no registry serves: a scrolling strip of days;
// picking a day (a tap or setDate) selects it and tells the listener.
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class HorizontalPicker extends LinearLayout {
    private DatePickerListener listener;
    private int days = 120;
    private int offset = 7;
    private DateTime firstDay;
    private TextView month;
    private HorizontalScrollView scrollView;
    private LinearLayout strip;
    private int selected = -1;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker setDays(int days) {
        this.days = days;
        return this;
    }

    public int getDays() {
        return days;
    }

    public HorizontalPicker setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * The flag is ignored in this stub and no Today button is built, unlike the library, where it
     * shows or hides that button.
     */
    public HorizontalPicker showTodayButton(boolean show) {
        return this;
    }

    public void init() {
        firstDay = new DateTime().withTimeAtStartOfDay().minusDays(offset);
        month = new TextView(getContext());
        month.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(month);
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < days; i++) {
            final int position = i;
            DateTime day = firstDay.plusDays(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.GRAY);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            cell.setText(day.toString("EEE") + "\n" + day.getDayOfMonth());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            strip.addView(cell);
        }
        scrollView.addView(strip);
        addView(scrollView);
    }

    public void setDate(DateTime date) {
        int position = Days.daysBetween(firstDay, date.withTimeAtStartOfDay()).getDays();
        if (position >= 0 && position < days) {
            select(position);
        }
    }

    private void select(int position) {
        if (selected >= 0) {
            ((TextView) strip.getChildAt(selected)).setTextColor(Color.GRAY);
            strip.getChildAt(selected).setBackgroundColor(Color.TRANSPARENT);
        }
        selected = position;
        final TextView cell = (TextView) strip.getChildAt(position);
        cell.setTextColor(Color.WHITE);
        cell.setBackgroundColor(Color.DKGRAY);
        DateTime day = firstDay.plusDays(position);
        month.setText(day.toString("MMMM yyyy"));
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(cell.getLeft() - (scrollView.getWidth() - cell.getWidth()) / 2, 0);
            }
        });
        if (listener != null) {
            listener.onDateSelected(day);
        }
    }
}
