// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): a plain vertical wheel with the members its callers use (the short names K, g and F
// are theirs). It shows the current row between its neighbours; a tap on a neighbour or a drag
// moves the current row.
package kankan.wheel.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kankan.wheel.widget.adapters.AbstractWheelAdapter
import kankan.wheel.widget.adapters.f_2

class WheelView(context: Context) : LinearLayout(context) {

    private var adapter: AbstractWheelAdapter? = null
    private val listeners = ArrayList<OnWheelChangedListener>()
    private var textStyle: f_2? = null
    private var downY = 0f

    private var current = 0

    /** The index of the current row. */
    val currentItem: Int
        get() = current

    init {
        orientation = VERTICAL
    }

    /** The mask colours: above the current row, below it, and behind it. */
    fun K(top: Int, bottom: Int, center: Int) {
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(top, center, bottom))
    }

    /** Whether the mask follows the rows' height; the rows here always fill the wheel evenly. */
    fun setCustomMaskHeight(custom: Boolean) {
    }

    fun setWheelTextStyleChangeListener(listener: f_2?) {
        textStyle = listener
        showRows()
    }

    fun addChangingListener(listener: OnWheelChangedListener) {
        listeners.add(listener)
    }

    fun removeChangingListener(listener: OnWheelChangedListener) {
        listeners.remove(listener)
    }

    /** The same as [addChangingListener]. */
    fun g(listener: OnWheelChangedListener) = addChangingListener(listener)

    /** The same as [removeChangingListener]. */
    fun F(listener: OnWheelChangedListener) = removeChangingListener(listener)

    fun setViewAdapter(adapter: AbstractWheelAdapter?) {
        this.adapter = adapter
        showRows()
    }

    fun setCurrentItem(index: Int) {
        val count = adapter?.getItemsCount() ?: 0
        if (count == 0) return
        val target = index.coerceIn(0, count - 1)
        val old = current
        current = target
        showRows()
        if (old != target) {
            listeners.toList().forEach { it.onChanged(this, old, target) }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_UP -> {
                val rowHeight = if (childCount > 0) height / childCount else 0
                if (rowHeight > 0) {
                    val moved = ((downY - event.y) / rowHeight).toInt()
                    val step = if (moved != 0) moved else (event.y / rowHeight).toInt() - ROWS / 2
                    setCurrentItem(currentItem + step)
                }
            }
        }
        return true
    }

    private fun showRows() {
        removeAllViews()
        val wheelAdapter = adapter ?: return
        for (i in currentItem - ROWS / 2..currentItem + ROWS / 2) {
            val row: View = if (i in 0 until wheelAdapter.getItemsCount()) {
                wheelAdapter.getItem(i, null, this)
            } else {
                View(context)
            }
            colourText(row, if (i == currentItem) textStyle?.a() else textStyle?.b())
            addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    private fun colourText(view: View, color: Int?) {
        if (color == null) return
        if (view is TextView) view.setTextColor(color)
        if (view is ViewGroup) for (i in 0 until view.childCount) colourText(view.getChildAt(i), color)
    }

    private companion object {
        const val ROWS = 3
    }
}
