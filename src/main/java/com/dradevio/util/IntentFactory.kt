package com.dradevio.util

import android.content.Context
import android.content.Intent
import com.dramenia.activity.FeedBackQiYuActivity
import com.dramenia.activity.FeedbackChatNewActivity
import com.dramenia.activity.FeedbackClassifyNewActivity
import com.dramenia.activity.FeedbackDetailNewActivity
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import android.net.Uri
import com.alvirel.bean.PayMoneyReq
import com.dradevio.activity.ChangeOrderInfoActivity
import com.alvirel.activity.CommonCodeActivity
import com.alvirel.activity.CouponActivity
import com.alvirel.activity.AddOrderHelpActivity
import com.alvirel.activity.ElderSendOrderActivity
import com.alvirel.activity.AddOrderWaitLineActivity
import com.dradevio.freight.activity.FreightMainActivity
import com.alvirel.activity.GuideActivity
import com.alvirel.activity.LoginActivity
import com.alvirel.activity.LoginPreActivity
import com.alvirel.activity.LoginPwdActivity
import com.alvirel.activity.SetPasswordActivity
import com.dradevio.activity.RealNameAuthActivity
import com.dradevio.intentmodel.LoginResult
import com.alvirel.activity.MainActivity
import com.alvirel.activity.RechargeNewActivity
import com.milanix.paotui.customer.activity.OrderSureActivity
import com.alvirel.activity.SplashActivity
import com.dradevio.intentmodel.IntentModel
import com.dradevio.intentmodel.CouponIntentModel
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.intentmodel.OrderIntentParams
import com.dradevio.intentmodel.ToMainIntentData
import com.milanix.paotui.customer.bean.OrderImgBean
import com.dradevio.system.R
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.activity.FgbOrderConfirmActivity
import com.milanix.paotui.customer.activity.WebViewtActivity
import com.milanix.paotui.customer.activity.PermissionRequestActivity
import com.dramenia.activity.SubscaleImageActivity
import com.dramenia.activity.SubscaleImageListActivity
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.alvirel.activity.FContactsActivity
import com.dradevio.activity.CommonAddressActivity
import com.dradevio.activity.CompleteAddressInfoActivity
import com.dradevio.activity.MapChooseAddressActivity
import com.dradevio.activity.PhotoScanActivity
import com.dradevio.activity.CameraOrderActivity
import com.dradevio.activity.ReportAddrListActivity
import com.dradevio.activity.SearchAddressActivity
import com.milanix.paotui.customer.activity.NewAddrActivity
import com.milanix.paotui.customer.model.ShopAddrList

/**
 * Builds the intents of the app's screens.
 */
object IntentFactory {

    /**
     * Key of the [ToMainIntentData] extra of the main screen's intent.
     */
    const val EXTRA_MAIN_INTENT_DATA = "ToMainIntentData"

