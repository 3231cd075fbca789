/*
 * Shows a dialog as a full-width activity that the back key cannot close, configured by the
 * "DialogType" and "Message" intent extras. onCreate runs its steps in a fixed order.
 * readIntentExtras sets dialogType and showCancel. initDialog then builds the DialogView from
 * those values and fills in its texts. Finally the window is sized. The positive button either
 * hands off to a re-login or closes the activity, depending on dialogType.
 */
package com.alvirel.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.comdialog.v2.ConfirmDialog
import com.alvirel.comdialog.v2.DialogView
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.util.AppUtils
import v2.Route

@Route(path = "/activity/commondialogactivity")
class CommonDialogActivity : BaseActivity(), ConfirmDialog.OnButtonClickListener {
    var dialog:DialogView? = null
    var showCancel  = 0
    var dialogType = 0
    var message:String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initDialog()
        setDialogWindowSize()
    }

    private fun readIntentExtras() {
        dialogType = intent.getIntExtra("DialogType", 0)
        message = intent.getStringExtra("Message")
        // Types 0, 1 and 3 give button mode 1. Every other type, for example 4, gives 0.
        showCancel = if (dialogType == 0 || dialogType == 1 || dialogType == 3) {
            1
        } else {
            0
        }
    }


    private fun initDialog() {
        dialog = DialogView(this)
        dialog?.setButtonMode(showCancel)
        // The dialog view becomes the activity content, so the view finder set next resolves ids
        // through this activity's findViewById.
        setContentView(dialog!!.createView(0))
        dialog?.setViewFinder{id ->
            findViewById<View>(id)
        }
        dialog?.setOnButtonClickListener(this)
        // Types 0 and 3 replace an empty or null message: type 0 with an empty string and type 3
        // with a fixed text. Types 1 and 4 pass the extra as is, even null. Any other type sets no
        // texts.
        if (dialogType == 0) {
            setPositiveText("重新登录")
            setTitle("您的密码已被更改")
            if (!TextUtils.isEmpty(message)) {
                setMessageText(message)
            } else {
                setMessageText("")
            }
        } else if (dialogType == 1) {
            setPositiveText("确定")
            setTitle("提示")
            setMessageText(message)
        } else if (dialogType == 3) {
            setPositiveText("重新登录")
            setTitle("提示")
            if (!TextUtils.isEmpty(message)) {
                setMessageText(message)
            } else {
                setMessageText("您的帐号在其他UU平台进行了手机号修改操作，请重新登录！")
            }
        } else if (dialogType == 4) {
            setPositiveText("确定")
            setMessageText(message)
        }
        // This runs after the texts are set. Type 4 hides the title and left-aligns the message;
        // every other type shows the title and centers the message.
        updateContentGravity()
    }

    private fun setDialogWindowSize() {
        this.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    private fun updateContentGravity() {
        if (dialogType == 4) {
            dialog?.getTitleView()?.visibility = View.GONE
            dialog?.getMessageView()?.gravity = Gravity.LEFT
        } else {
            dialog?.getTitleView()?.visibility = View.VISIBLE
            dialog?.getMessageView()?.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    // 屏蔽返回键
    override fun onBackPressed() {}
    /**
     * Only which == 1 is acted on. Any other value leaves the dialog open.
     */
    override fun onButtonClick(dialog: BaseDialog?, which: Int) {
        if (which == 1) {
            handleConfirm()
        }
    }

    private fun handleConfirm() {
        // Types 0 and 3 call AppUtils.reLogin and do not finish here. All other types, including
        // unknown ones, just finish.
        if (dialogType == 0 || dialogType == 3) {
            AppUtils.reLogin(this, appHelper)
        } else if (dialogType == 1) {
            finish()
        } else {
            finish()
        }
    }

    fun setSubtitle(subtitle: String?) {
        dialog?.setSubtitle(subtitle)
    }

    fun setMessageText(message: CharSequence?) {
        dialog?.setMessage(message)
    }

    fun setTitle(title: String?) {
        dialog?.setTitle(title)
    }

    fun setPositiveText(positiveText: String?) {
        dialog?.setPositiveText(positiveText)
    }
}
