package com.dradevio.addressui.complete.view

import android.view.View
import com.milanix.paotui.customer.model.SearchResultItem
import s2.AddressInputData

/**
 * What the views of the complete-address page tell their page. [type] and the last number of each
 * call is the address view's number (0 the first, 1 the second). Every call has a default that
 * does nothing, so a page overrides only what it handles.
 */
interface AddressInfoChangeListener {

    /** An address was chosen in the view (the item, and the view's confirm button). */
    fun onItemClick(searchItem: SearchResultItem?, view: View?) {}

    /** The address-book button: pick a contact for [phone]'s field. */
    fun onAddressBookClick(phone: String?, type: Int) {}

    fun onPasteClick(position: Int, type: Int) {}

    /**
     * The address line was tapped to choose an address ([clickItem] true); [isFrom] is whether the
     * candidate popup was showing.
     */
    fun onAddressViewChanged(isFrom: Boolean, addressView: CompleteAddressView, clickItem: Boolean) {}

    /** The candidate popup was shown or hidden ([visible]). */
    fun onPopupVisibilityChanged(visible: Boolean, addressView: CompleteAddressView, clickItem: Boolean) {}

    fun onFocusChanged(isFocus: Boolean, type: Int) {}

    /** A field of the view took focus: 0 the detail, 1 the phone, 2 the name, 3 the text to recognize. */
    fun onFocusChanged(field: Int, type: Int) {}

    /** A recognition button: 1 the picture, 2 the text, 3 clearing the text. */
    fun onRecognitionClick(sourceType: Int, type: Int) {}

    /** Recognize name, phone and address in [addressInfos]. */
    fun onRecognizeText(addressInfos: String, type: Int) {}

    /** The last used address was put in. */
    fun onLastUseClick(type: Int) {}

    /** The last used address was closed. */
    fun onLastUseCloseClick(type: Int) {}

    /** A sex was picked ([sourceType] 1 Ms, 2 Mr); [selected] when the user tapped it. */
    fun onTypeSelected(sourceType: Int, selected: Boolean, type: Int) {}

    /** The common-address button of the title. */
    fun onCommonAddressClick(input: AddressInputData, position: Int) {}

    /** The confirm button, with nothing missing in [input]. */
    fun onConfirmClick(input: AddressInputData, type: Int) {}

    fun onPhoneTypeChanged(isDefaultPhone: Boolean, type: Int) {}

    fun onSimpleClick(type: Int) {}

    fun onAddressChanged() {}

    fun hideKeyboard() {}

    fun onPageEnter(addressNumber: Int) {}

    fun onSetupClick() {}
}
