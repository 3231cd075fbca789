package com.dradevio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alvirel.dialog.CommonDialog
import com.alvirel.net.AddressRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.addressui.complete.process.AddressProcessor
import com.dradevio.addressui.complete.view.CompleteAddressView
import com.dradevio.bean.AddressBean
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressPageData
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.process.AddressSearchProcess
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.view.AddressIdentificationTipsView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.customer.sql.UserInfoStore
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import kotlinx.coroutines.runBlocking
import s2.AddressInputData

/**
 * The work behind the complete-address page (CompleteAddressInfoActivity), opened with
 * "AddressEditIntentData": the end being completed ([AddressEditIntentData.sendSubType] 0 start,
 * 1 end; for an order's addresses to complete, [AddressEditIntentData.getAddressType] 1 start,
 * 2 end) and, for an address of the address book ([AddressEditIntentData.editType] 1), the
 * address edited ([AddressEditIntentData.getSearchItem]; none adds a new one at its
 * sortOrder/sourceType place).
 *
 * The address line opens the address search, the title's button the common addresses, the phone's
 * button the contacts, and the picture button a picture whose address the scan page reads. The
 * confirmed address goes back to the page that asked, as "SearchResultItem" (for an order's
 * addresses to complete, the start there and the end as "EndSearchResultItem"); an address of the
 * address book is saved on the server first.
 */
class CompleteAddressPresenter(private val activity: BaseActivity) {

    private var firstView: CompleteAddressView? = null
    private var secondView: CompleteAddressView? = null
    private var tipsView: AddressIdentificationTipsView? = null

    private var editData = AddressEditIntentData()
    private val bean = AddressBean()
    private val statistics = Statistics()
    private var saveRequest: AddressRequest? = null
    private var recognizeSearch: AddressSearchProcess? = null
    private var recognizeKeyword = ""
    private var exitDialog: CommonDialog? = null

    /** The number of the address view in use: 0 the start, 1 the end. */
    private var addressNumber = 0

    var title: String? = ""
        private set

    var sendType: Int? = null
        private set

    /** The keyword the address search opens with: the text last recognized. */
    val pageKeyword: String?
        get() = recognizeKeyword

    private val isEditing: Boolean
        get() = editData.editType == 1

    private val currentView: CompleteAddressView?
        get() = if (addressNumber == 1) secondView else firstView

    /** Nothing was put in yet: no address chosen. */
    val isAddressEmpty: Boolean
        get() = currentView?.inputAddress?.item == null

    fun getStatistics(): Statistics = statistics

    fun bindViews(first: CompleteAddressView?, second: CompleteAddressView?, tips: AddressIdentificationTipsView?) {
        firstView = first
        secondView = second
        tipsView = tips
    }

    fun initIntentData(intent: Intent?, savedInstanceState: Bundle?) {
        editData = savedInstanceState?.getParcelable(KEY_EDIT_DATA)
            ?: intent?.getParcelableExtra(KEY_EDIT_DATA)
            ?: AddressEditIntentData()
        sendType = editData.sendType
        val end = if (editData.isNeedComplete()) editData.getAddressType() == 2 else editData.sendSubType == 1
        addressNumber = if (end) 1 else 0
        val item = editData.getSearchItem()
        title = when {
            isEditing && item != null -> "编辑地址"
            isEditing -> "新增地址"
            else -> "完善地址信息"
        }
        bean.addressType = editData.sendType
        bean.sourceType = if (isEditing) 0 else addressNumber + 1
        bean.title = if (isEditing) title else ""
        bean.isAutoFill = true
        bean.sendItem = if (addressNumber == 0) item ?: editData.startResultItem else editData.startResultItem
        bean.receiveItem = if (addressNumber == 1) item ?: editData.endResultItem else editData.endResultItem
    }

    /** Shows the view of the end being completed, filled with the address it has. */
    fun loadData() {
        val data = CompleteAddressPageData(bean).apply {
            sendEntry = CompleteAddressPageData.Entry(bean.sendItem)
            receiveEntry = CompleteAddressPageData.Entry(bean.receiveItem)
        }
        firstView?.visibility = if (addressNumber == 0) View.VISIBLE else View.GONE
        secondView?.visibility = if (addressNumber == 1) View.VISIBLE else View.GONE
        tipsView?.visibility = View.GONE
        currentView?.setPageData(data)
    }

    fun onResume() {}

    fun reportPageEnter() {
        statistics.trackEvent("complete_address_page_enter", addressNumber)
    }

    fun onSetupClick() {}