    /**
     * The main screen with what it should do on arrival. While the guide has not been shown yet
     * (first start), the guide comes instead; it opens the main screen when the user leaves it.
     */
    @JvmStatic
    fun getMainIntent(context: Context, data: ToMainIntentData?): Intent {
        if (AppInstance.getInstance().settings.isGuideShown()) {
            return Intent(context, GuideActivity::class.java)
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (data != null) {
            intent.putExtra(EXTRA_MAIN_INTENT_DATA, data)
        }
        return intent
    }

    /**
     * The privacy policy as a web page.
     */
    @JvmStatic
    fun getPrivacyPolicyIntent(context: Context): Intent {
        return getWebIntent(
            context,
            context.getString(R.string.privacy_policy_title),
            AppInstance.getInstance().urlConfig.privacyPolicyUrl
        )
    }

    /**
     * Back to the splash, which asks for the privacy consent.
     */
    @JvmStatic
    fun getRedirectIntent(context: Context): Intent {
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return intent
    }

    /**
     * The page the main screen opens for a result and reloads after: the login.
     */
    @JvmStatic
    fun getOpenPageIntent(context: Context): Intent = Intent(context, LoginPreActivity::class.java)

    /**
     * The login screen opened by the page before it ([LoginPreActivity]) with what the automatic
     * sign-in found ([result], null when it found nothing).
     */
    @JvmStatic
    fun createResultIntent(context: Context, result: LoginResult?): Intent {
        val intent = createLoginIntent(context)
        if (result != null) {
            intent.putExtra("LoginResult", result)
        }
        return intent
    }

    /**
     * The code page of the bind flow: [IntentModel.type] 11 binds the third-party sign-in
     * ([IntentModel.authInfo]) to the phone, 12 registers the phone.
     */
    @JvmStatic
    fun getBindIntent(context: Context, model: IntentModel): Intent {
        return createCommonCodeIntent(context, model.phone, model.type)
            .putExtra("AuthInfo", model.authInfo)
    }

    /**
     * The real-name page; [model] (null: none) gives the state, name and ID number it shows
     * first, else it loads them from the server.
     */
    @JvmStatic
    fun getCertificationIntent(context: Context, model: IntentModel?): Intent {
        val intent = Intent(context, RealNameAuthActivity::class.java)
        if (model != null) {
            intent.putExtra("IsCertification", model.certificationStatus)
            intent.putExtra("RealName", model.realName)
            intent.putExtra("IDNumber", model.idNumber)
        }
        return intent
    }

    @JvmStatic
    fun createLoginIntent(context: Context): Intent {
        return Intent(context, LoginActivity::class.java)
    }

    /**
     * The code page: it sends a code to phone and goes on by type (0x01 sign in, 0x0b bind a
     * third-party account, 0x0c register, 0x0d recover the password, 0x68 verify).
     */
    @JvmStatic
    fun createCommonCodeIntent(context: Context, phone: String?, type: Int): Intent {
        return Intent(context, CommonCodeActivity::class.java)
            .putExtra("UserPhone", phone)
            .putExtra("CodeType", type)
    }

    /**
     * Signing in by code from the password page ([IntentModel.phone], [IntentModel.type] the code
     * page's type); the page offers no way back to the password.
     */
    @JvmStatic
    fun createCodeLoginIntent(context: Context, model: IntentModel): Intent =
        createCommonCodeIntent(context, model.phone, model.type).putExtra("UsePass", false)

    /** Recovering the password: a code to phone, then a new password. */
    @JvmStatic
    fun createRecoverIntent(context: Context, phone: String?): Intent =
        createCommonCodeIntent(context, phone, 0x0d).putExtra("UsePass", false)

    /** Sign-in by password for phone. */
    @JvmStatic
    fun getPasswordLoginIntent(context: Context, phone: String?): Intent {
        return Intent(context, LoginPwdActivity::class.java).putExtra("UserPhone", phone)
    }

    /**
     * The page after a checked code: setting a password for phone (pageType 0 after signing
     * up, 1 after recovering, 4 after verifying), the code going with the request.
     */
    @JvmStatic
    fun getNextStepIntent(context: Context, phone: String?, pageType: Int, code: String?): Intent {
        return Intent(context, SetPasswordActivity::class.java)
            .putExtra("UserPhone", phone)
            .putExtra("pageType", pageType)
            .putExtra("Code", code)
    }

    /**
     * The permission screen asking for [permissions] with [title], [reason] and [icon];
     * [settingsHint] shows once the user refused for good. It answers RESULT_OK when granted.
     */
    @JvmStatic
    fun getPermissionIntent(
        context: Context?, title: String?, reason: String?, settingsHint: String?,
        permissions: Array<String>, icon: Int
    ): Intent? {
        context ?: return null
        return Intent(context, PermissionRequestActivity::class.java)
            .putExtra("permissionTitle", title)
            .putExtra("permissionReason", reason)
            .putExtra("notHintPermission", settingsHint)
            .putExtra("permiss", permissions)
            .putExtra("icon", icon)
    }

    /**
     * The camera page that photographs an address ([CameraOrderActivity]) under [title]; it
     * returns the cropped picture's file as "ImagePath".
     */
    @JvmStatic
    fun createTakePhotoIntent(context: Context, title: String?): Intent {
        return Intent(context, CameraOrderActivity::class.java).putExtra("PageTitle", title)
    }

    /**
     * A web page in the app's web screen; the extras are the arguments of its WebFragment.
     */
    @JvmStatic
    fun getWebIntent(context: Context, title: String?, url: String?): Intent {
        val intent = Intent(context, WebViewtActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        return intent
    }

    /** Same as [createOrderDetailIntent]. */
    @JvmStatic
    fun getOrderDetailIntent(context: Context, model: OrderIntentModel): Intent = createOrderDetailIntent(context, model)

    /** The page after paying an order of an activity: here the order's detail, where it is followed. */
    @JvmStatic
    fun getUpActivityIntent(context: Context, orderId: String?): Intent = createOrderDetailIntent(context, orderId)

    /**
     * The detail of an order ([model]'s id and state).
     */
    @JvmStatic
    fun createOrderDetailIntent(context: Context, model: OrderIntentModel): Intent {
        val intent = Intent().setClassName(context, ORDER_DETAIL_ACTIVITY)
        intent.putExtra("order_id", model.orderId)
        intent.putExtra("order_state", model.orderState)
        return intent
    }

    /**
     * The detail of an order, by the number the caller knows it by.
     */
    @JvmStatic
    fun createOrderDetailIntent(context: Context, orderId: String?): Intent {
        val model = OrderIntentModel()
        model.orderId = orderId
        return createOrderDetailIntent(context, model)
    }

    @JvmStatic
    fun orderDetailIntent(context: Context, orderId: String?): Intent = createOrderDetailIntent(context, orderId)

    /**
     * The order's page: its detail.
     */
    @JvmStatic
    fun createOrderIntent(context: Context, model: OrderIntentModel): Intent =
        createOrderDetailIntent(context, model)

    /**
     * The order a feedback is about.
     */
    @JvmStatic
    fun createOrderIntent(context: Context, model: IntentModel): Intent {
        val intent = Intent().setClassName(context, ORDER_DETAIL_ACTIVITY)
        intent.putExtra("order_id", model.getOrderId())
        return intent
    }

    /**
     * The feedback subjects below a parent subject.
     */
    @JvmStatic
    fun createMoreProIntent(context: Context, model: IntentModel): Intent {
        val intent = feedbackIntent(context, FEEDBACK_CLASSIFY_ACTIVITY, model)
        intent.putExtra("parent", model.getMoreProModel())
        intent.putParcelableArrayListExtra("childList", model.getSubSubjects())
        return intent
    }

    /**
     * The description page of one feedback subject.
     */
    @JvmStatic
    fun createProblemIntent(context: Context, model: IntentModel): Intent {
        val intent = feedbackIntent(context, FEEDBACK_DETAIL_ACTIVITY, model)
        intent.putExtra("problemId", model.getSubjectId())
        intent.putExtra("problem", model.getSubjectTitle())
        return intent
    }

    /**
     * The online customer service, about an order.
     */
    @JvmStatic
    fun createServiceIntent(context: Context, orderId: String?): Intent {
        val intent = Intent().setClassName(context, SERVICE_ACTIVITY)
        intent.putExtra("OrderId", orderId)
        return intent
    }

    /**
     * The feedback chat ("反馈与建议"): the user's feedback kept by the server and a new one;
     * [chatId] is the feedback session ("" for none).
     */
    @JvmStatic
    fun createIntent(context: Context, chatId: String?): Intent {
        return Intent(context, FeedbackChatNewActivity::class.java).putExtra("ChatId", chatId)
    }

    /**
     * One picture, full screen.
     */
    @JvmStatic
    fun getImagePreviewIntent(context: Context, imagePath: String?): Intent {
        val intent = Intent(context, SubscaleImageActivity::class.java)
        intent.putExtra("ImageUrl", imagePath)
        return intent
    }

    /**
     * Pictures to page through, starting at [index].
     */
    @JvmStatic
    fun createImagePreviewIntent(context: Context, imageUrls: List<String>?, index: Int): Intent {
        val images = ArrayList<OrderImgBean>()
        // The pages show each picture's imageDesc (its address) and put imageUrl before the page
        // number, as the order pictures do.
        imageUrls?.forEach { images.add(OrderImgBean("", it)) }
        val intent = Intent(context, SubscaleImageListActivity::class.java)
        intent.putParcelableArrayListExtra("ImageUrlList", images)
        intent.putExtra("PageNumber", index)
        return intent
    }

    /**
     * Pictures of an order to page through, starting at [index].
     */
    @JvmStatic
    fun createImageBrowseIntent(context: Context, images: ArrayList<OrderImgBean>?, index: Int): Intent {
        val intent = Intent(context, SubscaleImageListActivity::class.java)
        intent.putParcelableArrayListExtra("ImageUrlList", images ?: ArrayList())
        intent.putExtra("PageNumber", index)
        return intent
    }

    /**
     * A page of the main screen by its type: 0 the coupons, 1 the orders, 2 "mine", any other
     * the home page.
     */
    @JvmStatic
    fun createIntentByType(context: Context, type: Int): Intent {
        val page = when (type) {
            0 -> "mycouponlist"
            1 -> "orderlist"
            2 -> "mine"
            else -> "home"
        }
        return IntentUtils.getUriIntent(context, UriUtils.buildUri(page, ""))
            ?: getMainIntent(context, null)
    }

    /**
     * The page an app link ([UriUtils]) names: an order's detail ("orderdetail") or its payment
     * ("unpayorder") by the link's "orderid"; any other page on the main screen.
     */
    @JvmStatic
    fun createUriIntent(context: Context, link: String?): Intent {
        val uri = if (link.isNullOrEmpty()) null else Uri.parse(link)
        val orderId = uri?.getQueryParameter("orderid")
        return when (UriUtils.pageOf(link)) {
            "orderdetail" -> createOrderDetailIntent(context, orderId)
            "unpayorder" -> Intent().setClassName(context, UNPAY_ORDER_ACTIVITY).putExtra("order_id", orderId)
            else -> IntentUtils.getUriIntent(context, link) ?: getMainIntent(context, null)
        }
    }

    @JvmStatic
    fun createUriIntent(context: Context, uri: Uri?): Intent = createUriIntent(context, uri?.toString())

    /**
     * The page placing the order of [data]: a freight order (a car type picked, its
     * "FreightTransport") goes to the freight order page with its loading and unloading addresses
     * ("SearchResultItem", "EndSearchResultItem"), any other to the order page ([buildOrderIntent]).
     */
    @JvmStatic
    fun createOrderIntent(context: Context, data: ToAddOrderIntentData): Intent {
        val transport = data.transport ?: return buildOrderIntent(context, data)
        return Intent().setClassName(context, FREIGHT_SEND_ORDER_ACTIVITY)
            .putExtra("SearchResultItem", data.startResultItem)
            .putExtra("EndSearchResultItem", data.endResultItem)
            .putExtra("FreightTransport", transport)
    }

    /** The freight side's main screen, on its home tab. */
    @JvmStatic
    fun createFreightMainIntent(context: Context): Intent = Intent(context, FreightMainActivity::class.java)

    /** The permission screen asking for the location permission (for the freight home). */
    @JvmStatic
    fun getLocationPermissionIntent(context: Context): Intent {
        return createPermissionIntent(
            context,
            "示例应用请求定位权限",
            "在下方弹窗中选择允许后，您才可以使用附近的货运服务",
            "请在设置-应用-示例应用-权限中授予定位权限，授予后您才可以使用附近的货运服务",
            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
            com.dradevio.uufreight.R.drawable.home_icon_location
        )
    }

    /**
     * The order page for [data]: its send type and sub type as "SendType" and "SubSendType", the
     * whole data (addresses, entry, map ratio) as "ToAddOrderIntentData".
     */
    @JvmStatic
    fun createIntent(context: Context, data: ToAddOrderIntentData): Intent = buildOrderIntent(context, data)

    /**
     * The add-order page, as [createIntent] (with the whole data as "ToAddOrderIntentData").
     */
    @JvmStatic
    fun buildOrderIntent(context: Context, data: ToAddOrderIntentData): Intent {
        return Intent().setClassName(context, ADD_ORDER_ACTIVITY)
            .putExtra("SendType", data.sendType)
            .putExtra("SubSendType", data.subSendType)
            .putExtra("ToAddOrderIntentData", data)
    }

    @JvmStatic
    fun getAddOrderIntent(context: Context, data: ToAddOrderIntentData): Intent = buildOrderIntent(context, data)

    /**
     * The common addresses to pick the end [addressType] of an order of [sendType] from, near
     * [location]: as [buildCommonAddressIntent].
     */
    @JvmStatic
    fun getSearchLocationIntent(context: Context, addressType: Int, sendType: Int, location: AddressLocationBean?): Intent =
        buildCommonAddressIntent(context, sendType, addressType, location)

    /**
     * The page an order of [data]'s kind starts on from the home: the middle page of the kind
     * where it has one (排队 the wait line page, 帮帮 the help page), else the order page. The
     * middle page then opens the order page with the entry the user picked.
     */
    @JvmStatic
    fun buildEntryIntent(context: Context, data: ToAddOrderIntentData): Intent {
        val middle = when (data.sendType) {
            OrderTypeUtil.TYPE_QUEUE -> AddOrderWaitLineActivity::class.java
            OrderTypeUtil.TYPE_HELP, OrderTypeUtil.TYPE_HELP_BUY -> AddOrderHelpActivity::class.java
            else -> return buildOrderIntent(context, data)
        }
        return Intent(context, middle)
            .putExtra("SendType", data.sendType)
            .putExtra("SubSendType", data.subSendType)
            .putExtra("ToAddOrderIntentData", data)
    }

    /**
     * The order page for [data] from the wait line page's "more places", with what to queue for
     * ([service], the entry's keywords) as the order's note.
     */
    @JvmStatic
    fun createGoodsIntent(context: Context, data: ToAddOrderIntentData, service: List<String>?): Intent {
        if (!service.isNullOrEmpty() && data.userNote.isNullOrEmpty()) {
            data.userNote = service.joinToString("、")
        }
        return buildOrderIntent(context, data)
    }

    /** The page of a link (a web address or an app link); null for any other text. */
    @JvmStatic
    fun parseUrlIntent(context: Context, url: String?): Intent? = IntentUtils.buildUrlIntent(context, url)

    /**
     * Choosing a coupon for the order [model] describes (its money, price token, kind and user):
     * the coupons page, which answers with the chosen "CouponID".
     */
    @JvmStatic
    fun getSelectCouponIntent(context: Context, model: IntentModel): Intent {
        return Intent().setClassName(context, "com.alvirel.activity.CouponActivity")
            .putExtra("couponType", 0)
            .putExtra("Token", model.getPriceToken())
            .putExtra("IntentModel", model)
    }

    /**
     * The page of an order in progress, opened from the home's order trace: its detail page,
     * where its state is followed.
     */
    @JvmStatic
    fun orderEditIntent(context: Context, model: OrderIntentModel): Intent = createOrderDetailIntent(context, model)

    /**
     * The order list tab, on the orders of [state] (0 waiting for payment, 3 in progress).
     */
    @JvmStatic
    fun orderListIntent(context: Context, state: Int): Intent {
        return IntentUtils.getUriIntent(context, UriUtils.buildUri("orderlist", "state=$state"))
            ?: getMainIntent(context, null)
    }

    /**
     * The city list, opened on [cityName]; it answers with the picked "CityName" and its centre
     * ("lng", "lat").
     */
    @JvmStatic
    fun buildCityListIntent(context: Context, cityName: String?): Intent {
        return Intent().setClassName(context, CITY_LIST_ACTIVITY).putExtra("CityName", cityName)
    }

    /**
     * The address search for one end of a new order ("AddressEditIntentData"); the page answers
     * with the picked "SearchResultItem" (and, for both ends, "EndSearchResultItem").
     */
    @JvmStatic
    fun buildSearchAddressIntent(context: Context, data: AddressEditIntentData): Intent {
        return Intent(context, SearchAddressActivity::class.java)
            .putExtra("AddressEditIntentData", data)
    }

    /**
     * The user's common addresses, to pick one for the order of [orderType] ("SendType") at the
     * end [addressType] ("AddressType": 0 start, 1 end), near [location] ("AddressLocationBean";
     * null for where the user is). The page answers with the picked address.
     */
    @JvmStatic
    fun buildCommonAddressIntent(context: Context, orderType: Int, addressType: Int, location: AddressLocationBean?): Intent {
        return Intent(context, CommonAddressActivity::class.java)
            .putExtra("SendType", orderType)
            .putExtra("AddressType", addressType)
            .putExtra("AddressLocationBean", location)
    }

    /**
     * Picking the address of [data] on the map ("AddressEditIntentData"); the page answers with
     * the picked "SearchResultItem" and its "AddressType".
     */
    @JvmStatic
    fun buildAddressEditIntent(context: Context, data: AddressEditIntentData): Intent {
        return Intent(context, MapChooseAddressActivity::class.java)
            .putExtra("AddressEditIntentData", data)
    }

    /**
     * Reporting a wrong place among the search results (ReportAddrListActivity), handed the
     * results ("AddressList") and the address being searched ("CompleteAddressDataBean").
     */
    @JvmStatic
    fun buildResultIntent(context: Context, results: List<SearchResultItem>?, address: CompleteAddressDataBean?): Intent {
        return Intent(context, ReportAddrListActivity::class.java)
            .putParcelableArrayListExtra("AddressList", ArrayList(results ?: emptyList()))
            .putExtra("CompleteAddressDataBean", address)
    }

    /**
     * Adding or editing an address of the address book ([data]'s editType 1) or completing one
     * end of an order: the complete-address page, which answers with the "SearchResultItem".
     */
    @JvmStatic
    fun createIntent(context: Context, data: AddressEditIntentData): Intent {
        return Intent(context, CompleteAddressInfoActivity::class.java)
            .putExtra("AddressEditIntentData", data)
    }

    /**
     * Picking a place by search for the address of [data] ("CompleteAddressDataBean"), opened on
     * [searchKey]; the page answers with the picked "SearchResultItem".
     */
    @JvmStatic
    fun createLocationPicker(context: Context, searchKey: String?, data: CompleteAddressDataBean?): Intent {
        return Intent(context, SearchAddressActivity::class.java)
            .putExtra("CompleteAddressDataBean", data)
            .putExtra("SearchKey", searchKey)
    }

    /** Picking a contact of the phone's contacts ([title] the page's); it answers "phoneNum" and "name". */
    @JvmStatic
    fun createContactPicker(context: Context, title: String?): Intent {
        return Intent(context, FContactsActivity::class.java).putExtra("PageTitle", title)
    }

    /** Same as [createPayMoneyIntent]. */
    @JvmStatic
    fun getPayMoneyIntent(context: Context, request: PayMoneyReq): Intent = createPayMoneyIntent(context, request)

    /** Same as [createContactPicker]. */
    @JvmStatic
    fun createContactIntent(context: Context, title: String?): Intent = createContactPicker(context, title)

    /** Reading the address in the picture [imageFile]; it answers the "SearchResultItem" found. */
    @JvmStatic
    fun createPhotoScanIntent(context: Context, imageFile: String?): Intent =
        createImageIntent(context, "识别图片地址", imageFile)

    /** Adding ([shop] null) or editing a shop address; the page answers RESULT_OK once saved. */
    @JvmStatic
    fun createAddrIntent(context: Context, shop: ShopAddrList?): Intent {
        return Intent(context, NewAddrActivity::class.java)
            .putExtra("shop", shop)
            .putExtra("AddressType", 3)
    }

    /** The system's settings page of this app, where the user grants what was refused. */
    @JvmStatic
    fun createSettingsIntent(context: Context): Intent {
        return Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
    }

    /*
     * The seller's pages (shop side): choosing a shop, adding and changing the orders of a shop,
     * editing the list of them, and confirming them.
     */

    /** The user's shops, [shop] ("mAddrList") chosen; it answers the picked "shop", or "isDelete". */
    @JvmStatic
    fun buildShopChooseIntent(context: Context, shop: ShopAddrList?): Intent {
        return Intent(context, com.milanix.paotui.customer.activity.ShopActivity::class.java)
            .putExtra("mAddrList", shop)
    }

    /**
     * Adding an order of the shop ([params]: "Type" 0, the "shop", its "PriceBean", the
     * "sellerType" and, for an order taken along the way, the order before it ("parentOrder") and
     * its "ParentPriceToken"); it answers the order's "item" map and priced "orderitem".
     */
    @JvmStatic
    fun buildAddOrderIntent(context: Context, params: OrderIntentParams): Intent {
        return Intent(context, com.milanix.paotui.customer.activity.SellerAddOrderItemActivity::class.java)
            .putExtra("Type", params.mode)
            .putExtra("shop", params.shopAddr)
            .putExtra("PriceBean", params.priceBean)
            .putExtra("sellerType", params.sellerType)
            .putExtra("parentOrder", params.item)
            .putExtra("ParentPriceToken", params.priceToken)
    }

    /**
     * Changing the order at [OrderIntentParams.sellerOrderPos] of the shop's list ("Type" 1, its
     * "item" map, the "shop", its "position"); it answers like [buildAddOrderIntent].
     */
    @JvmStatic
    fun getSellerMapAddIntent(context: Context, params: OrderIntentParams): Intent {
        return Intent(context, com.milanix.paotui.customer.activity.SellerAddOrderItemActivity::class.java)
            .putExtra("Type", params.type)
            .putExtra("item", params.sellerOrderInfo)
            .putExtra("shop", params.sellerShopAddr)
            .putExtra("position", params.sellerOrderPos)
    }

    /**
     * Editing the shop's orders: their maps ("list"), their prices ("shop") and the "sellerType";
     * it answers the places of the orders to delete ("dellist").
     */
    @JvmStatic
    fun buildShopOrderIntent(
        context: Context,
        list: ArrayList<HashMap<String, String>>,
        orders: ArrayList<com.milanix.paotui.customer.req.OrderItem>,
        sellerType: Int
    ): Intent {
        return Intent(context, com.milanix.paotui.customer.activity.SellerEditOrderActivity::class.java)
            .putExtra("list", list)
            .putParcelableArrayListExtra("shop", orders)
            .putExtra("sellerType", sellerType)
    }

    /**
     * Confirming and paying the shop's orders ([order], "orderReq"); the session [token] goes with
     * each request the page sends. It answers the "action" the user took ("see_order",
     * "see_history").
     */
    @JvmStatic
    fun buildSubmitOrderIntent(context: Context, order: com.milanix.paotui.customer.req.OrderReq, token: String?): Intent {
        return Intent(context, OrderSureActivity::class.java).putExtra("orderReq", order)
    }

    /** The system's location settings, where the location service is switched on. */
    @JvmStatic
    fun createIntent(context: Context): Intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)

    /** The system's page of this app's notifications. */
    @JvmStatic
    fun getNotificationSettingIntent(context: Context): Intent {
        return Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
    }

    /** The system's page of one notification channel of this app. */
    @JvmStatic
    fun getChannelSettingIntent(context: Context, channelId: String?): Intent {
        return Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
            .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId)
    }

