package tangram

import callback.TangramCallback

/**
 * Jump asked by a template card: its type, the card's model (JSON) and the card id.
 */
interface TangramJumpListener : TangramCallback {
    fun onJump(type: String?, model: String?, id: String?)

    override fun onEvent(type: String?, data: String?, extra: String?) {
        onJump(type, data, extra)
    }
}
