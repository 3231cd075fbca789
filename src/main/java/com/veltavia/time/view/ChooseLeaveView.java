/*
 * Four wheels pick the year, month, day and hour of a leave request, inflated from
 * view_choose_leave. Wheel changes and finished scrolls rebuild all adapters through
 * refreshAdapters, but only when no wheel is still scrolling, so the day range follows the chosen
 * month. The selection is read back as a "yyyy-MM-dd-HH" cache string, a label string, or a
 * "yyyy-MM-dd HH:00:00" submit string. setTime reads the cache form back in.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.time.view.DateNumericAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.R;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.OnWheelChangedListener;

public class ChooseLeaveView extends LinearLayout implements OnWheelScrollListener, OnWheelChangedListener {

    private Context context;
    /**
     * Index 0 is year, 1 month, 2 day and 3 hour; scrollingFlags uses the same indices.
     */
    private WheelView[] wheels;

    DateNumericAdapter yearAdapter, monthAdapter, dayAdapter, hourAdapter;

    /**
     * A flag is true while its wheel is scrolling; onScrollingStarted sets it and
     * onScrollingFinished clears it.
     */
    boolean[] scrollingFlags = new boolean[]{false, false, false, false};

    public ChooseLeaveView(Context context) {
        this(context, null);
    }

    public ChooseLeaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_choose_leave, null);
        LayoutParams layParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentView, layParams);
        // In the layout editor wheels stays null, so the other methods cannot run there.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        wheels = new WheelView[4];
        wheels[0] = (WheelView) findViewById(R.id.select_year);
        wheels[1] = (WheelView) findViewById(R.id.select_month);
        wheels[2] = (WheelView) findViewById(R.id.select_day);
        wheels[3] = (WheelView) findViewById(R.id.select_hour);

        wheels[0].addChangingListener(this);
        wheels[1].addChangingListener(this);
        wheels[2].addChangingListener(this);
        wheels[3].addChangingListener(this);

        wheels[0].addScrollingListener(this);
        wheels[1].addScrollingListener(this);
        wheels[2].addScrollingListener(this);
        wheels[3].addScrollingListener(this);

        refreshAdapters(-1);

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        if (wheel.equals(wheels[0])) {
            scrollingFlags[0] = true;
        } else if (wheel.equals(wheels[1])) {
            scrollingFlags[1] = true;
        } else if (wheel.equals(wheels[2])) {
            scrollingFlags[2] = true;
        } else if (wheel.equals(wheels[3])) {
            scrollingFlags[3] = true;
        }
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (wheel.equals(wheels[0])) {
            scrollingFlags[0] = false;
        } else if (wheel.equals(wheels[1])) {
            scrollingFlags[1] = false;
        } else if (wheel.equals(wheels[2])) {
            scrollingFlags[2] = false;
        } else if (wheel.equals(wheels[3])) {
            scrollingFlags[3] = false;
        }

        // Adapters are rebuilt only once the last scrolling wheel stops, so a range change never
        // lands on a wheel in mid-scroll.
        if (scrollingFlags[0] == false && scrollingFlags[1] == false
                && scrollingFlags[2] == false && scrollingFlags[3] == false) {
            refreshAdapters(-1);
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (scrollingFlags[0] == false && scrollingFlags[1] == false
                && scrollingFlags[2] == false && scrollingFlags[3] == false) {
            refreshAdapters(-1);
        }
    }

    public void refreshAdapters(int hour) {
        int currentYear = getCurrentYear();
        if (currentYear != 0) {
            // The year wheel offers only the present year and the next one; if the year could not
            // be read, the year adapter is left as it was.
            yearAdapter = new DateNumericAdapter(context, currentYear, currentYear + 1,
                    "%4d年");
            yearAdapter.setTextSize(14);
            wheels[0].setViewAdapter(yearAdapter);
        }

        monthAdapter = new DateNumericAdapter(context, 1, 12, "%2d月");
        monthAdapter.setTextSize(14);
        wheels[1].setViewAdapter(monthAdapter);
        // Month values start at 1, so item 0 is month 1.
        int currentMonth = wheels[1].getCurrentItem() + monthAdapter.minValue;

        int month = currentMonth;
        // The day count comes from the present year rather than from the year shown on the wheel.
        int days = getDaysInMonth(currentYear, month);

        dayAdapter = new DateNumericAdapter(context, 1, days, "%2d日");
        dayAdapter.setTextSize(14);
        wheels[2].setViewAdapter(dayAdapter);
        int currentDay = wheels[2].getCurrentItem() + 1;
        // Keeps the day within the new month; e.g. item 30 (day 31) in a 30-day month moves to
        // item 29, which is day 30.
        if (currentDay > days) {
            wheels[2].setCurrentItem(days - 1);
        }
        hourAdapter = new DateNumericAdapter(context, 0, 23, "%2d时");
        hourAdapter.setTextSize(14);
        wheels[3].setViewAdapter(hourAdapter);
    }

    public int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based and lenient, so passing the 1-based month with day 0 rolls
        // back to the last day of that month; month 2 becomes day 0 of March, which gives 28 or
        // 29.
        cal.set(year, month, 0);
        int lastDay = cal.get(Calendar.DAY_OF_MONTH);
        return lastDay;
    }

    public void setTime(String time, boolean hasChose) {
        try {
            // Expects the cache format "yyyy-MM-dd-HH"; fewer than four parts leave the wheels
            // unchanged.
            String[] arr = time.split("-");
            if (arr != null && arr.length > 3) {
                // Each value becomes a wheel position by subtracting its adapter's minValue, e.g.
                // month 3 becomes item 2.
                int year = Integer.parseInt(arr[0]) - yearAdapter.minValue;
                int month = Integer.parseInt(arr[1]) - monthAdapter.minValue;
                int day = Integer.parseInt(arr[2]) - dayAdapter.minValue;
                int hour = Integer.parseInt(arr[3]) - hourAdapter.minValue;
                wheels[0].setCurrentItem(year);
                wheels[1].setCurrentItem(month);
                wheels[2].setCurrentItem(day);
                // With hasChose the hour moves one step later, e.g. position 9 becomes 10, unless
                // it is already at maxValue - 1 or above.
                if (hasChose && hour < hourAdapter.maxValue - 1) {
                    hour++;
                }
                wheels[3].setCurrentItem(hour);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCacheTime() {
        StringBuffer sb = new StringBuffer();
        int year = wheels[0].getCurrentItem() + yearAdapter.minValue;
        sb.append(year + "").append("-");
        int month = wheels[1].getCurrentItem() + monthAdapter.minValue;
        // Months, days and hours are padded to two digits, e.g. 3 becomes "03".
        sb.append(month >= 10 ? month + "" : "0" + month).append("-");
        int day = wheels[2].getCurrentItem() + dayAdapter.minValue;
        sb.append(day >= 10 ? day + "" : "0" + day).append("-");
        int hour = wheels[3].getCurrentItem() + hourAdapter.minValue;
        sb.append(hour >= 10 ? hour + "" : "0" + hour);

        return sb.toString();
    }

    public int getCurrentYear() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // Stays 0 if the formatted year cannot be parsed, which refreshAdapters treats as unknown.
        int year = 0;
        try {
            year = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return year;
    }

    public String getShowTime() {
        StringBuffer sb = new StringBuffer();

        int currentItem = wheels[0].getCurrentItem() + yearAdapter.minValue;
        // A field whose value is 0 is left out of the label; with these adapter minimums only the
        // hour can be 0, so midnight shows no hour label.
        if (currentItem != 0) {
            sb.append(yearAdapter
                    .getItemText(wheels[0].getCurrentItem()));
        }
        currentItem = wheels[1].getCurrentItem() + monthAdapter.minValue;
        if (currentItem != 0) {
            sb.append(monthAdapter
                    .getItemText(wheels[1].getCurrentItem()));
        }
        currentItem = wheels[2].getCurrentItem() + dayAdapter.minValue;
        if (currentItem != 0) {
            sb.append(dayAdapter
                    .getItemText(wheels[2].getCurrentItem()));
        }
        currentItem = wheels[3].getCurrentItem() + hourAdapter.minValue;
        if (currentItem != 0) {
            sb.append(hourAdapter
                    .getItemText(wheels[3].getCurrentItem()));
        }
        return sb.toString();
    }

    public String getSubmitTime() {
        StringBuffer sb = new StringBuffer();
        int currentItem = wheels[0].getCurrentItem() + yearAdapter.minValue;
        sb.append(currentItem + "");
        sb.append("-");
        int month = wheels[1].getCurrentItem() + monthAdapter.minValue;
        sb.append(month >= 10 ? month + "" : "0" + month);
        sb.append("-");
        int day = wheels[2].getCurrentItem() + dayAdapter.minValue;
        sb.append(day >= 10 ? day + "" : "0" + day);
        sb.append(" ");
        int hour = wheels[3].getCurrentItem() + hourAdapter.minValue;
        sb.append(hour >= 10 ? hour + "" : "0" + hour);
        // Minutes and seconds are always written as zero because only the hour can be chosen.
        sb.append(":00:00");

        return sb.toString();
    }

}
