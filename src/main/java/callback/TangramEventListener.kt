package callback

/**
 * Life of a template render, by state: one of the STATE_ constants.
 */
interface TangramEventListener {
    fun onStateChanged(state: Int)

    companion object {
        const val STATE_LOADING = 0
        const val STATE_LOADED = 1
        const val STATE_FAILED = 2
        const val STATE_EMPTY = 3
        const val STATE_CLOSED = 4
        const val STATE_DISMISSED = 5
    }
}
