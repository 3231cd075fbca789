/*
 * Holds one end's entries as mutable fields. The two text getters turn a null name or phone into
 * an empty string for the compact view.
 */
package s2

import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 完善地址页一端的输入：选中的地址 [item]、补充的详细地址 [address]、联系电话、姓名、备注与性别
 * （1 女士，2 先生）。
 */
class AddressInputData {
    var item: SearchResultItem? = null
    var address: String? = ""
    var phone: String? = ""
    var name: String? = ""
    var note: String? = ""
    /**
     * Starts at 2 (先生 per the class doc).
     */
    var sex: Int = 2

    /** 选中的地址，同 [item] */
    val selectedItem: SearchResultItem?
        get() = item

    /** 简洁视图第一行：姓名 */
    fun getFirstText(): String = name ?: ""

    /** 简洁视图第二行：电话 */
    fun getSecondText(): String = phone ?: ""
}
