/*
 * Panel showing the goods summary. Its text view is bound in onFinishInflate, so it exists only
 * once the XML children are inflated; earlier setGoodsInfo calls do nothing through safe calls.
 * isDefault selects the lighter colour used for the placeholder prompt and the darker one for real
 * details.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import com.dradevio.addorderui.R
import com.dradevio.support.lib.ResourceUtils

/**
 * 下单界面底部物品信息
 */
class AddOrderBottomGoodsPanel(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), LifecycleObserver {

    //物品信息显示
    private var goodsInfoText: TextView? = null


    /**
     * 设置物品信息
     */
    fun setGoodsInfo(info: CharSequence?, isDefault: Boolean) {
        if (isDefault){
            goodsInfoText?.setTextColor(ResourceUtils.getColor(context, R.color.color_999999))
        }else{
            goodsInfoText?.setTextColor(ResourceUtils.getColor(context, R.color.color_333333))
        }
        goodsInfoText?.text = info
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        goodsInfoText = findViewById<TextView>(R.id.goodsInfo)
    }
}
