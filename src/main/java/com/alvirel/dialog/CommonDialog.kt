package com.alvirel.dialog

import android.content.Context
import com.alvirel.comdialog.v2.ConfirmDialog

/**
 * The app's common confirm dialog: [type] 0 asks with cancel/confirm, 1 informs with one button.
 */
open class CommonDialog(context: Context, type: Int) : ConfirmDialog(context, type)
