package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Tells the app's processes apart.
 */
object ProcessHelper {

    /**
     * true in the process named after the package. When the process name cannot be found, the
     * process counts as the main one.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val name = processName(context) ?: return true
        return name == context.packageName
    }

    private fun processName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { if (it.isNotEmpty()) return it }
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