    /** The main screen as it is, e.g. from a notification. */
    @JvmStatic
    fun getMainActivityIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

    /** The same as [getMainIntent] without data. */
    @JvmStatic
    fun buildMainIntent(context: Context): Intent = getMainIntent(context, null)

    /** The same as [getMainIntent]. */
    @JvmStatic
    fun buildToMainIntent(context: Context, data: ToMainIntentData?): Intent = getMainIntent(context, data)

    /** The same as [createLoginIntent]. */
    @JvmStatic
    fun buildLoginIntent(context: Context): Intent = createLoginIntent(context)

    /** The same as [createOrderDetailIntent] by the order's id. */
    @JvmStatic
    fun createOrderIntent(context: Context, orderId: String?): Intent = createOrderDetailIntent(context, orderId)

    /**
     * The permission screen asking for [permissions]: its [title], the [reason] shown first, the
     * text shown once the system no longer asks ([notHint]), and an [icon].
     */
    @JvmStatic
    fun createPermissionIntent(
        context: Context,
        title: String?,
        reason: String?,
        notHint: String?,
        permissions: Array<String>,
        icon: Int
    ): Intent {
        return Intent(context, PermissionRequestActivity::class.java)
            .putExtra("permissionTitle", title)
            .putExtra("permissionReason", reason)
            .putExtra("notHintPermission", notHint)
            .putExtra("permiss", permissions)
            .putExtra("icon", icon)
    }

