// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the adapter base its callers extend.
package kankan.wheel.widget.adapters

import android.view.View
import android.view.ViewGroup

/** Gives the wheel its rows: how many, and the view of each ([convertView] may be reused). */
abstract class AbstractWheelAdapter {
    abstract fun getItemsCount(): Int

    abstract fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View
}
