package listener

import callback.TangramCallback

/**
 * Click in a rendered template: its type, the clicked item's data (JSON) and an extra value.
 */
interface TangramClickListener : TangramCallback {
    fun onClick(type: String?, data: String?, extra: String?)

    override fun onEvent(type: String?, data: String?, extra: String?) {
        onClick(type, data, extra)
    }
}
