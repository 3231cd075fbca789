package com.dradevio.uufeight.homeui.bean

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dradevio.uufreight.bean.model.OrderEnterBean

/**
 * What the freight home's entry row shows: its entries and the one selected; [isSmoothScroll]
 * tells the row whether to scroll smoothly to the selection.
 */
class MainOrderData {
    private val enterList = MutableLiveData<List<OrderEnterBean>>()
    private val selectedIndex = MutableLiveData(0)
    private var smoothScroll = false

    fun getOrderEnterList(): LiveData<List<OrderEnterBean>> = enterList

    fun getSelectedIndex(): LiveData<Int> = selectedIndex

    fun isSmoothScroll(): Boolean = smoothScroll

    fun setOrderEnterList(list: List<OrderEnterBean>) {
        enterList.value = list
    }

    fun select(index: Int, smooth: Boolean) {
        smoothScroll = smooth
        selectedIndex.value = index
    }
}
