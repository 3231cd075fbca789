// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the scrolling listener its callers implement, under the short name they use.
package kankan.wheel.widget;

/** Hears a wheel start ([a]) and end ([b]) a scroll. */
public interface b_2 {
    void a(WheelView wheel);

    void b(WheelView wheel);
}
