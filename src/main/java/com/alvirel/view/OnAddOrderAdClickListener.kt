package com.alvirel.view

import com.alvirel.bean.CommonAdBean

/**
 * 下单页广告（顶部大图、横幅）点击监听
 */
fun interface OnAddOrderAdClickListener {
    /**
     * @param ad 被点击的广告
     */
    fun onAdClick(ad: CommonAdBean)
}
