package com.dradevio.uufeight.homeui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dradevio.uufreight.base.homeui.R
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight order card's two address rows: the loading address (slot 6) and the unloading one
 * (slot 7). A row's taps go to [OnSelectAddrCallBack] with its slot.
 */
class MainAddrOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnSelectAddrCallBack {
        fun onCollectClick(orderType: Int)
        fun onAddressClick(orderType: Int)
    }

    private val firstAddrView: MainAddrItemView
    private val secondAddrView: MainAddrItemView
    private var addresses: List<SearchResultItem>? = null
    private var addressType: Int? = null

    var callBack: OnSelectAddrCallBack? = null
        private set

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.uufreight_view_main_order_addr, this)
        firstAddrView = findViewById(R.id.first_addr)
        secondAddrView = findViewById(R.id.second_addr)
    }

    fun setCallBack(callBack: OnSelectAddrCallBack?) {
        this.callBack = callBack
        firstAddrView.selectAddrCallBack = callBack
        secondAddrView.selectAddrCallBack = callBack
    }

    /** Shows [list] (the loading address, then the unloading one) in the slots of [type]. */
    fun bindAddress(list: List<SearchResultItem>?, type: Int?) {
        addresses = list
        addressType = type
        refreshView()
    }

    fun refreshView() {
        val list = addresses
        firstAddrView.bindItem(true, SLOT_LOADING, false, list?.getOrNull(0))
        secondAddrView.bindItem(false, SLOT_UNLOADING, true, list?.getOrNull(1))
    }

    companion object {
        const val SLOT_LOADING = 6
        const val SLOT_UNLOADING = 7
    }
}
