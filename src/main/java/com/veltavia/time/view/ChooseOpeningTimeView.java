/*
 * Four wheels select an opening period: start hour and minute on wheels 0 and 1, end hour and
 * minute on wheels 2 and 3, inflated from view_choose_opening_timer. Hours run from 0 to 23 and
 * minutes move in steps of minuteStep. Each pair of wheels is rebuilt by its own update method
 * after a change or a finished scroll, but only while neither wheel of that pair is scrolling, and
 * each rebuild tries to keep the current positions. getStartTime and getEndTime return "HH:mm"
 * strings, and setTime takes the same form.
 */
package com.veltavia.time.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvirel.view.StepNumericAdapter;

import kankan.wheel.R;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.OnWheelChangedListener;

public class ChooseOpeningTimeView extends LinearLayout implements OnWheelScrollListener,
        OnWheelChangedListener {

    private Context context;
    private WheelView[] wheels;

    StepNumericAdapter endHourAdapter, startHourAdapter, endMinuteAdapter,
            startMinuteAdapter;
    /**
     * Minutes per wheel step; the minute adapters are built with it, and getStartMinute,
     * getEndMinute and setTime use it to convert between positions and minutes.
     */
    int minuteStep = 10;

    /**
     * One flag per wheel, at the same index as in wheels, true while that wheel scrolls.
     */
    boolean[] scrollingFlags = new boolean[]{false, false, false, false};

    public ChooseOpeningTimeView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseOpeningTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater
                .inflate(R.layout.view_choose_opening_timer, null);
        LayoutParams layParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentView, layParams);
        wheels = new WheelView[4];
        wheels[0] = (WheelView) findViewById(R.id.start_hour);
        wheels[1] = (WheelView) findViewById(R.id.start_minute);

        wheels[2] = (WheelView) findViewById(R.id.end_hour);
        wheels[3] = (WheelView) findViewById(R.id.end_minute);

        wheels[0].addChangingListener(this);
        wheels[1].addChangingListener(this);
        wheels[2].addChangingListener(this);
        wheels[3].addChangingListener(this);

        wheels[0].addScrollingListener(this);
        wheels[1].addScrollingListener(this);
        wheels[2].addScrollingListener(this);
        wheels[3].addScrollingListener(this);

        // Start wheels are built before end wheels; both update methods first run before any
        // adapter exists, so the hour offset is 0 then.
        updateStartWheels();
        updateEndWheels();
    }

    private void updateEndWheels() {
        int current;
        int currentHour = 0;
        // Before the first build endHourAdapter is null and the offset is 0; afterwards it is the
        // minValue the adapter was built with, which is also 0.
        if (endHourAdapter != null) {
            currentHour = endHourAdapter.minValue;
        }
        int currentHourItem = wheels[2].getCurrentItem() + currentHour;
        int startHour = 0;
        int maxHour = 23;
        current = 0;
        // The previous position is kept only while it stays within 0 to 23; otherwise the wheel
        // resets to the first hour.
        if (currentHourItem >= startHour && currentHourItem <= maxHour) {
            current = currentHourItem - startHour;
        }
        setEndHourAdapter(startHour, maxHour, current);

        int minute;
        int minuteItem = wheels[3].getCurrentItem() + currentHour;
        startHour = 0;
        // The minute adapter spans 0 to 50 and is built with minuteStep; a position outside that
        // span is reset to 0.
        maxHour = 50;
        minute = 0;
        if (minuteItem >= startHour && minuteItem <= maxHour) {
            minute = minuteItem - startHour;
        }
        setEndMinuteAdapter(startHour, maxHour, minute);
    }

    private void updateStartWheels() {
        int current;
        int currentHour = 0;
        if (startHourAdapter != null) {
            currentHour = startHourAdapter.minValue;
        }
        int currentHourItem = wheels[0].getCurrentItem() + currentHour;
        int startHour = 0;
        int maxHour = 23;
        current = 0;
        if (currentHourItem >= startHour && currentHourItem <= maxHour) {
            current = currentHourItem - startHour;
        }
        setStartHourAdapter(startHour, maxHour, current);

        int minute;
        int minuteItem = wheels[1].getCurrentItem() + currentHour;
        startHour = 0;
        maxHour = 50;
        minute = 0;
        if (minuteItem >= startHour && minuteItem <= maxHour) {
            minute = minuteItem - startHour;
        }
        setStartMinuteAdapter(startHour, maxHour, minute);
    }

    private void setEndHourAdapter(int minHour, int maxHour, int current) {
        endHourAdapter = new StepNumericAdapter(context, minHour, maxHour, "%2d点");
        endHourAdapter.setPart(0);
        endHourAdapter.setTextSize(14);
        wheels[2].setViewAdapter(endHourAdapter);
        // The position is applied after attaching the adapter so that it refers to the new item
        // list.
        wheels[2].setCurrentItem(current);
    }

    private int getEndMinute() {
        // A position becomes minutes by multiplying by minuteStep and wrapping at 60, e.g.
        // position 3 gives 30.
        return (wheels[3].getCurrentItem() * minuteStep + 0) % 60;
    }

    private int getStartMinute() {
        return (wheels[1].getCurrentItem() * minuteStep + 0) % 60;
    }

    private void setEndMinuteAdapter(int startMinute, int maxMinute,
                                     int current) {
        endMinuteAdapter = new StepNumericAdapter(context, startMinute, maxMinute,
                "%2d分", minuteStep);
        endMinuteAdapter.setPart(1);
        endMinuteAdapter.setTextSize(14);
        // The minute adapter takes the end hour wheel's position, so the end hour wheel must be
        // set up first, as updateEndWheels does.
        endMinuteAdapter.setCurrentHour(wheels[2].getCurrentItem());
        endMinuteAdapter.setFirstHour(0);
        wheels[3].setViewAdapter(endMinuteAdapter);
        wheels[3].setCurrentItem(current);
    }

    private void setStartHourAdapter(int minHour, int maxHour, int current) {
        startHourAdapter = new StepNumericAdapter(context, minHour, maxHour, "%2d点");
        startHourAdapter.setPart(0);
        startHourAdapter.setTextSize(14);
        wheels[0].setViewAdapter(startHourAdapter);
        wheels[0].setCurrentItem(current);
    }

    private void setStartMinuteAdapter(int minute, int maxMinute, int current) {
        startMinuteAdapter = new StepNumericAdapter(context, minute, maxMinute,
                "%2d分", minuteStep);
        startMinuteAdapter.setPart(1);
        startMinuteAdapter.setTextSize(14);
        startMinuteAdapter.setCurrentHour(wheels[0].getCurrentItem());
        startMinuteAdapter.setFirstHour(0);
        wheels[1].setViewAdapter(startMinuteAdapter);
        wheels[1].setCurrentItem(current);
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
        }
        // Finishing a scroll on any wheel checks both pairs, so an idle start pair is rebuilt even
        // when an end wheel stopped, and the same holds for the end pair.
        if (scrollingFlags[0] == false && scrollingFlags[1] == false) {
            updateStartWheels();
        }

        if (wheel.equals(wheels[2])) {
            scrollingFlags[2] = false;
        } else if (wheel.equals(wheels[3])) {
            scrollingFlags[3] = false;
        }

        if (scrollingFlags[2] == false && scrollingFlags[3] == false) {
            updateEndWheels();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes during a scroll are skipped; that pair is rebuilt only once onScrollingFinished
        // finds both of its wheels idle.
        if (scrollingFlags[0] == false && scrollingFlags[1] == false) {
            updateStartWheels();
        }
        if (scrollingFlags[2] == false && scrollingFlags[3] == false) {
            updateEndWheels();
        }
    }

    public String getEndTime() {
        StringBuffer sb = new StringBuffer();
        // The hour offset comes from startHourAdapter; both hour adapters are built with a minimum
        // of 0, so the position is the hour.
        int currentItem = wheels[2].getCurrentItem() + startHourAdapter.minValue;
        // Hour and minute are padded to two digits, e.g. hour 9 with minute 0 gives "09:00".
        sb.append((currentItem >= 10 ? currentItem + "" : "0" + currentItem) + ":");
        currentItem = getEndMinute();
        sb.append(currentItem >= 10 ? "" + currentItem : "0" + currentItem);
        return sb.toString();
    }

    public String getStartTime() {
        StringBuffer sb = new StringBuffer();
        int currentItem = wheels[0].getCurrentItem() + startHourAdapter.minValue;
        sb.append((currentItem >= 10 ? currentItem + "" : "0" + currentItem) + ":");
        currentItem = getStartMinute();
        sb.append(currentItem >= 10 ? "" + currentItem : "0" + currentItem);
        return sb.toString();
    }

    /**
     * Empty strings leave the wheels as they are; each time must split on ":" into at least two
     * parts.
     */
    public void setTime(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        try {
            String[] tmp;
            tmp = startTime.split(":");
            if (tmp != null && tmp.length > 1) {
                int hour = Integer.parseInt(tmp[0]);
                int minute = Integer.parseInt(tmp[1]);
                // Hours map straight to positions because the hour wheels start at 0; minutes are
                // divided by minuteStep and truncated, e.g. "08:35" gives hour position 8 and
                // minute position 3, which reads back as 30.
                wheels[0].setCurrentItem(hour);
                wheels[1].setCurrentItem(minute / minuteStep);
            }
            tmp = endTime.split(":");
            if (tmp != null && tmp.length > 1) {
                int hour = Integer.parseInt(tmp[0]);
                int minute = Integer.parseInt(tmp[1]);
                wheels[2].setCurrentItem(hour);
                wheels[3].setCurrentItem(minute / minuteStep);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
