// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): a wheel of texts, with the members its callers use.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A row per item of an array, showing the item's text. */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {
    protected final Context context;
    private final T[] items;
    private int textSize = 16;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** The rows' text size in sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The text of the row [index]; null outside the items. */
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setText(getItemText(index));
        return view;
    }
}
