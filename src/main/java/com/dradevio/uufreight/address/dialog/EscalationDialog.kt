package com.dradevio.uufreight.address.dialog

import android.content.Context

/**
 * The freight search's "address not found" dialog (1 "新增地址", 2 "现有地点有误", 0 "取消"): the
 * app's dialog, its button listener under the freight name.
 */
class EscalationDialog(context: Context) : com.dradevio.dialog.EscalationDialog(context) {

    abstract class ButtonListener : OnButtonClickListener
}
