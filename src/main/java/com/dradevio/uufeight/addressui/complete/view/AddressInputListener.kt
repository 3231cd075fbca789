package com.dradevio.uufeight.addressui.complete.view

import addressinput.AddressInputInfo
import android.view.View
import com.milanix.paotui.customer.model.SearchResultItem

/** Hears the address form's own events (its sure button, the text recognition, focus ...). */
interface AddressInputListener {
    fun onNoOp(sex: Int, school: Int)
    fun onGoToCommonAddress(completeAddressInputBean: AddressInputInfo, type: Int)
    fun onAddressTitleChanged(searchResultItem: SearchResultItem?, view: View?)
    fun onPhoneTypeChanged(isElePhoneSelected: Boolean, phoneView: Int)
    fun onSexTypeChanged(sexType: Int, isOpenHeadView: Boolean, isUserOpenChange: Int)
    fun onUseLastAddress(type: Int)
    fun onCloseLastAddress(type: Int)
    fun onGoToSearchAddress(needSearchKeyWords: Boolean, v: CompleteAddressView, option: Boolean)

    /** The sure button: the form's contents for the end [type]. */
    fun onSure(inputAddress: AddressInputInfo, type: Int)
    fun hideKeyboard()
    fun onChangeOpenState(type: Int)
    fun onShowIdentificationTips()
    fun onHasFocus(type: Int, filterCount: Int)
    fun onChooseContact(title: String?, type: Int)

    /** The recognition button: the pasted text [addressInfos] to read an address from. */
    fun onStartAddressRecognition(addressInfos: String, type: Int)
}