    /**
     * Changing the addresses of an order; the page answers with the new address.
     */
    @JvmStatic
    fun pickAddressIntent(context: Context, orderId: String?): Intent {
        val intent = Intent(context, ChangeOrderInfoActivity::class.java)
        intent.putExtra("OrderId", orderId)
        return intent
    }

    /**
     * The services related to an order, as a web page of the server.
     */
    @JvmStatic
    fun relatedPageIntent(context: Context, order: OrderModel): Intent {
        val title = if (order.serviceName.isNullOrEmpty()) context.getString(R.string.related_service_title) else order.serviceName
        return getWebIntent(context, title, AppInstance.getInstance().urlConfig.relatedServiceUrl(order.orderId))
    }

    /**
     * The payment page the server gave ([payUrl]) for the order [orderNo].
     */
    @JvmStatic
    fun createPayIntent(context: Context, payUrl: String?, orderNo: String?): Intent {
        val intent = getWebIntent(context, context.getString(R.string.pay_title), payUrl)
        intent.putExtra("OrderNo", orderNo)
        return intent
    }

    /**
     * Choosing how to pay [request].
     */
    @JvmStatic
    fun createPayMoneyIntent(context: Context, request: PayMoneyReq): Intent {
        val intent = Intent(context, FgbOrderConfirmActivity::class.java)
        intent.putExtra("PayMoneyReq", request)
        return intent
    }

