// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the change listener under its long name; the wheel takes it as a d_2.
package kankan.wheel.widget;

/** Hears the wheel's current item move from oldValue to newValue. */
public interface OnWheelChangedListener extends d_2 {
    void onChanged(WheelView wheel, int oldValue, int newValue);

    @Override
    default void c(WheelView wheel, int oldValue, int newValue) {
        onChanged(wheel, oldValue, newValue);
    }
}
