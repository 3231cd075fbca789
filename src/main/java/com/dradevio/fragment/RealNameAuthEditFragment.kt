/*
 * Shows a form for a real name and an ID number, keeps the submit button enabled only while both
 * look complete, and sends them with RealNameAuthRequest. newInstance puts any earlier values into
 * the arguments, initView finds the views and attaches watchers, and initData then fills the
 * fields from those arguments. On submit the inputs are checked, stored in AuthRecorder and sent.
 * The callback hands the outcome to the host RealNameAuthActivity, which switches to the status
 * screen. The request field holds the one pending request, so it can be cancelled on resubmit or
 * when the fragment is destroyed.
 */
package com.dradevio.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.alvirel.activity.FragmentBase
import com.alvirel.net.RealNameAuthRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.acom.AuthRecorder
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.activity.RealNameAuthActivity
import com.dradevio.uufreight.R

import finals.view.LineIDCardEditView

import org.json.JSONObject

class RealNameAuthEditFragment : FragmentBase() {

    /**
     * 姓名
     */
    private var realNameInput: EditText? = null

    /**
     * 身份证号
     */
    private var idCardInput: LineIDCardEditView? = null

    /**
     * 提交按钮
     */
    private var submitView: TextView? = null

    /**
     * 提交请求
     */
    private var request: RealNameAuthRequest? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_real_name_auth_edit
    }


    /**
     * Pre-fills the inputs from the keys set by newInstance; a missing or empty value leaves that
     * field untouched. The views are dereferenced with !!, so this depends on initView having run
     * first.
     */
    override fun initData(bundle: Bundle?) {
        arguments?.let {
            val realName = it.getString("RealName")
            val idNumber = it.getString("IDNumber")
            if (!TextUtils.isEmpty(realName)) {
                realNameInput!!.setText(realName)
            }
            if (!TextUtils.isEmpty(idNumber)) {
                idCardInput!!.setText(idNumber)
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        realNameInput = rootView!!.findViewById<EditText>(R.id.et_real_name)
        idCardInput = rootView!!.findViewById<LineIDCardEditView>(R.id.et_id_number)
        submitView = rootView!!.findViewById<TextView>(R.id.tv_summit)
        // One watcher is shared by both inputs, so an edit in either one re-evaluates the submit
        // button state.
        val watch = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                updateSubmitEnabled()
            }
        }
        realNameInput!!.addTextChangedListener(watch)
        idCardInput!!.addFormatWatcher()
        idCardInput!!.addTextChangedListener(watch)

        var index: Int
        val idNumber = systemApp.getUserInfo().getSavedIdNumber().let { it ?: "" }
        val buf = StringBuilder(idNumber)
        val len = idNumber.length
        index = 0
        while (index < len) {
            if (index == 3 || index == 8) {
                buf.insert(index, " ")
            }
            index++
        }

        // Clicks always go through submitAuth, which validates again rather than trusting the
        // button's enabled state.
        submitView!!.setOnClickListener {
            submitAuth()
        }
    }

    /**
     * Cancels any pending request and clears the field before the base class teardown runs.
     */
    override fun onDestroy() {
        cancelRequest()
        super.onDestroy()
    }

    /**
     * 更新提交按钮可点击状态
     */
    private fun updateSubmitEnabled() {
        val idNumber = getIdNumberText()
        val realName = getRealNameText()
        // Enabled only with a non-empty name and exactly 18 characters once spaces are removed;
        // for example, a 20-character entry holding 2 spaces counts as 18 and enables the button.
        // The fuller ID check is left to submitAuth.
        submitView!!.isEnabled = !TextUtils.isEmpty(realName) && idNumber.length == 18
    }

    /**
     * 得到当前输入的真实姓名
     */
    private fun getRealNameText(): String {
        return realNameInput?.text?.toString()?:""
    }

    /**
     * 得到当前输入的身份证号
     */
    private fun getIdNumberText(): String {
        val idNumberText = idCardInput?.text?.toString()?:""
        return idNumberText.replace(" ", "")
    }

    /**
     * 取消提交请求
     */
    private fun cancelRequest() {
        // Does nothing when no request is pending; otherwise it cancels the request and drops the
        // reference, so a second call is a no-op.
        request?.let {
            it.cancel()
            request = null
        }
    }

    /**
     * 提交认证信息
     */
    private fun submitAuth() {
        val realName = getRealNameText()
        if (TextUtils.isEmpty(realName)) {
            ToastUtils.showToast(systemApp.getAppContext(), "姓名不能为空!")
            return
        }
        val idNumber = getIdNumberText()
        // Length is tested first, then NumberFormatter.isValidIdNumber applies its own check;
        // either failure shows a toast and sends nothing.
        if (idNumber.length != 18 || !NumberFormatter.isValidIdNumber(idNumber)) {
            ToastUtils.showToast(systemApp.getAppContext(), "身份证号输入不正确!")
            return
        }
        // The input is stored in AuthRecorder before sending, so it stays stored even if the
        // request later fails or is cancelled.
        saveAuthInfo(realName, idNumber)
        // Drops any earlier request so that only the newest one is tracked in the field.
        cancelRequest()
        val net = RealNameAuthRequest(hostActivity, object : NetCallbacks.NetCallback {
            override fun onSuccess(data: Any?, result: NetResult.ResponseCode?) {
                val msg = result?.message
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(systemApp.getAppContext(), msg)
                }
                notifyAuthSuccess(realName, idNumber)
                request = null
            }

            override fun onFailure(data: Any?, result: NetResult.ResponseCode?) {
                val code = result?.code
                // A null code or any code other than 100 is reported as a rejection carrying the
                // server message, which may be null.
                if (null == code || code != 100) {
                    val msg = result?.message
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(systemApp.getAppContext(), msg)
                    }
                    notifyAuthFailure(realName, idNumber, msg)
                } else {
                    // 已认证成功
                    try {
                        // Code 100 is handled as success. If the response Body is valid JSON, its
                        // UserGradeRewardMsg is toasted; any parsing exception is printed and
                        // success is still reported.
                        val body = result!!.json.optString("Body")
                        if (ToastUtils.isValidJson(body)) {
                            val json = JSONObject(body)
                            val rewardMsg: String = json.optString("UserGradeRewardMsg")
                            if (!TextUtils.isEmpty(rewardMsg)) {
                                ToastUtils.showToast(systemApp.getAppContext(), rewardMsg)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    notifyAuthSuccess(realName, idNumber)
                }
                // Every callback path clears request, so a later cancelRequest does not touch a
                // finished call.
                request = null
            }

            override fun onCancel(data: Any?) {
                request = null
            }

        })
        // The request is stored before submit, so cancelRequest can reach it while it is in
        // flight.
        this.request = net
        net.submit(realName, idNumber)
    }

    /**
     * 更新认证成功
     */
    private fun notifyAuthSuccess(realName: String, idNumber: String) {
        // The status screen is shown only when the host is RealNameAuthActivity; the recorder is
        // updated either way.
        if (null != hostActivity && hostActivity is RealNameAuthActivity) {
            (hostActivity as RealNameAuthActivity).showStatusFragment(
                realName,
                idNumber,
                1,
                ""
            )
        }
        // 清除之前存储的状态
        val recorder = AuthRecorder(systemApp.getAppContext())
        // Sets status to 1 and blanks the name, ID and message written by saveAuthInfo and earlier
        // failures.
        recorder.status = 1
        recorder.realName = ""
        recorder.idNumber = ""
        recorder.message = ""
    }

    /**
     * 更新认证失败
     */
    private fun notifyAuthFailure(realName: String, idNumber: String, msg: String?) {
        if (null != hostActivity && hostActivity is RealNameAuthActivity) {
            (hostActivity as RealNameAuthActivity).showStatusFragment(
                realName,
                idNumber,
                0,
                msg
            )
        }
        // Leaves the name and ID from saveAuthInfo in place and stores status 1 together with the
        // failure message.
        val recorder = AuthRecorder(systemApp.getAppContext())
        recorder.status = 1
        recorder.message = msg
    }

    /**
     * 存储输入的认证信息
     */
    private fun saveAuthInfo(realName: String, idNumber: String) {
        val recorder = AuthRecorder(systemApp.getAppContext())
        recorder.realName = realName
        recorder.idNumber = idNumber
    }


    companion object RealNameAuthEditFactory {
        /**
         * The keys here must match those read in initData; either value may be null, and initData
         * then skips that field.
         */
        fun newInstance(realName: String?, idNumber: String?): RealNameAuthEditFragment {
            val fragment = RealNameAuthEditFragment()
            val arguments = Bundle()
            arguments.putString("IDNumber", idNumber)
            arguments.putString("RealName", realName)
            fragment.arguments = arguments
            return fragment
        }
    }

}