    /**
     * Recharging the balance of the enterprise [enterpriseId] (0: the user's own), with the recharge
     * offer [privilegeId] chosen; the page answers RESULT_OK once a recharge went through.
     */
    @JvmStatic
    fun createIntent(context: Context, enterpriseId: Int, privilegeId: String?): Intent =
        createRechargeIntent(context, enterpriseId, privilegeId)

    /**
     * Recharging, as [createIntent] with the enterprise id and the recharge offer.
     */
    @JvmStatic
    fun createRechargeIntent(context: Context, enterpriseId: Int, privilegeId: String?): Intent {
        return Intent(context, RechargeNewActivity::class.java)
            .putExtra("EnterpriseID", enterpriseId)
            .putExtra("privilegeId", privilegeId)
    }

    /**
     * The user's coupons, of the kind [couponType] (0 the order coupons); picking one answers its
     * "CouponID".
     */
    @JvmStatic
    fun buildCouponIntent(context: Context, couponType: Int): Intent {
        return Intent(context, CouponActivity::class.java).putExtra("couponType", couponType)
    }

    /** The same as [createPayMoneyIntent]: choosing how to pay [request]. */
    @JvmStatic
    fun createPayIntent(context: Context, request: PayMoneyReq): Intent = createPayMoneyIntent(context, request)

