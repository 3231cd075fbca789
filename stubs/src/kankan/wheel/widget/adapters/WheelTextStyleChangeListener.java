// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the text-colour callback of its wheel.
package kankan.wheel.widget.adapters;

/** The text colours of the wheel's rows: the current row's and the others'. */
public interface WheelTextStyleChangeListener {
    int getCurrentItemTextColor();

    int getOtherItemTextColor();
}
