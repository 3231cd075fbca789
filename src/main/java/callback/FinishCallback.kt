package callback

import android.view.View

/**
 * Hears that an animation view finished its run (the certification animations).
 */
fun interface FinishCallback {
    fun onFinish(view: View)
}
