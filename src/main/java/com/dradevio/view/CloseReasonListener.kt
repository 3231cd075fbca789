package com.dradevio.view

import com.alvirel.bean.CommonAdBean
import com.alvirel.bean.CloseBean

/**
 * Choices in the close dialog of a home card: a close reason for the card's ad, or unfolding the
 * reason list (with the card's item type).
 */
interface CloseReasonListener {
    fun onCloseClick(item: CommonAdBean?, closeBean: CloseBean)

    fun onUnfoldClick(type: Int?)
}
