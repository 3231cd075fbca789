package com.dradevio.bean

/**
 * What the common-address page was opened for: near which place ([getAddressLocationBean]), for
 * which end of the order (0 start, 1 end) and which kind of order.
 */
class AddressInitParams {
    private var addressLocationBean: AddressLocationBean? = null
    private var addressType = 0
    private var sendType = 0

    fun getAddressLocationBean(): AddressLocationBean? = addressLocationBean

    fun setAddressLocationBean(bean: AddressLocationBean?) {
        addressLocationBean = bean
    }

    fun getAddressType(): Int = addressType

    fun setAddressType(type: Int) {
        addressType = type
    }

    fun getSendType(): Int = sendType

    fun setSendType(type: Int) {
        sendType = type
    }
}
