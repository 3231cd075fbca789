/*
 * Builds a vertical title bar from the view_home_titlebar layout, holding a logo, a city label and
 * a message centre button, and styles them once in init according to the constructor's type.
 * bindData observes the city title in HomeTitleBarData, but only when the view's context is a
 * LifecycleOwner, and writes each emitted value into the city label through updateTitle. Taps on
 * the city label and on the message centre go through onClick to the registered
 * HomeTitleBar.TitleClickListener, as onFirstClick and onSecondClick. The listener can be set at
 * any time, and taps are dropped while it is null.
 */
package com.dradevio.homeui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.dradevio.homeui.bean.HomeTitleBarData
import com.dradevio.support.lib.ResourceUtils

/**
 * type is read only in init; values other than 0, 1 and 2 leave the layout's own styling
 * unchanged.
 */
class HomeTitleBarItemView(
    context: Context,
    val type: Int
) : LinearLayout(context,null), View.OnClickListener {

    //顶部的Logo
    private val logoView: View

    //选择城市布局
    private val cityTitle: TextView

    //消息中心布局
    private val msgCenterView: View

    //消息中心图标
    private val msgCenterIcon: View

    //未读消息数量图标
    private val unreadNumber: View

    //点击回调处理
    private var titleClickCallback: HomeTitleBar.TitleClickListener? = null

    init {
        orientation = VERTICAL
        // Passing this as the root attaches the inflated children to this view, so every
        // findViewById below must run after this call.
        LayoutInflater.from(context).inflate(R.layout.view_home_titlebar,this)
        logoView = findViewById(R.id.v_logo_image)
        cityTitle = findViewById(R.id.tv_city_title)
        msgCenterView = findViewById(R.id.ll_msg_center)
        msgCenterIcon = findViewById(R.id.v_msg_center_icon)
        unreadNumber = findViewById(R.id.v_unread_number)
        //点击监听
        cityTitle?.setOnClickListener(this)
        msgCenterView?.setOnClickListener(this)
        // All three cases set the same logo; they differ in text colour, arrow and icon drawables,
        // and backgrounds.
        when (type) {
            // Type 1 uses white text, a white down arrow and a white message icon.
            1 -> {
                logoView.setBackgroundResource(R.drawable.logo_main_dark)
                cityTitle.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_FFFFFF))
                cityTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ResourceUtils.getDrawable(context,R.drawable.icon_down_white),null)
                msgCenterIcon.setBackgroundResource(R.drawable.icon_main_msg_white)
            }
            0 -> {
                logoView.setBackgroundResource(R.drawable.logo_main_dark)
                cityTitle.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_333333))
                cityTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ResourceUtils.getDrawable(context,R.drawable.icon_down_dark),null)
                msgCenterIcon.setBackgroundResource(R.drawable.icon_main_msg_dark)
            }
            // Type 2 takes the dark text and icons of type 0, gives the city label and the message
            // centre the same stroked background, and paints the whole bar white.
            2 -> {
                logoView.setBackgroundResource(R.drawable.logo_main_dark)
                cityTitle.setTextColor(ResourceUtils.getColor(context, R.color.text_Color_333333))
                cityTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null, ResourceUtils.getDrawable(context,R.drawable.icon_down_dark),null)
                val backgroundRes = R.drawable.rect_stroke_e5e5e5_10dp
                cityTitle.setBackgroundResource(backgroundRes)
                msgCenterView.setBackgroundResource(backgroundRes)
                msgCenterIcon.setBackgroundResource( R.drawable.icon_main_msg_dark)
                setBackgroundColor(ResourceUtils.getColor(context, R.color.bg_Color_FFFFFF))
            }
        }
    }

    /**
     * 更新选择城市显示
     */
    private fun updateTitle(v:HomeTitleBarItemView,titleStr:String?){
        cityTitle.text = titleStr
    }

    /**
     * 绑定数据
     */
    fun bindData(data: HomeTitleBarData){
        val owner = this.context
        // If the context is not a LifecycleOwner, nothing is observed and the city label keeps its
        // layout text.
        if (owner is LifecycleOwner){
            data.cityTitle.observe(owner){updateTitle(this,it)}
        }
    }

    /**
     * 设置点击回调
     */
    fun setTitleClickCallBack(callback: HomeTitleBar.TitleClickListener?){
        this.titleClickCallback = callback
    }

    /**
     * 点击事件监听
     */
    override fun onClick(v: View) {
        // The clicked view is compared with the two fields; a click from any other view is
        // ignored.
        if (v == cityTitle){
            titleClickCallback?.onFirstClick()
        }else if (v == msgCenterView){
            titleClickCallback?.onSecondClick()
        }
    }


}
