package com.dradevio.homeui.bean

import androidx.lifecycle.MutableLiveData
import com.milanix.paotui.customer.model.OrderEnterBean

/**
 * Order entries of the home menu and the selected one. isClick tells whether the last selection
 * came from a tap (the menu then scrolls smoothly to it).
 */
class OrderEnterData {
    val orderEnterList = MutableLiveData<List<OrderEnterBean>>()
    val selectIndex = MutableLiveData<Int>()
    var isClick = false

    fun setEnterList(list: List<OrderEnterBean>) {
        orderEnterList.value = list
    }

    fun select(index: Int, isClick: Boolean) {
        this.isClick = isClick
        selectIndex.value = index
    }
}
