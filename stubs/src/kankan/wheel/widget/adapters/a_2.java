// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the adapter base under the short names some callers use ([a] the count, [b] a row).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 extends AbstractWheelAdapter {
    public abstract int a();

    public abstract View b(int index, View convertView, ViewGroup parent);

    @Override
    public int getItemsCount() {
        return a();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return b(index, convertView, parent);
    }
}
