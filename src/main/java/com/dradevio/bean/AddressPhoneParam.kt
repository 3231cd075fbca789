package com.dradevio.bean

/** The contact phone whose addresses are asked for. */
class AddressPhoneParam {
    private var phone: String? = ""

    fun getPhone(): String? = phone

    fun setPhone(phone: String?) {
        this.phone = phone
    }
}
