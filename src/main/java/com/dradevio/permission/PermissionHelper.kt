package com.dradevio.permission

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.dradevio.permission.impl.normal.PermissionUtil

/**
 * Asks the system for runtime permissions for [activity] and reports, for each permission asked,
 * whether it is granted. Built in the activity's onCreate, where it registers for the answer.
 */
class PermissionHelper(private val activity: ComponentActivity) {

    private var callback: ((Array<String>?, BooleanArray) -> Unit)? = null

    private var requested: Array<String>? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        report { result[it] ?: PermissionUtil.hasPermission(activity, it) }
    }

    fun setCallback(callback: (Array<String>?, BooleanArray) -> Unit) {
        this.callback = callback
    }

    /**
     * Only the permissions not granted yet are asked; when none is left (or none is given) the
     * answer comes at once.
     */
    fun requestPermissions(permissions: Array<String>?) {
        requested = permissions
        val missing = permissions?.filterNot { PermissionUtil.hasPermission(activity, it) } ?: emptyList()
        if (missing.isEmpty()) {
            report { true }
        } else {
            launcher.launch(missing.toTypedArray())
        }
    }

    private fun report(granted: (String) -> Boolean) {
        val asked = requested
        callback?.invoke(asked, BooleanArray(asked?.size ?: 0) { granted(asked!![it]) })
    }
}
