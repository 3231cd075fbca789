/*
 * Builds the common-function block of the mine screen from one layout: four clickable entries, a
 * recharge bar and a message dot. Clicks on the entries become AdapterView.OnItemClickListener
 * calls whose position comes from the shared companion values, and the same listener is also given
 * to the recharge bar. Callers drive state from outside: updateRechargeSection sets the bar and
 * dot, refreshBadges rereads the dot from a presenter, and startRecharge or stopRecharge control
 * the bar's scrolling.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.alvirel.activity.MainSlidMenuRechargeView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.fragment.MinePresenter
import com.milanix.paotui.customer.sql.UserInfoStore

class MineCommonFunctionView(val mContext: Context, set: AttributeSet?) : LinearLayout(mContext, set), View.OnClickListener {

    companion object {
        //功能项
        var selectedPosition = 0
        var walletPosition = 1
        var messagePosition = 2
        var customerServicePosition = 3
        var settingPosition = 4
    }

    private lateinit var btnWallet: LinearLayout
    private lateinit var messageView: LinearLayout
    private lateinit var customerServiceView: LinearLayout
    private lateinit var settingView: LinearLayout

    private lateinit var rechargeView: MainSlidMenuRechargeView
    private lateinit var msgPoint: View

    var mOnItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        // Runs during construction, so every lateinit field is set before any public method can be
        // called.
        initViews()
    }

    private fun initViews() {
        // Passing this as root attaches the layout under this LinearLayout, which lets the
        // findViewById calls below find its views.
        LayoutInflater.from(mContext).inflate(
            R.layout.view_mine_common_function,
            this
        )

        btnWallet = findViewById(R.id.btn_wallet)
        btnWallet.setOnClickListener(this)
        messageView = findViewById(R.id.bt_message_view)
        messageView.setOnClickListener(this)
        customerServiceView = findViewById(R.id.btn_customer_service)
        customerServiceView.setOnClickListener(this)
        settingView = findViewById(R.id.bt_setting_view)
        settingView.setOnClickListener(this)

        rechargeView = findViewById(R.id.recharge_view)
        msgPoint = findViewById(R.id.msg_point)
    }

    /**
     * 更新充值栏文字
     */
    private fun updateRechargeView(bean: UserBean?) {
        if (bean != null) {
            rechargeView.setNoteText(bean.address)
        } else {
            rechargeView.setNoteText("")
        }
    }

    fun startRecharge() {
        rechargeView.startScroll()
    }

    fun stopRecharge() {
        rechargeView.stopScroll()
    }

    fun refreshBadges(presenter: MinePresenter?) {
        // A null presenter hides the dot.
        setMsgPointVisible(presenter != null && presenter.hasMessagePoint())
        rechargeView.resetScroll()
    }

    fun setMsgPointVisible(show: Boolean) {
        if (show)
            msgPoint.visibility = View.VISIBLE
        else
            msgPoint.visibility = View.GONE
    }

    override fun onClick(v: View) {
        // Views are matched by identity, so clicks from any other view are ignored.
        if (v === btnWallet) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(null, v, walletPosition, 0)
            }
        } else if (v === messageView) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(null, v, messagePosition, 0)
            }
        } else if (v === customerServiceView) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(null, v, customerServicePosition, 0)
            }
        } else if (v === settingView) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(null, v, settingPosition, 0)
            }
        }
    }

    fun updateRechargeSection(isLogined: Boolean, userBean: UserBean?, infoResult: UserInfoStore.UserInfoResult?, showMsgPoint: Boolean) {
        if (isLogined) {
            // Only a non-null result with status 0 disables recharging: status 0 gives false,
            // status 1 gives true, and a null result also gives true.
            val available = !(infoResult != null && infoResult.status == 0)
            rechargeView.visibility = View.VISIBLE
            val note = infoResult?.noteText ?: ""
            rechargeView.setRechargeAvailable(available, note)
            // Runs after setRechargeAvailable, so the bean's address, or an empty string for a
            // null bean, is the last text passed to setNoteText.
            updateRechargeView(userBean)
        } else {
            rechargeView.visibility = View.GONE
        }
        // Applied in both branches, so the dot follows showMsgPoint whatever the login state.
        setMsgPointVisible(showMsgPoint)
    }

    fun setOnItemClickListener(AdapterView: AdapterView.OnItemClickListener?) {
        mOnItemClickListener = AdapterView
        // Assigning mOnItemClickListener directly skips this step, so recharge-bar clicks would
        // not reach the new listener.
        rechargeView.setOnItemClickListener(AdapterView)
    }
}
