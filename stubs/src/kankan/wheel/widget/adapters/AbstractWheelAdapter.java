// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the adapter base its callers extend.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Gives the wheel its rows: how many, and the view of each (convertView may be reused). */
public abstract class AbstractWheelAdapter {
    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
