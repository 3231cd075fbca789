package com.dradevio.process

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alvirel.dialog.CommonDialog
import com.alvirel.net.CollectTask
import com.alvirel.net.DeleteTask
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.addressui.commonlist.CommonAddressListState
import com.dradevio.addressui.commonlist.CommonAddressListview
import com.dradevio.bean.AddressInitParams
import com.dradevio.dialog.AddressMenuDialog
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.milanix.paotui.customer.asyn.net.LoadTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.lib.util.ToastUtils

/**
 * The common-address page's data: the user's home and company (a row each, a placeholder to add
 * one when there is none), then the collected addresses and those of the user's orders, from the
 * server. A search filters them by its keyword. Tapping an address gives it to the page's caller;
 * tapping a placeholder opens the complete-address page to add it; the star collects an address
 * or takes it out; a long press offers to delete a saved address.
 */
class CommonAddressViewModel(private val activity: Activity) {

    private val listState = CommonAddressListState()
    private var initParams = AddressInitParams()
    private var commonList: List<SearchResultItem> = emptyList()
    private var loadTask: LoadTask? = null
    private var collectTask: CollectTask? = null
    private var deleteTask: DeleteTask? = null
    private var menuDialog: AddressMenuDialog? = null
    private var confirmDialog: CommonDialog? = null

    init {
        listState.emptyButtonText = ""
        listState.emptySubTitleText = "没有找到相关的常用地址"
    }

    fun getListviewState(): CommonAddressListState = listState

    fun setInitParams(params: AddressInitParams) {
        initParams = params
    }

