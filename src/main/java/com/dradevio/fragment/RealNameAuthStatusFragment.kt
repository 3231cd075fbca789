/*
 * Displays the outcome of a real-name check: the name, a masked ID number, and a passed or failed
 * state. newInstance packs the values into arguments, initView looks up the views, and initData
 * then reads the arguments and calls showStatus, which needs those views already set. In the
 * failed state a retry button sets AuthRecorder status to 0. It then asks the host
 * RealNameAuthActivity to return to the edit form with the same name and ID.
 */
package com.dradevio.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alvirel.activity.FragmentBase
import com.milanix.paotui.customer.acom.AuthRecorder
import com.dradevio.activity.RealNameAuthActivity
import com.dradevio.ui.R

class RealNameAuthStatusFragment : FragmentBase() {

    /**
     * 状态图片
     */
    private var statusIcon: ImageView? = null

    /**
     * 状态文字
     */
    private var statusText: TextView? = null

    /**
     * 提示文字
     */
    private var tipsText: TextView? = null

    /**
     * 实名
     */
    private var realNameText: TextView? = null

    /**
     * 身份证号
     */
    private var idNumberText: TextView? = null

    /**
     * 重新认证
     */
    private var retryButton: TextView? = null



    override fun getLayoutId(): Int {
        return com.dradevio.uufreight.R.layout.fragment_real_name_auth_status
    }


    /**
     * Shows the given status only when both name and ID are non-empty. Otherwise it falls back to
     * the failed layout with blank values and a fixed error message. IsCertification defaults to
     * 0, which takes the failed branch.
     */
    override fun initData(bundle: Bundle?) {
        arguments?.let {
            val realName = it.getString("RealName")
            val idNumber = it.getString("IDNumber")
            val status = it.getInt("IsCertification",0)
            val errorMsg = it.getString("errorMsg")
            if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNumber)) {
                showStatus(realName,idNumber,status,errorMsg)
            }else{
                showStatus("","",0,"数据异常")
            }

        }
    }

    /**
     * These lookups must happen before initData, because showStatus dereferences every one of
     * these fields with !!.
     */
    override fun initView(bundle: Bundle?) {
        statusIcon  = rootView!!.findViewById(com.dradevio.uufreight.R.id.iv_auth_status)
        statusText  = rootView!!.findViewById(com.dradevio.uufreight.R.id.tv_auth_status)
        tipsText  = rootView!!.findViewById(com.dradevio.uufreight.R.id.tv_auth_tips)
        realNameText  = rootView!!.findViewById(com.dradevio.uufreight.R.id.tv_real_name)
        idNumberText  = rootView!!.findViewById(com.dradevio.uufreight.R.id.tv_id_number)
        retryButton  = rootView!!.findViewById(com.dradevio.uufreight.R.id.tv_retry_auth)
    }


    /**
     * 显示状态
     */
    private fun showStatus(realName: String?,idNumber:String?,isCertification:Int,errorMsg:String?){
        realNameText!!.let {
            it.text =realName
        }

        // Keeps the first 3 and last 2 characters around a fixed mask; "ABCDEFGHIJKLMNOPQR"
        // becomes "ABC *** **** **** **QR". A 4-character ID repeats characters, e.g. "ABCD" gives
        // "ABC *** **** **** **CD".
        val builder = StringBuilder()
        // A null ID, or one of 3 characters or fewer, leaves the ID text empty.
        if (idNumber != null && idNumber.length > 3) {
            builder.append(idNumber.substring(0, 3))
            builder.append(" *** **** **** **")
            builder.append(idNumber.substring(idNumber.length - 2))
        }
        idNumberText!!.let {
            it.text = builder.toString()
        }
        // Only the value 1 counts as passed; any other value shows the failure layout with the
        // retry button.
        if(isCertification == 1){
            statusIcon!!.let {
                it.setImageResource(R.drawable.real_name_auth_success)
            }
            statusText!!.let {
                it.text =  "已认证"
            }
            tipsText!!.let {
                it.visibility = View.GONE
            }
            retryButton!!.let {
                it.visibility = View.GONE
            }
        }else{
            statusIcon!!.let {
                it.setImageResource(R.drawable.real_name_auth_fail)
            }
            statusText!!.let {
                it.text =  "实名认证未通过"
            }
            // The tip line is visible only when a message was passed in, so a null or empty
            // message hides it.
            if(!TextUtils.isEmpty(errorMsg)){
                tipsText!!.let {
                    it.visibility = View.VISIBLE
                    it.text = errorMsg
                }
            }else{
                tipsText!!.let {
                    it.visibility = View.GONE
                }
            }
            retryButton!!.let {
                it.visibility = View.VISIBLE
                // Retrying sets the recorder status to 0 and reopens the edit form pre-filled with
                // the unmasked name and ID passed to showStatus. The form is reopened only under
                // RealNameAuthActivity.
                it.setOnClickListener {
                    val recorder = AuthRecorder(systemApp.getAppContext())
                    recorder.status = 0
                    if (null != hostActivity && hostActivity is RealNameAuthActivity) {
                        (hostActivity as RealNameAuthActivity).showEditFragment(realName,idNumber)
                    }
                }
            }
        }
    }


    companion object RealNameAuthStatusFactory {
        /**
         * The keys here must match those read in initData. A null name or ID makes initData show
         * the fallback failure instead of these values.
         */
        fun newInstance(realName: String?,idNumber:String?,isCertification:Int,errorMsg:String?): RealNameAuthStatusFragment {
            val fragment = RealNameAuthStatusFragment()
            val arguments = Bundle()
            arguments.putString("IDNumber", idNumber)
            arguments.putString("RealName", realName)
            arguments.putInt("IsCertification", isCertification)
            arguments.putString("errorMsg", errorMsg)
            fragment.arguments = arguments
            return fragment
        }
    }

}
