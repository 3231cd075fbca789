package com.dradevio.addressui.commonlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * What [CommonAddressListview] draws: the rows ([addressListData]; null for a failed load), a
 * row's move, the list's mode ([CommonAddressListview.MODE_DEFAULT] or MODE_SEARCH with its
 * [searchKeyword]) and the texts of the empty search.
 */
class CommonAddressListState {

    /** A row moved from one place to another. */
    class MoveData(val fromPosition: Int, val toPosition: Int)

    val addressListData = MutableLiveData<List<SearchResultItem>?>()
    val itemMoveData = MutableLiveData<MoveData>()
    private val resultCount = MutableLiveData<Int>()

    var mode: Int = CommonAddressListview.MODE_DEFAULT
    var searchKeyword: String? = ""

    /** Rows show the name only, without contact and phone. */
    var isOnlyShowName: Boolean = false

    var emptyButtonText: String? = ""
    var emptySubTitleText: String? = ""

    /** The count of addresses a load or search found; -1 while it runs. */
    fun getResultCount(): LiveData<Int> = resultCount

    fun setResultCount(count: Int) {
        resultCount.value = count
    }
}
