package listener

import callback.TangramEventListener

/**
 * Load steps of a template render: started, finished, failed, or loaded with nothing to show.
 */
interface TangramLoadListener : TangramEventListener {
    fun onLoadStart()
    fun onLoadFinish()
    fun onLoadFailed()
    fun onLoadEmpty()

    override fun onStateChanged(state: Int) {
        when (state) {
            TangramEventListener.STATE_LOADING -> onLoadStart()
            TangramEventListener.STATE_LOADED -> onLoadFinish()
            TangramEventListener.STATE_FAILED -> onLoadFailed()
            TangramEventListener.STATE_EMPTY -> onLoadEmpty()
        }
    }
}
