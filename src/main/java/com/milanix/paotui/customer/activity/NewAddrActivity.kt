/*
 * Creates or edits one ShopAddrList address, with a contact name, mobile, sex and note. onCreate
 * binds the views before initData reads the "shop" and "AddressType" extras; fillForm then copies
 * the model into the fields. The location picker (request 77) and the contact picker (request 78)
 * feed their results back through onActivityResult. Saving validates the fields, writes them into
 * the model and submits a one-element list through AddressRequest. Only a success from the current
 * request sets RESULT_OK and finishes. Address type 4 hides the content panel and skips the
 * contact checks.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.net.AddressRequest
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.ValidateUtils
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.multiorder.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import v2.Route

@Route(path = "/multiorder/new_address_activity")
class NewAddrActivity : BaseActivity(), View.OnClickListener {
    private var contentPanel: View? = null

    private var appBar: AppBar? = null
    private var locationView: View? = null
    private var readContacts: View? = null
    private var locationLayout: RelativeLayout? = null
    private var manLayout: LinearLayout? = null
    private var womanLayout: LinearLayout? = null
    private var addressTitle: TextView? = null
    private var userNote: EditText? =
            null
    private var linkman: EditText? =
            null
    private var linkmanMobile: EditText? =
            null
    private var shopAddr: ShopAddrList? =
            null
    private var addTitle: TextView? = null
    /**
     * Starts as 3, but initData overwrites it from the extras. Bundle.getInt returns 0 for a
     * missing key, so it becomes 0 whenever extras exist without "AddressType". Value 4 changes
     * both validation and layout.
     */
    private var addressType = 3
    /**
     * The in-flight submission. onSuccess compares against it, so only the latest request can
     * close the screen.
     */
    private var netRequest: AddressRequest? = null

    /**
     * 初始化View
     */
    private fun initViews() {
        // The layout must contain R.id.app_bar, or the !! throws here.
        appBar = findViewById<View>(R.id.app_bar) as AppBar?
        appBar!!.run {
            setTitle("新增地址")
            val listener: AppBar.OnHeadViewClickListener =
                    object : AppBar.OnHeadViewClickListener {
                        override fun onHeadViewClick(type: Int, btn: View?) {
                            // Type 0 is the left view and type 1 is the right text view made
                            // visible below.
                            when (type) {
                                AppBar.TYPE_BACK -> finish()
                                AppBar.TYPE_RIGHT -> saveAddress()
                            }
                        }
                    }
            setOnHeadViewClickListener(listener)
            // The right text view acts as the save button and is tinted with the orange text
            // color.
            setShowRight(true)
            setRightTextColor(ResourceUtils.getColor(this@NewAddrActivity, R.color.text_Color_FF8B03))
        }
        locationLayout = findViewById<View>(R.id.location_layout) as RelativeLayout?
        manLayout = findViewById<View>(R.id.select_sex_man_layout) as LinearLayout?
        manLayout!!.setOnClickListener(this)
        womanLayout = findViewById<View>(R.id.select_sex_woman_layout) as LinearLayout?
        womanLayout!!.setOnClickListener(this)
        addressTitle = findViewById<View>(R.id.address_title) as TextView?
        userNote = findViewById<View>(R.id.user_note) as EditText?
        linkman = findViewById<View>(R.id.linkman) as EditText?
        linkmanMobile = findViewById<View>(R.id.linkman_mobile) as EditText?
        addTitle = findViewById<View>(R.id.add_title) as TextView?
        locationView = findViewById(R.id.select_from_loc)
        locationView!!.setOnClickListener(this)
        readContacts = findViewById(R.id.read_contacts_send)
        readContacts!!.setOnClickListener(this)
        contentPanel = findViewById(R.id.content_panel)
    }

    private fun fillForm() {
        // Needs shopAddr to be non-null, which initData ensures before its call.
        addressTitle!!.text = shopAddr!!.addressTitle
        userNote!!.setText(shopAddr!!.userNote)
        linkman!!.setText(shopAddr!!.linkMan)
        linkmanMobile!!.setText(shopAddr!!.linkManMobile)
        // "1" selects woman. Anything else, including null, selects man. This matches getSexType:
        // woman is saved as "1" and man as "2", which reloads as man.
        if ("1" == shopAddr!!.linkManSex) {
            checkPayType(womanLayout)
        } else {
            checkPayType(manLayout)
        }
    }

    private fun cancelRequest() {
        // Clearing the field makes the cancelled request fail the identity check in onSuccess.
        netRequest?.run {
            cancel()
            netRequest = null
        }
    }

    private fun saveAddress() {
        // Checks stop at the first failure and show a toast. The address title is always required.
        // For type 4, the contact name and mobile checks are all skipped.
        if (TextUtils.isEmpty(addressTitle!!.text.toString())) {
            ToastUtils.showToast(this@NewAddrActivity, "地址没有选择")
            return
        }
        if (TextUtils.isEmpty(linkman!!.text.toString()) && addressType != 4) {
            ToastUtils.showToast(this@NewAddrActivity, "联系人没有填写")
            return
        }
        if (TextUtils.isEmpty(linkmanMobile!!.text.toString()) && addressType != 4) {
            ToastUtils.showToast(this@NewAddrActivity, "联系人电话没有填写")
            return
        }
        if (!ValidateUtils.isMobile(linkmanMobile!!.text.toString()) && addressType != 4) {
            ToastUtils.showToast(this@NewAddrActivity, "联系人电话格式不正确")
            return
        }
        val note = userNote!!.text.toString()
        val linkMan = linkman!!.text.toString()
        val mobile = linkmanMobile!!.text.toString()
        // Writes the form into the same shopAddr object that initData read from the extras. The
        // source is fixed to "3" and the used count to "0".
        this.shopAddr!!.userNote = note
        this.shopAddr!!.linkMan = linkMan
        this.shopAddr!!.linkManSex = getSexType().toString()
        this.shopAddr!!.linkManMobile = mobile
        this.shopAddr!!.addressSource = "3"
        this.shopAddr!!.addressUsedNumber = "0"
        val shopAddresses: MutableList<ShopAddrList> =
                ArrayList()
        // submit takes a list, but this screen always sends exactly one address.
        shopAddresses.add(this.shopAddr!!)
        submitAddress(shopAddresses)
    }

    private fun onSaveSuccess() {
        ToastUtils.showToast(this@NewAddrActivity, "修改成功")
        setResult(RESULT_OK)
        finish()
    }

    private fun submitAddress(dataList: List<ShopAddrList>) {
        // A second save while one is still running cancels the first, so at most one submission is
        // in flight.
        cancelRequest()
        netRequest = AddressRequest(this@NewAddrActivity, object : NetCallbacks.NetCallback {
            override fun onStart(request: Any?) {

            }

            override fun onSuccess(request: Any?, responseCode: NetResult.ResponseCode?) {
                // Callbacks from a request that has since been replaced or cancelled do not finish
                // the activity.
                if (request === netRequest) {
                    onSaveSuccess()
                }
            }

            override fun onFailure(request: Any?, responseCode: NetResult.ResponseCode?) {
                // Failures are not identity-checked, so any request's failure shows its message.
                ToastUtils.showToast(this@NewAddrActivity, responseCode?.message)
            }

        })
        netRequest!!.submit(dataList)
    }

    private fun parseLatLng(geo: String?): LatLng? {
        val latLngArray: DoubleArray = ToastUtils.splitLatLng(geo)
        // splitLatLng puts longitude at index 0 and latitude at index 1, and LatLng takes latitude
        // first. Arrays shorter than two give null.
        return if (latLngArray.size > 1) {
            LatLng(latLngArray[1], latLngArray[0])
        } else null
    }

    private fun initData() {
        // Man is selected by default before any saved address is applied.
        checkPayType(manLayout)
        val bundle = intent.extras
        if (bundle != null) {
            // A missing "shop" extra means a new address: the title stays "new" and an empty model
            // is created below.
            shopAddr = bundle.getParcelable("shop")
            addressType = bundle.getInt("AddressType")
        }
        if (null == shopAddr) {
            appBar!!.setTitle("新增地址")
        } else {
            appBar!!.setTitle("编辑地址")
        }
        if (null == shopAddr) {
            shopAddr = ShopAddrList()
        }
        // Type 4 is stored on the model as "4", the header text is replaced and the content panel
        // is hidden. Any other type shows the panel.
        if (addressType == 4) {
            shopAddr!!.addressType = "4"
            addTitle!!.text = "收藏地址"
            contentPanel!!.visibility = View.GONE
        } else {
            contentPanel!!.visibility = View.VISIBLE
        }
        fillForm()
    }

    /**
     * 性别
     */
    fun getSexType(): Int {
        // Man maps to 2 and woman to 1, the codes fillForm reads back.
        return if (manLayout!!.isSelected) 2 else 1
    }

    /**
     * 选中性别
     */
    fun checkPayType(view: View?) {
        // Any view other than womanLayout, including null, selects man, so exactly one of the two
        // is ever selected.
        if (view === womanLayout) {
            manLayout!!.isSelected = false
            womanLayout!!.isSelected = true
        } else {
            manLayout!!.isSelected = true
            womanLayout!!.isSelected = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result from the location picker started in onClick with code 77. data is assumed
        // non-null here.
        if (requestCode == 77 && resultCode == RESULT_OK) {
            val de = data!!.extras
            if (de != null) {
                var result: SearchResultItem? = null
                // A failed parcel read is only logged, and the form is left unchanged.
                try {
                    result = de.getParcelable("SearchResultItem")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (result != null) {
                    shopAddr!!.addressTitle = result.name
                    shopAddr!!.addressNote = result.address
                    shopAddr!!.addressLoc = result.coordinate
                    shopAddr!!.city = result.provinceName
                    shopAddr!!.county = result.cityName
                    // The district replaces the note only when it is non-empty, so an existing
                    // note survives results without a district.
                    if (!TextUtils.isEmpty(result.district)) {
                        shopAddr!!.userNote = result.district
                    }
                    if (!TextUtils.isEmpty(result.uid)) {
                        shopAddr!!.linkManMobile = result.uid
                        shopAddr!!.linkMan = result.tagText
                    }
                    // Reloads every field from the model. Unsaved typing in the note, contact and
                    // mobile fields is replaced, because the form is written back to shopAddr only
                    // in saveAddress.
                    fillForm()
                }
            }
        } else if (requestCode == 78 && resultCode == RESULT_OK) {
            // Result from the contact picker (code 78). Only non-empty values overwrite the
            // fields. The model is untouched until save.
            var phoneNum: String? = null
            var name: String? = null
            if (data != null) {
                phoneNum = data.getStringExtra("phoneNum")
                name = data.getStringExtra("name")
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                linkmanMobile!!.setText(phoneNum)
            }
            if (!TextUtils.isEmpty(name)) {
                linkman!!.setText(name)
            }
        }
    }

    /**
     * 点击事件
     */
    override fun onClick(view: View?) {
        if (view == locationView) {
            val requestBean = CompleteAddressDataBean()
            requestBean.distance = 3
            requestBean.category = 1
            requestBean.count = 3
            // Only when the address already has a location string is it passed to the picker as a
            // starting point, with arrived set. Otherwise the picker opens without one.
            if (null != shopAddr) {
                if (!TextUtils.isEmpty(shopAddr!!.addressLoc)) {
                    val location = AddressLocationBean()
                    location.latLng = parseLatLng(shopAddr!!.addressLoc)
                    location.address = shopAddr!!.city
                    location.name = shopAddr!!.county
                    requestBean.arrived = true
                    requestBean.location = location
                }
            }
            val intent = IntentFactory.createLocationPicker(this, "", requestBean)
            // Request code 77 must match the first branch in onActivityResult.
            ActivityLauncher.startForResult(this, intent, 77)
        } else if (view == manLayout) {
            checkPayType(manLayout)
        } else if (view == womanLayout) {
            checkPayType(womanLayout)
        } else if (view == readContacts) {
            val intent = IntentFactory.createContactPicker(this, "联系人")
            // Request code 78 must match the contact branch in onActivityResult.
            ActivityLauncher.startForResult(this, intent, 78)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_newaddr)
        // initData uses appBar, the sex layouts and contentPanel, so the views must be bound
        // first.
        initViews()
        initData()
    }

    override fun onDestroy() {
        // Cancels any pending save before the activity is destroyed.
        cancelRequest()
        super.onDestroy()
    }
}
