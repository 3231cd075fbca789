package callback

/**
 * Event a rendered template sends back: its type, its data (JSON) and an extra value.
 */
interface TangramCallback {
    fun onEvent(type: String?, data: String?, extra: String?)
}
