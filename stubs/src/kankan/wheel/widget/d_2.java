// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the change listener its callers implement, under the short name they use.
package kankan.wheel.widget;

/** Hears the wheel's current item move from [oldValue] to [newValue]. */
public interface d_2 {
    void c(WheelView wheel, int oldValue, int newValue);
}