    /** The same as [getSearchLocationIntent]: a common address for the end [addressType] of an order of [sendType]. */
    @JvmStatic
    fun createSelectAddressIntent(context: Context, addressType: Int, sendType: Int, location: AddressLocationBean?): Intent =
        getSearchLocationIntent(context, addressType, sendType, location)

    /** The same as [createContactPicker]. */
    @JvmStatic
    fun createPersonPickIntent(context: Context, title: String?): Intent = createContactPicker(context, title)

    /** The same as [createLocationPicker]. */
    @JvmStatic
    fun createSearchAddressIntent(context: Context, searchKey: String?, data: CompleteAddressDataBean?): Intent =
        createLocationPicker(context, searchKey, data)

    /**
     * Reading the address in the picture [imageFile] under [title]: the photo scan page, which
     * answers the "SearchResultItem" found, or "ToCamera" / "ToSearchAddress".
     */
    @JvmStatic
    fun createImageIntent(context: Context, title: String?, imageFile: String?): Intent {
        return Intent(context, PhotoScanActivity::class.java)
            .putExtra("ImageFile", imageFile)
            .putExtra("PageTitle", title)
    }

    /** The unpaid order [orderId] ("order_id"), as an app link names it. */
    @JvmStatic
    fun createUnPayOrderIntent(context: Context, orderId: String?): Intent =
        Intent().setClassName(context, UNPAY_ORDER_ACTIVITY).putExtra("order_id", orderId)