    // ---------------------------------------------------------------- the pages it opens

    /** The address line: the address search, around the address chosen. */
    fun onAddressInputChanged(number: Int, item: SearchResultItem?, isFrom: Boolean, keyword: String?) {
        val data = AddressEditIntentData().apply {
            sendType = editData.sendType
            sendSubType = number
            startResultItem = if (number == 0) item else editData.startResultItem
            endResultItem = if (number == 1) item else editData.endResultItem
        }
        ActivityLauncher.startForResult(activity, IntentFactory.buildSearchAddressIntent(activity, data), REQUEST_SEARCH + number)
    }

    /** The title's button: the common addresses, to take one whole. */
    fun onCommonAddressSelected(input: AddressInputData, position: Int) {
        val location = input.item?.let { AddressLocationBean().apply { address = it.address; name = it.name; latLng = it.latLng } }
        val intent = IntentFactory.buildCommonAddressIntent(activity, editData.sendType, position, location)
        ActivityLauncher.startForResult(activity, intent, REQUEST_COMMON + position)
    }

    /** The phone's button: a contact's phone and name. */
    fun onAddressBookSelected(phone: String?, type: Int) {
        ActivityLauncher.startForResult(activity, IntentFactory.createContactPicker(activity, "联系人"), REQUEST_CONTACT + type)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        val number = requestCode % 2
        val view = if (number == 1) secondView else firstView
        when (requestCode) {
            REQUEST_SEARCH, REQUEST_SEARCH + 1, REQUEST_COMMON, REQUEST_COMMON + 1 -> {
                data.getParcelableExtra<SearchResultItem>("SearchResultItem")?.let { view?.onAddressSelected(it) }
            }
            REQUEST_CONTACT, REQUEST_CONTACT + 1 -> {
                view?.setPhoneAndName(data.getStringExtra("phoneNum"), data.getStringExtra("name"))
            }
            AddressProcessor.REQUEST_PICTURE, AddressProcessor.REQUEST_PICTURE + 1 -> {
                // The camera page hands back its cropped picture's file.
                val picture = data.getStringExtra("ImagePath") ?: return
                ActivityLauncher.startForResult(activity, IntentFactory.createPhotoScanIntent(activity, picture), REQUEST_SCAN + number)
            }
            REQUEST_SCAN, REQUEST_SCAN + 1 -> {
                val item = data.getParcelableExtra<SearchResultItem>("SearchResultItem")
                when {
                    item != null -> view?.onAddressSelected(item)
                    data.getBooleanExtra("ToCamera", false) -> ActivityLauncher.startForResult(
                        activity, IntentFactory.createTakePhotoIntent(activity, "拍照识别地址信息"),
                        AddressProcessor.REQUEST_PICTURE + number
                    )
                    data.getBooleanExtra("ToSearchAddress", false) ->
                        onAddressInputChanged(number, view?.inputAddress?.item, false, null)
                }
            }
        }
    }

    // ---------------------------------------------------------------- recognition

    /**
     * Finds a mobile number, a name (a short word without digits) and an address (the longest
     * other part) in [text]: the phone and name go into the view, the address is looked up among
     * the places of the city and the view offers what was found.
     */
    fun onRecognizeText(text: String, type: Int) {
        val view = if (type == 1) secondView else firstView
        val parts = text.split(Regex("[\\s,，;；:：]+")).filter { it.isNotEmpty() }
        val phone = parts.firstOrNull { NumberFormatter.isMobilePhone(it) }
        val name = parts.firstOrNull { it != phone && it.length in 2..4 && it.none { c -> c.isDigit() } }
        val keyword = parts.filter { it != phone && it != name }.maxByOrNull { it.length } ?: ""
        if (phone != null) view?.setPhoneAndName(phone, name)
        recognizeKeyword = keyword
        tipsView?.setTipText("已识别文字中的信息，请核对后确认")
        tipsView?.visibility = View.VISIBLE
        if (keyword.isEmpty()) {
            view?.onAddressesRecognized(null)
            return
        }
        searchPlaces(keyword, view)
    }

