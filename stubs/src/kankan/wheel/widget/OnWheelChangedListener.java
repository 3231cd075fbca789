// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the change listener its callers implement.
package kankan.wheel.widget;

/** Hears the wheel's current item move from oldValue to newValue. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
