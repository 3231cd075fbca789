/*
 * Edits one order entry for a seller order, adding it when the launch bundle's Type is 0 and
 * changing an existing one otherwise. The entry is a string map held in orderItem. initData loads
 * it and fillForm copies it into the form, while the address picker and the form write back into
 * it. validateAndSubmit then stores the typed values and submitOrderItems sends the entry to
 * requestCalcPrice. onPriceCalculated hands the results to returnResult, which sends the map, the
 * first calculated item and position back to the caller and finishes. initView must run before
 * initData, since initData fills views that initView looks up.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.customer.req.OrderItem
import com.milanix.paotui.customer.view.ItemEditDialog
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.bean.MultiOrderPriceBean
import com.dradevio.multiorder.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import v2.Route

@Route(path = "/multiorder/selleraddorderitemactivity")
class SellerAddOrderItemActivity : CalcDistanceActivity(), View.OnClickListener {

    /**
     * Passes the calculated items and maxOrder straight to returnResult, so receiving this
     * callback always ends the activity with RESULT_OK.
     */
    override fun onPriceCalculated(allOrderItems: MutableList<OrderItem?>, maxOrder: Int) {
        returnResult(allOrderItems, maxOrder)
    }

    companion object {
        const val SINGLE_WAY_TYPE: Int = 1
    }

    /**
     * Read from the launch bundle and passed unchanged to requestCalcPrice, together with
     * parentOrder and parentPriceToken below.
     */
    private var sellerType: Int = 0
    private var parentOrder: HashMap<String, String>? = null
    private var parentPriceToken: String? = null

    private var selectAddrView: View? = null
    private var addrText: TextView? = null
    private var contentEdit: EditText? = null
    private var phoneEdit: EditText? = null
    private var addCommentView: View? = null
    private var addCommentText: TextView? = null
    private var appBar: AppBar? = null
    private var recommendText: TextView? = null
    private var commentLine: View? = null
    /**
     * The entry being edited. It is non-null after initData, and this same map object is filled by
     * the form and the picker, handed to the comment dialog and returned under the extra item.
     */
    private var orderItem: HashMap<String, String>? = null
    private var shop: ShopAddrList? = null
    /**
     * Index of the edited entry in the caller's list. It stays -1 when adding and is sent back
     * unchanged by returnResult.
     */
    private var position = -1

    /**
     * Checks the address, then phone presence, then phone format, stopping at the first failure
     * with a toast; the content field may be empty. The three values are written into orderItem
     * only after all checks pass, so a failed check leaves the map as it was.
     */
    private fun validateAndSubmit() {
        val orderAddr = addrText!!.getText().toString()
        val usercontent = contentEdit!!.getText().toString()
        val phone = phoneEdit!!.getText().toString()

        if (TextUtils.isEmpty(orderAddr)) {
            ToastUtils.showToast(this, "收货地址不能为空")
            return
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "手机号不能为空")
            return
        }

        if (!NumberFormatter.isValidPhone(phone)) {
            ToastUtils.showToast(this, "手机号格式不正确")
            return
        }

        val orderMap = orderItem!!
        orderMap["title"] = orderAddr
        orderMap["usercontent"] = usercontent
        orderMap["phone"] = phone

        submitOrderItems()
    }

    /**
     * Wraps the single entry in a one-item list for requestCalcPrice. The literal 2 and the seller
     * and parent values from the launch bundle are passed as they are.
     */
    private fun submitOrderItems() {
        if (orderItem != null) {
            val orderItems = ArrayList<HashMap<String, String>>()
            orderItems.add(orderItem!!)

            requestCalcPrice(orderItems, shop, "2", sellerType, parentOrder, parentPriceToken)
        }
    }

    /**
     * A stored phone that fails isValidPhone is not shown; the field is cleared instead, so the
     * user must type a valid one before validateAndSubmit accepts the form.
     */
    private fun fillForm() {
        addrText!!.setText(orderItem!!["title"])
        contentEdit!!.setText(orderItem!!["usercontent"])
        if (NumberFormatter.isValidPhone(orderItem!!["phone"])) {
            phoneEdit!!.setText(orderItem!!["phone"])
        } else {
            phoneEdit!!.setText("")
        }
    }

    private fun initView() {
        selectAddrView = findViewById<View?>(R.id.select_addr)
        addrText = findViewById<TextView?>(R.id.addr)
        contentEdit = findViewById<EditText?>(R.id.content)
        phoneEdit = findViewById<EditText?>(R.id.phone)
        addCommentView = findViewById<View?>(R.id.add_comment)
        selectAddrView!!.setOnClickListener(this)
        addCommentView!!.setOnClickListener(this)
        appBar = findViewById<AppBar?>(R.id.app_bar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                // Type 0 is the back button. Type 1 is the right button, made visible below, and
                // it submits.
                when (type) {
                    AppBar.TYPE_BACK -> finish()
                    AppBar.TYPE_RIGHT -> validateAndSubmit()
                }
            }
        })
        // The right button is hidden unless this is set, and its click is the only path to
        // validateAndSubmit.
        appBar!!.setShowRight(true)
        recommendText = findViewById<TextView?>(R.id.recommend)
        commentLine = findViewById<View?>(R.id.comment_line)
        addCommentText = findViewById<TextView?>(R.id.add_comment_text)
    }

    /**
     * The parsed array holds longitude at index 0 and latitude at index 1, and LatLng takes
     * latitude first, so the indexes are swapped. For example, [116.4, 39.9] becomes LatLng(39.9,
     * 116.4). With fewer than two values the result is null.
     */
    private fun parseLatLng(lngLat: String?): LatLng? {
        val ds = ToastUtils.parseLngLat(lngLat)
        if (ds.size > 1) {
            return LatLng(ds[1], ds[0])
        }

        return null
    }

    private fun initData() {
        val bundle = getIntent().extras
        if (bundle != null) {
            val type = bundle.getInt("Type")
            `priceBean` = bundle.getParcelable<MultiOrderPriceBean?>("PriceBean")
            // Type 0 adds a new entry: no item or position is read, so orderItem is created empty
            // below and position stays -1. Any other Type edits the item passed in the bundle.
            if (type == 0) {
                shop = bundle.getParcelable<ShopAddrList?>("shop")
                appBar!!.setTitle("添加订单")
            } else {
                appBar!!.setTitle("修改订单")
                orderItem = bundle.getSerializable("item") as HashMap<String, String>?
                shop = bundle.getParcelable<ShopAddrList?>("shop")
                position = bundle.getInt("position")
            }
            sellerType = bundle.getInt("sellerType")
            parentOrder = bundle.getSerializable("parentOrder") as HashMap<String, String>?
            parentPriceToken = bundle.getString("ParentPriceToken")
        }
        if (orderItem == null) {
            orderItem = HashMap<String, String>()
        }
        // finish only schedules closing, so fillForm and refreshCommentView below still run.
        if (shop == null) {
            this.finish()
        }

        fillForm()
        refreshCommentView()
    }

    /**
     * Shows the stored comment and labels the button to change it. When the comment is missing or
     * empty, it hides the comment line and labels the button to add one.
     */
    fun refreshCommentView() {
        val comment = orderItem!!["comment"]
        if (!TextUtils.isEmpty(comment)) {
            recommendText!!.setText(comment)
            addCommentText!!.setText("修改备注")
            commentLine!!.visibility = View.VISIBLE
        } else {
            commentLine!!.visibility = View.GONE
            addCommentText!!.setText("添加备注")
        }
    }

    /**
     * Expects at least one calculated item, since index 0 is read. The edited map goes back under
     * item and the first calculated entry under orderitem, along with position, which is -1 for a
     * new entry. priceType, distanceText and durationText come from the base class.
     */
    fun returnResult(allOrderItems: MutableList<OrderItem?>, maxOrder: Int) {
        val returnIntent = Intent()
        val extras = Bundle()
        extras.putSerializable("item", orderItem)
        extras.putParcelable("orderitem", allOrderItems[0])

        extras.putInt("position", position)
        extras.putInt("MAX_ORDER", maxOrder)
        extras.putInt("IsEnterPrisePay", priceType)
        extras.putString("PersonMoney", distanceText)
        extras.putString("EnterpriseMoney", durationText)
        returnIntent.putExtras(extras)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 地址选择
        if (requestCode == 90 && resultCode == RESULT_OK) {
            val extras = data!!.extras
            if (extras != null) {
                val selectItem = extras.getParcelable<SearchResultItem?>("SearchResultItem")
                if (selectItem != null) {
                    // Picker fields map back onto the entry the same way onClick filled them: name
                    // to title, address to content, coordinate to lnglat, provinceName to city,
                    // cityName to county, district to usercontent, uid to phone and tagText to
                    // name.
                    val title = selectItem.name
                    val content = selectItem.address
                    val lnglat = selectItem.coordinate
                    val city = selectItem.provinceName
                    val county = selectItem.cityName
                    val usercontent = selectItem.district
                    val phone = selectItem.uid
                    val name = selectItem.tagText

                    val orderMap = orderItem!!
                    // What is typed in the form now is kept unless the picker returns its own.
                    orderMap["usercontent"] = contentEdit!!.text.toString()
                    orderMap["phone"] = phoneEdit!!.text.toString()
                    // The address fields are always replaced, and they become empty strings when
                    // the picker gives null.
                    orderMap["title"] = title ?: ""
                    orderMap["content"] = content ?: ""
                    orderMap["lnglat"] = lnglat ?: ""
                    orderMap["city"] = city ?: ""
                    orderMap["county"] = county ?: ""

                    // Optional fields are overwritten only when the picker returns a non-empty
                    // value. Typed user content and phone and the earlier name therefore survive
                    // a plain address change.
                    if (!TextUtils.isEmpty(usercontent)) {
                        orderMap["usercontent"] = usercontent ?: ""
                    }

                    if (!TextUtils.isEmpty(phone)) {
                        orderMap["phone"] = phone ?: ""
                    }

                    if (!TextUtils.isEmpty(name)) {
                        orderMap["name"] = name ?: ""
                    }

                    // Refreshes the form so that contact details supplied by the picker appear in
                    // the fields.
                    fillForm()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_addorder_item)

        initView()
        initData()
    }

    override fun onClick(v: View?) {
        if (v == addCommentView) {
            if (orderItem != null) {
                // The dialog receives orderItem itself, not a copy.
                val dialog = ItemEditDialog(this, orderItem!!)
                dialog.show()
            }
        } else if (v == selectAddrView) {
            val bean = CompleteAddressDataBean()
            // When the entry already has a coordinate, the picker opens with that address as its
            // end item. Content and phone are read from the fields rather than the map, so unsaved
            // typing is carried along and comes back through onActivityResult.
            if (!TextUtils.isEmpty(orderItem!!["lnglat"])) {
                val title = orderItem!!["title"]
                val content = orderItem!!["content"]
                val lnglat = orderItem!!["lnglat"]
                val city = orderItem!!["city"]
                val county = orderItem!!["county"]
                val name = orderItem!!["name"]
                val usercontent = contentEdit!!.getText().toString()
                val contactNumber = phoneEdit!!.getText().toString()

                val selectItem = SearchResultItem()
                selectItem.sourceType = 1
                selectItem.name = title
                selectItem.address = content
                selectItem.district = usercontent
                selectItem.coordinate = lnglat
                selectItem.provinceName = city
                selectItem.cityName = county
                selectItem.uid = contactNumber
                selectItem.tagText = name
                bean.endItem = selectItem
            } else if (shop != null) {
                val location = AddressLocationBean()
                location.latLng = parseLatLng(shop!!.addressLoc)
                location.address = shop!!.city
                location.name = shop!!.county
                bean.location = location
            }

            // These values are set the same way in both cases before the picker is launched with
            // request code 90.
            bean.arrived = true
            bean.mode = 0
            bean.status = 1

            ActivityLauncher.startActivityForResult(this, IntentFactory.createLocationPicker(this, "", bean), 90)
        }
    }
}
