/*
 * Combines two independent paths. Search history is keyed by city, address end and order type: it
 * is read on the IO dispatcher into historyData and written by saveSearchResult and deleteAddress.
 * Keyword search reads its parameters from the Callback and sends one SearchRequest at a time,
 * kept in request. Only the request still stored there may deliver, so cancel, reset, a newer
 * search or release silence the older answers. After release, no search runs again.
 */
package com.dradevio.process

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.AddressLocationBean
import com.dradevio.database.AppUserDatabase
import com.dradevio.database.bean.AddressSearchBean
import com.dradevio.database.dao.UserDao
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.sql.UserInfoStore
import com.milanix.paotui.lib.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 地址搜索。两种用法：
 *
 * - 搜索页用 [AddressSearchProcess]（context）管理搜索历史：按城市、地址端（0 起点，1 终点）与
 *   下单类型分组存于用户数据库，选中结果时存入，长按可删除，切换城市后换组。
 * - 结果列表用 [AddressSearchProcess]（context、[Callback]、搜索中心）按关键字分页搜索地点：
 *   请求服务器（tag [TAG]），结果经 [ResultListener] 交回列表。
 */
class AddressSearchProcess(
    private val context: Context?,
    private val callback: Callback?,
    private val locationBean: AddressLocationBean?
) {

    /**
     * History-only use: with no Callback, search returns at once.
     */
    constructor(context: Context) : this(context, null, null)

    /** 搜索参数，由结果列表提供 */
    interface Callback {
        fun userInfo(): UserInfoStore.UserInfoResult?

        fun endItem(): SearchResultItem?

        fun pageIndex(): Int

        fun cityId(): Int

        fun keyword(): String

        fun homeConfig(): HomeConfigBean

        fun isSearching(): Boolean
    }

    interface ResultListener {
        /** 整体结果；isRefresh 为 true 时只是中途刷新，搜索还未结束 */
        fun onResult(list: MutableList<SearchResultItem>?, isRefresh: Boolean)

        /** 一页结果：noMoreData 为 true 时这页没有新数据，count 为这页的条数 */
        fun onPageResult(list: MutableList<SearchResultItem>?, noMoreData: Boolean, count: Int)
    }

    /**
     * Coroutines end with the LifecycleOwner when the context is one; otherwise a MainScope is
     * used.
     */
    private val scope: CoroutineScope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope()
    private val historyData = MutableLiveData<List<AddressSearchBean>>()
    /**
     * Empty until setupList or updateKeyword runs; a null city name also becomes empty.
     */
    private var cityKey: String = ""
    private var addressType: Int = 0
    private var orderType: Int = 0

    private var resultListener: ResultListener? = null
    private var request: SearchRequest? = null
    private var released = false

    // ---------------------------------------------------------------- 搜索历史

    fun setupList(cityName: String?, addressType: Int, orderType: Int) {
        this.cityKey = cityName ?: ""
        this.addressType = addressType
        this.orderType = orderType
    }

    fun getHistoryData(): LiveData<List<AddressSearchBean>> = historyData

    fun loadHistory() {
        // The key is captured before loading so the result can be compared with the city current
        // when it arrives.
        val key = cityKey
        scope.launch {
            val list = withContext(Dispatchers.IO) {
                // Without a context there is no dao, and the history is an empty list.
                dao()?.queryAddressSearch(key, addressType, orderType, HISTORY_COUNT) ?: emptyList()
            }
            // 加载途中换了城市时丢弃旧城市的结果。
            if (key == cityKey) {
                historyData.value = list
            }
        }
    }

    /** 切换城市：历史换成新城市的一组 */
    fun updateKeyword(cityName: String) {
        cityKey = cityName
        loadHistory()
    }

    /** 选中的结果存为最新一条历史；同名同地址的旧记录被替换 */
    suspend fun saveSearchResult(item: SearchResultItem) {
        val bean = AddressSearchBean().apply {
            setCityKey(cityKey)
            setAddressType(addressType)
            setOrderType(orderType)
            setName(item.name ?: "")
            setAddress(item.address ?: "")
            setCoordinate(item.coordinate)
            setProvinceName(item.provinceName)
            setCityName(item.cityName)
            setTimestamp(System.currentTimeMillis())
        }
        // Deletes any entry with the same title and content, inserts the new one, then asks the
        // dao to cap the group at HISTORY_COUNT. historyData is not refreshed here; a later
        // loadHistory shows the new entry.
        withContext(Dispatchers.IO) {
            dao()?.let {
                it.deleteSameAddressSearch(cityKey, addressType, orderType, bean.getTitle(), bean.getContent())
                it.insertAddressSearch(bean)
                it.trimAddressSearch(cityKey, addressType, orderType, HISTORY_COUNT)
            }
        }
    }

    fun deleteAddress(item: AddressSearchBean) {
        scope.launch {
            withContext(Dispatchers.IO) {
                dao()?.deleteAddressSearch(item)
            }
            // Runs after the IO delete finishes, so the reloaded list no longer holds the item.
            loadHistory()
        }
    }

    private fun dao(): UserDao? {
        val ctx = context ?: return null
        return AppUserDatabase.getInstance(ctx).getUserDao()
    }

    // ---------------------------------------------------------------- 关键字搜索

    fun setResultListener(listener: ResultListener?) {
        resultListener = listener
    }

    /**
     * 搜索 [Callback.keyword] 的第 [Callback.pageIndex] 页（每页 [PAGE_SIZE] 条）。搜索中心取
     * 搜索中心对象的坐标，没有时取订单终点；服务器按坐标所在城市搜索，没有坐标时按城市 id。
     */
    fun search() {
        val cb = callback ?: return
        if (released || !cb.isSearching()) return
        val keyword = cb.keyword()
        // An empty keyword sends nothing and leaves a running request untouched.
        if (keyword.isEmpty()) return
        // Cancelling first leaves only the newest request able to answer.
        cancel()
        val pageIndex = cb.pageIndex()
        // The shared centre object wins; without one, the order's end point is used.
        val center = locationBean?.latLng ?: cb.endItem()?.latLng
        val task = SearchRequest(context, pageIndex, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val req = connection as? SearchRequest ?: return
                // Answers from a request that was cancelled or replaced fail this identity check
                // and are dropped.
                if (req !== request) return
                request = null
                deliver(req.page, req.results)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                val req = connection as? SearchRequest ?: return
                if (req !== request) return
                request = null
                if (!code?.message.isNullOrEmpty()) {
                    ToastUtils.showToast(context, code?.message)
                }
                if (!released) {
                    // A failure is reported as an empty page with no more data, so the list stops
                    // asking for further pages.
                    resultListener?.onPageResult(null, true, 0)
                }
            }
        })
        // 连续输入时只发最后一次。
        if (pageIndex == 0) {
            // Only the first page waits, so a page asked for by scrolling goes out at once.
            task.setDelay(INPUT_DELAY_MILLIS)
        }
        request = task
        // Without a centre, 0.0 and 0.0 are sent.
        task.request(keyword, cb.cityId(), pageIndex, center?.latitude ?: 0.0, center?.longitude ?: 0.0)
    }

    private fun deliver(pageIndex: Int, list: MutableList<SearchResultItem>) {
        if (released) return
        // 第一页替换列表；后面的页追加，空页表示没有更多。
        if (pageIndex == 0) {
            // The first page never reports noMoreData, even when empty. For example, 0 hits gives
            // onPageResult(empty, false, 0), while an empty page 2 gives noMoreData true.
            resultListener?.onPageResult(list, false, list.size)
        } else {
            resultListener?.onPageResult(list, list.isEmpty(), list.size)
        }
    }

    /** 取消进行中的搜索，它的结果不再交回 */
    fun cancel() {
        // The field is cleared before cancelling, so a callback that still arrives fails the
        // identity check.
        val task = request
        request = null
        task?.cancel()
    }

    /** 新的一轮搜索开始前：丢弃进行中的搜索 */
    fun reset() {
        cancel()
    }

    /** 列表销毁：之后的搜索与结果都被忽略 */
    fun release() {
        cancel()
        // released is never reset.
        released = true
        resultListener = null
    }

    /**
     * 地点搜索请求（tag [TAG]；字段：关键字、城市 id、页码、纬度、经度）。应答 Body 的 "List" 中每项为
     * {"Name", "Address", "District", "ProvinceName", "CityName", "Lng", "Lat", "Distance"}。
     */
    private class SearchRequest(
        context: Context?,
        val page: Int,
        callback: NetCallbacks.NetCallback
    ) : NetTask(context, false, true, "", callback) {

        var results: MutableList<SearchResultItem> = ArrayList()
            private set

        fun request(keyword: String, cityId: Int, pageIndex: Int, lat: Double, lng: Double) {
            send(RequestBodyBuilder(TAG).add(keyword).add(cityId).add(pageIndex).add(lat).add(lng).toString())
        }

        /**
         * Items are built only on success; otherwise results keeps its earlier value.
         */
        override fun parseResponse(mCode: ResponseCode): ResponseCode {
            if (mCode.isSuccess) {
                val list = ArrayList<SearchResultItem>()
                bodyOf(mCode).optJSONArray("List")?.let { array ->
                    for (i in 0 until array.length()) {
                        // Skipped entries still advance i, so index follows the array position.
                        // For example, page 2 with i = 5 gives index 45.
                        val item = array.optJSONObject(i) ?: continue
                        list.add(SearchResultItem().apply {
                            sourceType = 1
                            name = item.optString("Name")
                            address = item.optString("Address")
                            provinceName = item.optString("ProvinceName")
                            cityName = item.optString("CityName")
                            // The coordinate is stored as longitude, then latitude.
                            coordinate = item.optString("Lng") + "," + item.optString("Lat")
                            distance = item.optInt("Distance")
                            index = page * PAGE_SIZE + i
                            this.pageIndex = page
                        })
                    }
                }
                results = list
            }
            // The returned code comes from the base task's handling.
            return super.parseResponse(mCode)
        }
    }

    companion object {
        const val TAG = "6101"
        const val PAGE_SIZE = 20
        private const val HISTORY_COUNT = 20
        private const val INPUT_DELAY_MILLIS = 300L
    }
}