    /**
     * The elder home's address: the user's common addresses near [location] (null: where the
     * user is), for the start of a delivery; as [buildCommonAddressIntent].
     */
    @JvmStatic
    fun getChangeAddressIntent(context: Context, location: AddressLocationBean?): Intent =
        buildCommonAddressIntent(context, OrderTypeUtil.TYPE_DELIVER, 0, location)

    /**
     * The elder send-order page from [start] to [end] (either may be null), of the elder order
     * kind [sendType] ("ElderOrderSendType").
     */
    @JvmStatic
    fun getSendTakeOrderIntent(context: Context, start: SearchResultItem?, end: SearchResultItem?, sendType: Int): Intent {
        return Intent(context, ElderSendOrderActivity::class.java)
            .putExtra("SearchResultItem", start)
            .putExtra("EndSearchResultItem", end)
            .putExtra("ElderOrderSendType", sendType)
    }

    /** The help order (全能帮手) from [start], through its middle page as [buildEntryIntent]. */
    @JvmStatic
    fun getHelpOrderIntent(context: Context, start: SearchResultItem?): Intent =
        buildEntryIntent(context, ToAddOrderIntentData(sendType = OrderTypeUtil.TYPE_HELP, startResultItem = start))

    /*
     * The React Native red-shop order page's names (AddOrderRedShopRNModule).
     */

