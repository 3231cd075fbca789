/*
 * Holds the view index and the bound AddressBean of the detail-address area, and derives from them
 * its icon, its hint and whether the address line may be chosen again.
 */
package com.dradevio.addressui.complete.process

import android.content.Context
import com.dradevio.addressui.R
import com.dradevio.bean.AddressBean

/**
 * 详细地址区域：按地址视图的序号（0 起点，1 终点）给出图标与提示，地址线可点开选址。
 */
class AddressCompleteProcessor(private val context: Context) {

    private var processIndex = 0
    private var bean: AddressBean? = null

    fun setProcessIndex(index: Int) {
        processIndex = index
    }

    fun processType(): Int = processIndex

    fun bindAddress(bean: AddressBean?) {
        this.bean = bean
    }

    fun noteHint(bean: AddressBean?): String = "补充详细地址，例：5号楼201室"

    /**
     * Only 1 picks the end icon; any other index, including the default 0, gets the start icon.
     */
    fun iconResource(): Int =
        if (processIndex == 1) R.drawable.icon_complete_address_end else R.drawable.icon_complete_address_start

    /** 地址固定时不能改选 */
    fun canChooseAddress(): Boolean = bean?.isFixedAddress != true
}
