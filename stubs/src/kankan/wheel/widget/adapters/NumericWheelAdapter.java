// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the wheel of numbers its callers' adapters extend.
package kankan.wheel.widget.adapters;

import android.content.Context;
import java.util.Locale;

/** A row per number from minValue to maxValue, each shown through the format (e.g. "%2d月"). */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {
    /** The first and the last value. */
    public int minValue;
    public int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, null);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** The value of the row [index]. */
    protected int valueAt(int index) {
        return minValue + index;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = valueAt(index);
        return format == null ? Integer.toString(value) : String.format(Locale.CHINA, format, value);
    }
}
