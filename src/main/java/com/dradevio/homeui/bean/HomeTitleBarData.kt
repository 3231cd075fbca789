package com.dradevio.homeui.bean

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * State of the home title bar: its style, the city title, and the page scroll that fades it.
 */
class HomeTitleBarData {
    private val styleData = MutableLiveData<Int?>()
    private val scrollData = MutableLiveData<Int>()
    val cityTitle = MutableLiveData<String?>()
    private var supportScroll = true

    fun getStyleData(): LiveData<Int?> = styleData

    fun getScrollData(): LiveData<Int> = scrollData

    fun isSupportScroll(): Boolean = supportScroll

    fun setStyle(style: Int?) {
        styleData.value = style
    }

    fun setSupportScroll(support: Boolean) {
        supportScroll = support
    }

    fun onScroll(scrollY: Int) {
        scrollData.value = scrollY
    }

    fun setCityTitle(title: String?) {
        cityTitle.value = title
    }
}
