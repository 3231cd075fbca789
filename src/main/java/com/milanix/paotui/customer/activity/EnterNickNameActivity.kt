/*
 * Lets the user edit their nickname. The field is prefilled from appHelper.customerConfig.nickName
 * and focused with the keyboard shown, and the save button sends the text through an
 * IndustrySubmitTask held in saveTask. Starting a new save or destroying the activity cancels the
 * held task first. On success a toast shows the server message or a default text, RESULT_OK is set
 * and the activity finishes; on error only a toast is shown and the screen stays open.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.asyn.net.IndustrySubmitTask
import com.milanix.paotui.lib.util.CustomerPageIntents
import finals.head.AppBar

class EnterNickNameActivity : BaseActivity(), View.OnClickListener {
    var appBar: AppBar? = null
    var nickNameEdit: EditText? = null
    var person_savebtn: View? = null
    /**
     * The single current submit; onSuccess compares the callback's connection against it by
     * identity.
     */
    var saveTask: IndustrySubmitTask? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entername)
        findViews()
        setupViews()
    }

    override fun onDestroy() {
        // The pending request is cancelled before the activity is torn down.
        cancelSave()
        super.onDestroy()
    }

    private fun findViews() {
        appBar = findViewById(R.id.app_bar)
        nickNameEdit = findViewById(R.id.person_nickname)
        person_savebtn = findViewById(R.id.person_savebtn)
        person_savebtn?.setOnClickListener(this)
    }

    private fun setupViews() {
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        nickNameEdit?.apply {
            setText(appHelper.customerConfig.nickName)
            CustomerPageIntents.focusAndShowKeyboard(this)
        }
    }

    private fun cancelSave() {
        // Clearing the field after cancelling makes repeated calls, from saveNickName and
        // onDestroy, a no-op once nothing is pending.
        saveTask?.let { task ->
            task.cancel()
            saveTask = null
        }
    }

    private fun saveNickName(type: Int, nickName: String?) {
        // Any earlier task is dropped so saveTask refers only to the latest submit.
        cancelSave()
        saveTask = IndustrySubmitTask(this, object : NetCallbacks.Callback {
            override fun onSuccess(connection: Any, mCode: NetResult.ResponseCode) {
                // Only a success from the task currently held finishes the screen; one from a
                // replaced task is ignored.
                if (connection === saveTask) {
                    finishWithResult(saveTask?.resultMessage)
                }
            }

            override fun onError(connection: Any, mCode: NetResult.ResponseCode) {
                // Errors leave the activity open so the user can correct the name and tap save
                // again.
                CustomerPageIntents.showToast(this@EnterNickNameActivity, mCode.message)
            }

            override fun onStart(connection: Any) {}
        }).also {
            // Receives the type value 2 and the raw entered text from onClick.
            it.submit(type, nickName)
        }
    }

    private fun finishWithResult(message: String?) {
        // A null or empty server message falls back to a fixed success text.
        CustomerPageIntents.showToast(this, if (TextUtils.isEmpty(message)) "保存成功" else message)
        setResult(RESULT_OK)
        finish()
    }

    override fun onClick(view: View) {
        if (view == person_savebtn) {
            val nickName = nickNameEdit?.text?.toString()
            // Whitespace-only input such as "  " is rejected with a prompt toast; other text is
            // sent untrimmed.
            if (!nickName.isNullOrBlank()) {
                saveNickName(2, nickName)
            } else {
                CustomerPageIntents.showToast(this, "请输入昵称")
            }
        }
    }
}