    private fun searchPlaces(keyword: String, view: CompleteAddressView?) {
        recognizeSearch?.release()
        val app = AppInstance.getInstance()
        val location = app.locationInfo
        val search = AddressSearchProcess(activity, object : AddressSearchProcess.Callback {
            override fun userInfo(): UserInfoStore.UserInfoResult? = null
            override fun endItem(): SearchResultItem? = null
            override fun pageIndex(): Int = 0
            override fun cityId(): Int = location.cityId?.toIntOrNull() ?: 0
            override fun keyword(): String = keyword
            override fun homeConfig(): HomeConfigBean = runBlocking { app.homeConfigLoader.loadHomeConfig(app.customerConfig) }
            override fun isSearching(): Boolean = true
        }, AddressLocationBean())
        search.setResultListener(object : AddressSearchProcess.ResultListener {
            override fun onResult(list: MutableList<SearchResultItem>?, isRefresh: Boolean) {}

            override fun onPageResult(list: MutableList<SearchResultItem>?, noMoreData: Boolean, count: Int) {
                view?.onAddressesRecognized(list)
            }
        })
        recognizeSearch = search
        search.search()
    }

    // ---------------------------------------------------------------- confirming

    /**
     * The address put together: the place chosen, with the detail, phone, name and sex typed. An
     * address of the address book is saved first; the page then closes with it.
     */
    fun onConfirmClick(input: AddressInputData, type: Int) {
        val place = input.item ?: return
        val edited = editData.getSearchItem()
        val result = SearchResultItem().apply {
            name = place.name
            address = place.address
            coordinate = place.coordinate
            provinceName = place.provinceName
            cityName = place.cityName
            district = input.address ?: ""
            uid = input.phone ?: ""
            tagText = input.name ?: ""
            rank = input.sex
            sortOrder = edited?.sortOrder ?: editData.sortOrder
            sourceType = edited?.sourceType ?: if (isEditing) editData.sourceType else place.sourceType
            timestamp = edited?.timestamp ?: 0L
        }
        if (!isEditing) {
            finishWith(result)
            return
        }
        val record = ShopAddrList.buildFromSearchResult(result, ShopAddrList.TYPE_DEFAULT) ?: return
        saveRequest?.cancel()
        saveRequest = AddressRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                val request = connection as? AddressRequest ?: return
                if (request !== saveRequest) return
                ToastUtils.showToast(activity, code?.message)
                finishWith(request.savedList.firstOrNull() ?: result)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                if (connection != null && connection === saveRequest) saveRequest = null
                ToastUtils.showToast(activity, code?.message)
            }
        }).also { it.submit(listOf(record)) }
    }

    private fun finishWith(item: SearchResultItem) {
        val result = if (!editData.isNeedComplete()) Intent().putExtra("SearchResultItem", item) else Intent()
            .putExtra("SearchResultItem", if (addressNumber == 0) item else editData.startResultItem)
            .putExtra("EndSearchResultItem", if (addressNumber == 1) item else editData.endResultItem)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    // ---------------------------------------------------------------- leaving

    /** Leaving with an address chosen asks first, unless it was saved already. */
    fun shouldShowExitDialog(): Boolean = saveRequest == null

    fun showExitDialog() {
        val dialog = exitDialog ?: CommonDialog(activity, 0).apply {
            setMessage("地址信息还未保存，确定要离开吗？")
            setOnButtonClickListener { _, index -> if (index == 1) activity.finish() }
        }.also { exitDialog = it }
        dialog.show()
    }

    fun saveState(outState: Bundle, extra: Bundle?) {
        outState.putParcelable(KEY_EDIT_DATA, editData)
    }

    fun release() {
        saveRequest?.cancel()
        saveRequest = null
        recognizeSearch?.release()
        recognizeSearch = null
        exitDialog?.dismiss()
        exitDialog = null
    }

    /** The page's events, each with the address view's number as "address_type". */
    class Statistics {
        fun trackEvent(eventTag: String) {
            AppInstance.getInstance().onEvent(eventTag, null)
        }

        fun trackEvent(eventTag: String, type: Int) {
            AppInstance.getInstance().onEvent(eventTag, mapOf("address_type" to type))
        }

        fun onFocusIn(type: Int) = trackEvent("complete_address_page_focus_in", type)

        fun onFocusOut(type: Int) = trackEvent("complete_address_page_focus_out", type)

        fun onThirdRecognition(type: Int) = trackEvent("complete_address_page_clear_click", type)

        fun onTypeOneSelected(type: Int) = trackEvent("complete_address_page_ms_click", type)

        fun onTypeTwoSelected(type: Int) = trackEvent("complete_address_page_mr_click", type)

        fun onPageEnter(type: Int) = trackEvent("complete_address_page_show", type)
    }

    companion object {
        private const val KEY_EDIT_DATA = "AddressEditIntentData"
        private const val REQUEST_SEARCH = 150
        private const val REQUEST_COMMON = 152
        private const val REQUEST_CONTACT = 154
        private const val REQUEST_SCAN = 156
    }
}
