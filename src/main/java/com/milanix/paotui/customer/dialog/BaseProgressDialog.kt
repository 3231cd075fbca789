package com.milanix.paotui.customer.dialog

import android.content.Context

/**
 * 标准进度条弹窗
 */
class BaseProgressDialog(context: Context, message: String?) : com.alvirel.common.dialog.BaseProgressDialog(context, message, 0)
