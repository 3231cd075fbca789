package com.alvirel.dialog

import android.app.Dialog
import android.content.Context
import com.alvirel.view.NoticeRecipientView

/**
 * The dialog that offers to tell the recipient about the order ([NoticeRecipientView]).
 */
class NoticeDialog(context: Context) : Dialog(context) {

    /** What the recipient notice's buttons do. */
    interface NoticeRecipientCallback {
        fun onClose()

        fun onWeixinClick()
    }

    private val noticeView = NoticeRecipientView(context)

    init {
        setContentView(noticeView)
    }

    fun setNoticeRecipientClick(callback: NoticeRecipientCallback?) {
        noticeView.setNoticeRecipientClick(callback)
    }
}
