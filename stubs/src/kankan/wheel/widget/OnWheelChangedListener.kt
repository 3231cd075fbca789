// Stands in for the wheel-picker library (kankan.wheel, a changed copy that is on no public
// registry): the listener its callers pass, written from them.
package kankan.wheel.widget

/** Hears the wheel's current item move from [oldValue] to [newValue]. */
fun interface OnWheelChangedListener {
    fun onChanged(wheel: WheelView?, oldValue: Int, newValue: Int)
}
