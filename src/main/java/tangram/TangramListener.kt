package tangram

import callback.TangramEventListener

/**
 * Display steps of a template card: loaded, shown, closed by the user, or dismissed (nothing to
 * show).
 */
interface TangramListener : TangramEventListener {
    fun onLoaded()
    fun onClose()
    fun onDismiss()
    fun onShow()

    override fun onStateChanged(state: Int) {
        when (state) {
            TangramEventListener.STATE_LOADED -> {
                onLoaded()
                onShow()
            }
            TangramEventListener.STATE_CLOSED -> onClose()
            TangramEventListener.STATE_FAILED, TangramEventListener.STATE_EMPTY,
            TangramEventListener.STATE_DISMISSED -> onDismiss()
        }
    }
}
