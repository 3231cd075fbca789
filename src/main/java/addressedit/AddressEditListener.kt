package addressedit

import com.milanix.paotui.customer.model.SearchResultItem

/** Hears the address form's edits: its search, contact pick, fields and the place chosen. */
interface AddressEditListener {
    fun onSearchAddress(keyword: String)

    fun onSelectContact(title: String)

    fun onPhoneChanged(phone: String)

    fun onNameChanged(name: String)

    /** A place was chosen in the form; [needUpdate] when the page is to take it. */
    fun onAddressChanged(searchResultItem: SearchResultItem?, needUpdate: Boolean)

    fun onPhoneTypeChanged(isSecretPhone: Boolean)

    fun onUserNoteChanged(userNote: String)
}
