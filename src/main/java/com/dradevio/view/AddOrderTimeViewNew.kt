/*
 * Builds the appointment-time row of the order form from one of two layouts and shows the title,
 * hint and time text for a send type. The layout is chosen once in init from an XML attribute. The
 * whole row acts as one click target that hands the content TextView to
 * OnAppointTimeClickListener. updateTime is the public way to fill the row, and it takes its texts
 * from SendTypeNames.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.SendTypeNames

class AddOrderTimeViewNew(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    // 送货时间标题
    private var titleView: TextView? = null
    // 送货时间内容
    private var contentView: TextView? = null
    // 送货时间箭头
    private var arrowView: View? = null

    // 点击事件监听器
    private var clickListener: OnAppointTimeClickListener? = null

    init {
        var type = 0
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AddOrderTimeViewNew)
            // Reads the first attribute of the AddOrderTimeViewNew styleable as an int, defaulting
            // to 0; the TypedArray is recycled right after.
            type = array.getInt(0, 0)
            array.recycle()
        }
        initView(type)
    }

    /**
     * 初始化视图
     * @param type 样式
     */
    private fun initView(type: Int) {
        // Types 11 and 12 use view_addorder_time_panel, and every other value, including the
        // default 0, uses the _new layout. Inflating with this as the root attaches the children,
        // so the findViewById calls below can find them.
        if (type == 11 || type == 12) {
            LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.view_addorder_time_panel, this)
        } else {
            LayoutInflater.from(context).inflate(com.dradevio.uufreight.R.layout.view_addorder_time_panel_new, this)
        }
        titleView = findViewById(com.dradevio.uufreight.R.id.addorder_time_title)
        contentView = findViewById(com.dradevio.uufreight.R.id.addorder_time_content)
        arrowView = findViewById(com.dradevio.uufreight.R.id.time_arrow_view)
        // The whole row, not only the content text, triggers onClick.
        setOnClickListener(this)
    }

    /**
     * 设置预约时间内容
     *
     * @param timetext 文字内容
     */
    private fun setContentText(timetext: String?) {
        // The colour is set again on every call, so the text always shows in the text_Color_333333
        // resource.
        contentView?.setTextColor(ResourceUtils.getColor(context, com.dradevio.net.R.color.text_Color_333333))
        contentView?.text = timetext
    }

    /**
     * 设置提示信息
     */
    private fun setTimeContentHint(hint: String?) {
        contentView?.hint = hint
    }

    /**
     * 设置标题信息
     */
    private fun setTimeTitle(title: String?) {
        titleView?.text = title
    }

    /**
     * 更新当前的时间内容
     *
     * @param sendType    发送类型
     * @param instantTime 选择的时间
     */
    fun updateTime(sendType: Int, payType: Int, instantTime: Int) {
        // 设置标题内容
        val content = SendTypeNames.getTexts(sendType)
        // content must hold at least two entries: index 0 is the title and index 1 the hint, which
        // shows while the time text is empty.
        setTimeTitle(content[0])
        // 设置Hint内容
        setTimeContentHint(content[1])
        val time = SendTypeNames.getTimeText(sendType, instantTime)
        // 设置文字内容
        setContentText(time)
    }

    /**
     * 获取当前时间View
     */
    fun getTimeContentView(): TextView? {
        return contentView
    }

    override fun onClick(v: View) {
        // Passes contentView so the caller can write the picked time into it directly.
        clickListener?.onAppointTimeClick(contentView)
    }

    /**
     * 设置点击事件监听
     */
    fun setOnAppointTimeClickListener(listener: OnAppointTimeClickListener?) {
        clickListener = listener
    }

    interface OnAppointTimeClickListener {
        /**
         * 当点击预约时间时候，触发的回调事件
         */
        fun onAppointTimeClick(contentView: TextView?)
    }
}
