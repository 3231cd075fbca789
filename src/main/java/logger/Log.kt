package logger

/** The app's debug log (the system log). */
object Log {
    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }
}