    fun loadCommonAddress() {
        loadTask?.toCancel()
        listState.setResultCount(-1)
        val task = LoadTask(activity, false, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val task = connection as? LoadTask ?: return
                if (task !== loadTask) return
                commonList = buildList(task.getResultList())
                if (listState.mode == CommonAddressListview.MODE_DEFAULT) {
                    listState.addressListData.value = commonList
                }
                listState.setResultCount(commonList.count { it.isClickable })
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                if (connection !== loadTask) return
                ToastUtils.showToast(activity, code?.message)
                listState.addressListData.value = null
                listState.setResultCount(0)
            }
        })
        loadTask = task
        task.execute(TYPES, 1, PAGE_SIZE)
    }

    /** Home and company first (placeholders where missing), then the others; an empty row without any. */
    private fun buildList(loaded: List<SearchResultItem>): List<SearchResultItem> {
        val home = loaded.firstOrNull { it.sortOrder == 1 } ?: placeholder(1)
        val company = loaded.firstOrNull { it.sortOrder == 2 } ?: placeholder(2)
        val others = loaded.filter { it.sortOrder == 0 && it.sourceType != 3 }
        val list = ArrayList<SearchResultItem>()
        list.add(home)
        list.add(company)
        list.addAll(others)
        if (others.isEmpty()) {
            list.add(SearchResultItem().apply { sortOrder = -2; isClickable = false })
        }
        return list
    }

    private fun placeholder(sortOrder: Int) = SearchResultItem().apply {
        this.sortOrder = sortOrder
        sourceType = 4
        isClickable = false
    }

    fun setSearchKey(key: String?) {
        listState.searchKeyword = key ?: ""
    }

    fun showCommonAddressList() {
        listState.mode = CommonAddressListview.MODE_DEFAULT
        listState.searchKeyword = ""
        listState.addressListData.value = commonList
    }

    /** The loaded addresses whose name, address, detail, contact or phone holds [key]. */
    fun search(key: String?) {
        val keyword = key?.trim() ?: ""
        listState.mode = CommonAddressListview.MODE_SEARCH
        listState.searchKeyword = keyword
        val found = commonList.filter { item ->
            item.isClickable && listOf(item.name, item.address, item.district, item.tagText, item.uid)
                .any { !it.isNullOrEmpty() && it.contains(keyword, true) }
        }
        listState.addressListData.value = found.ifEmpty {
            listOf(SearchResultItem().apply { sortOrder = -2; isClickable = false })
        }
        listState.setResultCount(found.size)
    }

    /**
     * An address goes back to the caller, with "AddressType" the end it was asked for; a
     * placeholder opens the complete-address page to add that address.
     */
    fun onAddressClick(item: SearchResultItem) {
        if (item.isClickable) {
            val data = Intent()
            data.putExtra("SearchResultItem", item)
            data.putExtra("AddressType", initParams.getAddressType())
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
            return
        }
        if (item.sortOrder != 1 && item.sortOrder != 2) return
        addAddress(item)
    }

    /** Opens the complete-address page to add an address ([item] the home or company to fill, null a new one). */
    fun addAddress(item: SearchResultItem?) {
        val data = AddressEditIntentData().apply {
            editType = 1
            sortOrder = item?.sortOrder ?: 0
            sourceType = item?.sourceType ?: 0
            sendType = initParams.getSendType()
        }
        ActivityLauncher.startForResult(activity, IntentFactory.createIntent(activity, data), REQUEST_ADD)
    }

    /** A row tapped (the freight list's names for [onAddressClick]). */
    fun onItemSelected(item: SearchResultItem) = onAddressClick(item)

    fun onItemClick(v: View?, position: Int, item: SearchResultItem) = onAddressClick(item)

    fun onItemChildClick(v: View?, position: Int, item: SearchResultItem) = onAddressClick(item)

    /** A saved address asked to be deleted. */
    fun onItemDelete(item: SearchResultItem) {
        if (item.timestamp != 0L) confirmDelete(item)
    }

    /** A long press without its row: a saved address offers to be deleted. */
    fun onItemLongClick(position: Int, item: SearchResultItem) {
        release(item)
        onItemDelete(item)
    }

    /** A row's star: [ACTION_COLLECT] collects the address, [ACTION_CANCEL_COLLECT] takes it out. */
    fun onItemAction(v: View, item: SearchResultItem, action: Int) {
        when (action) {
            ACTION_COLLECT -> collect(v, 0, item)
            ACTION_CANCEL_COLLECT -> cancelCollect(v, 0, item)
        }
    }

    fun collect(v: View?, position: Int, item: SearchResultItem) {
        sendCollect(item, ShopAddrList.TYPE_FOUR)
    }

    fun cancelCollect(v: View?, position: Int, item: SearchResultItem) {
        sendCollect(item, ShopAddrList.TYPE_FIVE)
    }

    private fun sendCollect(item: SearchResultItem, action: Int) {
        collectTask?.toCancel()
        val record = ShopAddrList.buildFromSearchResult(item, action) ?: return
        collectTask = CollectTask(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
                loadCommonAddress()
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }
        }).apply {
            setAction(action)
            setShopList(listOf(record))
        }
    }

    /** A saved address offers to be deleted; the row is shown pressed until the menu closes. */
    fun onItemLongClick(anchor: View, item: SearchResultItem, position: Int) {
        menuDialog?.dismiss()
        if (item.timestamp == 0L) {
            release(item)
            return
        }
        val menu = AddressMenuDialog(activity)
        menu.setOnMenuClickListener(object : AddressMenuDialog.OnMenuClickListener {
            override fun onDelete() {
                release(item)
                confirmDelete(item)
            }

            override fun onCancel() {
                release(item)
            }
        })
        menuDialog = menu
        menu.show()
        menu.showAsDropDown(anchor, anchor.width / 2, 0)
    }

    private fun release(item: SearchResultItem) {
        item.isVisible = false
        listState.addressListData.value = listState.addressListData.value
    }

    private fun confirmDelete(item: SearchResultItem) {
        confirmDialog?.dismiss()
        confirmDialog = CommonDialog(activity, 0).apply {
            setMessage("你确定要删除吗？")
            setOnButtonClickListener { _, index -> if (index == 1) delete(item) }
            show()
        }
    }

    private fun delete(item: SearchResultItem) {
        deleteTask?.toCancel()
        val record = ShopAddrList.buildFromSearchResult(item, ShopAddrList.TYPE_UNSPECIFIED) ?: return
        deleteTask = DeleteTask(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
                loadCommonAddress()
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                ToastUtils.showToast(activity, code?.message)
            }
        }).apply { setShopList(listOf(record)) }
    }

    fun release() {
        loadTask?.toCancel()
        loadTask = null
        collectTask?.toCancel()
        collectTask = null
        deleteTask?.toCancel()
        deleteTask = null
        menuDialog?.dismiss()
        menuDialog = null
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    companion object {
        const val ACTION_COLLECT = 1
        const val ACTION_CANCEL_COLLECT = 2

        /** The address book and the addresses of the user's orders. */
        private const val TYPES = "9|1"
        private const val PAGE_SIZE = 100

        /** The page's result code for an address added: the list loads again. */
        private const val REQUEST_ADD = 121
    }
}
