package com.dradevio.util

import android.os.SystemClock

/**
 * The first step of the app's start, run before the application's own onCreate.
 */
object StartupUtil {

    /**
     * elapsedRealtime when the start began, 0 before [init].
     */
    @JvmStatic
    var startElapsed: Long = 0
        private set

    /**
     * Notes the start time and installs the crash handler: an uncaught exception is reported
     * and the kept reports flushed before the previous handler ends the process.
     */
    @JvmStatic
    fun init() {
        if (startElapsed != 0L) return
        startElapsed = SystemClock.elapsedRealtime()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            ErrorReporter.report(null, throwable)
            ErrorReporter.flush(null)
            previous?.uncaughtException(thread, throwable)
        }
    }
}
