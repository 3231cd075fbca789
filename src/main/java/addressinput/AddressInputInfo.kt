package addressinput

import com.milanix.paotui.customer.model.SearchResultItem

/** What the address form holds: the place, the person's name and phone, and the note. */
class AddressInputInfo(
    val item: SearchResultItem?,
    val name: String,
    val phone: String,
    val userNote: String
) {
    override fun toString(): String =
        "AddressInputInfo(place=${item?.name}, name=$name, phone=$phone, userNote=$userNote)"
}
