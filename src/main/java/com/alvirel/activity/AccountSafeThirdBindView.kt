/*
 * Compound view showing the WeChat and QQ binding rows. updateBindStates picks each row's binding
 * from the list by type code (1 for WeChat, 2 for QQ), writes the nickname or a fallback text with
 * a colour, and stores the bean in the row's tag. onClick reads that tag back and reports the type
 * and bean to the listener, so the tag is the state shared between refresh and click.
 */
package com.alvirel.activity

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.bean.ThirdBindBean
import com.dradevio.setting.R
import com.dradevio.support.lib.ResourceUtils
import finals.XFrameLayout

/**
 * 第三方账户绑定界面，例如：微信绑定，QQ绑定
 */
class AccountSafeThirdBindView : LinearLayout, View.OnClickListener {
    /**
     * The row's tag holds its bound ThirdBindBean, or null when unbound.
     */
    private var wechatItem: XFrameLayout? = null
    private var wechatState: TextView? = null

    private var qqItem: XFrameLayout? = null
    private var qqState: TextView? = null

    /**
     * item点击对象
     */
    private var itemClickListener: ThirdBindItemClickListener? = null

    /**
     * Only the XML constructor is declared, so the view is meant to be inflated from a layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private fun initLayout(context: Context) {
        // Inflates with this as the root, so the row views become this layout's children and
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.activity_account_safe_third_bind, this)
        bindViews()
    }

    /**
     * 映射子视图
     */
    private fun bindViews() {
        wechatItem = findViewById<XFrameLayout>(R.id.wechat_binding_item)
        wechatItem?.setOnClickListener(this)

        wechatState = findViewById<TextView>(R.id.wechat_binding_state)

        qqItem = findViewById<XFrameLayout>(R.id.qq_binding_item)
        qqItem?.setOnClickListener(this)

        qqState = findViewById<TextView>(R.id.qq_binding_state)
    }

    /**
     * 刷新界面
     * @param bindList
     */
    fun updateBindStates(bindList: MutableList<ThirdBindBean>?) {
        // Type 2 is the QQ row and type 1 the WeChat row, matching the mapping in onClick.
        val bindBean_QQ = findBinding(bindList, 2)
        if (bindBean_QQ != null) {
            qqItem?.tag = bindBean_QQ
            // An empty nickname falls back to the generic bound text.
            if (!TextUtils.isEmpty(bindBean_QQ.nickName)) {
                qqState?.text = bindBean_QQ.nickName
            } else {
                qqState?.text = "已绑定"
            }
            // Bound rows use colour 666666 and unbound rows 999999.
            qqState?.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_666666))
        } else {
            qqItem?.tag = null
            qqState?.text = "未绑定"
            qqState?.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_999999))
        }

        val bindBean_Wechat = findBinding(bindList, 1)
        if (bindBean_Wechat != null) {
            wechatItem?.tag = bindBean_Wechat
            if (!TextUtils.isEmpty(bindBean_Wechat.nickName)) {
                wechatState?.text = bindBean_Wechat.nickName
            } else {
                wechatState?.text = "已绑定"
            }
            wechatState?.setTextColor(ResourceUtils.getColor(this.getContext(), R.color.text_Color_666666))
        } else {
            wechatItem?.tag = null
            wechatState?.setText("未绑定")
            wechatState?.setTextColor(ResourceUtils.getColor(this.getContext(), R.color.text_Color_999999))
        }
    }

    /**
     * 查找对应的绑定
     *
     * @param bindList
     * @param type
     * @return
     */
    private fun findBinding(bindList: MutableList<ThirdBindBean>?, type: Int): ThirdBindBean? {
        // Returns the first entry with the type; a null or empty list yields null, so both rows
        // show as unbound.
        if (bindList != null && !bindList.isEmpty()) {
            for (i in bindList.indices) {
                if (bindList[i].type == type) {
                    return bindList[i]
                }
            }
        }
        return null
    }

    override fun onClick(view: View?) {
        var bindBean: ThirdBindBean? = null

        try {
            // An unbound row's tag is null, so the non-null cast throws; the exception is caught
            // and bindBean stays null, which signals an unbound row.
            bindBean = view?.getTag() as ThirdBindBean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Any view other than wechatItem is reported as type 2.
        itemClickListener?.onItemClick(if (view == wechatItem) 1 else 2, bindBean)
    }

    /**
     * 增加点击事件
     *
     * @param itemClickListener
     */
    fun setOnItemClick(itemClickListener: ThirdBindItemClickListener?) {
        // Replaces any previous listener; null stops click reports.
        this.itemClickListener = itemClickListener
    }

    /**
     * item元素点击对象
     */
    interface ThirdBindItemClickListener {
        /**
         * 点击事件
         *
         * @param bindType 绑定的第三方类型
         */
        fun onItemClick(bindType: Int, bindBean: ThirdBindBean?)
    }
}
