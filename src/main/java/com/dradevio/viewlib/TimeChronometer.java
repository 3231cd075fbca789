/*
 * Countdown built on Chronometer's once-a-second tick. startCountdown disables the view and starts
 * ticking from now, and each tick computes the remaining milliseconds and shows them through the
 * wait text. Once time is up, finishCountdown stops it, re-enables it and shows the end text. A
 * registered TimeChronometerListener hears each tick and the finish.
 */
package com.dradevio.viewlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class TimeChronometer extends BaseChronometer {
    /**
     * These defaults are used unless the layout supplies a non-empty chronometerEndText or
     * chronometerWaitText. waitText is a format string whose %d receives the whole seconds left.
     */
    String endText = "重新发送";
    String waitText = "重发(%d)";
    int interval;

    public TimeChronometer(Context context) {
        this(context, null);
    }

    public TimeChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Repeated because the call from BaseChronometer's constructor runs before this class's
        // field initializers, which then reset endText and waitText to their defaults.
        applyAttributes(context, attrs);
        setupTickListener();
    }

    private void setupTickListener() {
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                TimeChronometer.this.onTick(chronometer);
            }
        });
    }

    // Counts down from the interval in seconds; finishes once the remaining time runs out
    private void onTick(Chronometer chronometer) {
        long myBase = chronometer.getBase();
        long timeNow = SystemClock.elapsedRealtime();
        long timePass = timeNow - myBase;
        // Example: interval 60 with 500 ms elapsed gives 59500 ms left. With interval 0, the first
        // tick finishes at once.
        long timeNeedWait = getInterval() * 1000 - timePass;
        if (timeNeedWait <= 0) {
            finishCountdown();
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            setText(formatText(timeNeedWait));
            if (listener != null) {
                listener.onTick(timeNeedWait);
            }
        }
    }

    @Override
    protected void applyAttributes(Context context, AttributeSet attrs) {
        super.applyAttributes(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.TimeChronometer);
            String endText = a.getString(R.styleable.TimeChronometer_chronometerEndText);
            String waitText = a.getString(R.styleable.TimeChronometer_chronometerWaitText);
            if (!TextUtils.isEmpty(endText)) {
                this.endText = endText;
            }
            if (!TextUtils.isEmpty(waitText)) {
                this.waitText = waitText;
            }
            a.recycle();
        }
    }

    protected CharSequence formatText(long timeDelta) {
        // Integer division truncates, so 59500 ms shows as 59 and anything under a second shows 0.
        return String.format(waitText, timeDelta / 1000);
    }

    public void startCountdown(int interval) {
        this.interval = interval;
        setEnabled(false);
        // The base marks the start, and onTick measures elapsed time from this call.
        setBase(SystemClock.elapsedRealtime());
        start();
    }

    public void finishCountdown() {
        stop();
        setEnabled(true);
        setText(endText);
    }

    protected long getInterval() {
        return interval;
    }

    TimeChronometerListener listener;

    public void setOnTimeChronometerListener(TimeChronometerListener listener) {
        this.listener = listener;
    }

    public interface TimeChronometerListener {
        void onTick(long timeDelta);

        void onFinish();
    }
}
