// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the scrolling listener its callers implement.
package kankan.wheel.widget;

/** Hears a wheel start and end a scroll. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