    /** The same as [getSearchLocationIntent]: a common address for the end [addressType] of an order of [sendType]. */
    @JvmStatic
    fun addressSelectIntent(context: Context, addressType: Int, sendType: Int, location: AddressLocationBean?): Intent =
        getSearchLocationIntent(context, addressType, sendType, location)

    /** The same as [createSettingsIntent]. */
    @JvmStatic
    fun goSettingIntent(context: Context): Intent = createSettingsIntent(context)

    /**
     * The coupons of the kind [model] names (its coupon source: 0 the order coupons), the coupon
     * chosen now ("CouponID") and its enterprise ("CouponEnterpriseID") marked; picking one answers
     * its "CouponID", "EnterpriseID" and "couponType".
     */
    @JvmStatic
    fun couponIntent(context: Context, model: CouponIntentModel): Intent {
        return buildCouponIntent(context, model.getCouponSource())
            .putExtra("CouponID", model.getCouponId())
            .putExtra("CouponEnterpriseID", model.getEnterpriseId())
    }

    /** The same as [createPayMoneyIntent]. */
    @JvmStatic
    fun payOrderIntent(context: Context, request: PayMoneyReq): Intent = createPayMoneyIntent(context, request)

    /** The same as [createOrderDetailIntent]: the order's detail, where its state is followed. */
    @JvmStatic
    fun orderStateIntent(context: Context, model: OrderIntentModel): Intent = createOrderDetailIntent(context, model)

    /**
     * The extras every feedback page reads.
     */
    private fun feedbackIntent(context: Context, className: String, model: IntentModel): Intent {
        val intent = Intent().setClassName(context, className)
        intent.putExtra("ProblemScore", model.getProblemScore())
        intent.putExtra("OrderId", model.getOrderId())
        intent.putExtra("OrderCode", model.getOrderCode())
        intent.putExtra("OpinionSubject", model.getOpinionSubject())
        intent.putExtra("CityName", model.getCityName())
        intent.putExtra("CityId", model.getCityId())
        return intent
    }

    private val FEEDBACK_CLASSIFY_ACTIVITY: String = FeedbackClassifyNewActivity::class.java.name
    private val FEEDBACK_DETAIL_ACTIVITY: String = FeedbackDetailNewActivity::class.java.name
    private val SERVICE_ACTIVITY: String = FeedBackQiYuActivity::class.java.name

    /*
     * Screens named by class name, so that this factory builds while they are still being
     * mended.
     */
    private const val CITY_LIST_ACTIVITY = "com.alvirel.activity.OpenCityListActivity"
    private const val ADD_ORDER_ACTIVITY = "com.alvirel.activity.AddOrderActivity"
    private const val ORDER_DETAIL_ACTIVITY = "com.dradevio.orderdetail.activity.OrderDetailActivity"
    private const val UNPAY_ORDER_ACTIVITY = "com.dradevio.unpayorder.UnpayOrderActivity"
    private const val FREIGHT_SEND_ORDER_ACTIVITY = "com.alvirel.activity.FreightSendOrderActivity"
}
