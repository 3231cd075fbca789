// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the wheel of numbers its callers' adapters extend, with the short member names they
// read ([n] the first value, [o] the last).
package kankan.wheel.widget.adapters;

import android.content.Context;
import java.util.Locale;

/** A row per number from [n] to [o], each shown through the format (e.g. "%2d月"). */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {
    /** The first and the last value. */
    public int n;
    public int o;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, null);
        this.n = minValue;
        this.o = maxValue;
        this.format = format;
    }

    /** The value of the row [index]. */
    protected int valueAt(int index) {
        return n + index;
    }

    @Override
    public int a() {
        return o - n + 1;
    }

    @Override
    public CharSequence i(int index) {
        if (index < 0 || index >= a()) {
            return null;
        }
        int value = valueAt(index);
        return format == null ? Integer.toString(value) : String.format(Locale.CHINA, format, value);
    }
}
