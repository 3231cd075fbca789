/*
 * Hosts a Flutter screen for placing a buy order and wires its method-channel events to native
 * order, banner and shop actions. When the activity is created it restores the order from saved
 * state or the launching intent, then adds a FlutterFragment with its own engine. The route of
 * that fragment carries the order's base location, city and user as JSON. When the fragment
 * configures that engine, the activity registers a channel handler whose callbacks log an event
 * and then call the inner presenter. The presenter owns the order model and the bundle that is
 * saved with the activity and used to start the order and shop pages.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.HomeQuickBean
import com.alvirel.bean.OrderBundleHelper
import com.alvirel.util.FinalsDialogHelper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.GoodType
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addorderui.view.AddOrderMiddleAppBar
import com.dradevio.bean.Shop
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.order.utils.OrderUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.uufreight.R
import finals.head.AppBar
import io.flutter.embedding.android.FlutterEngineConfigurator
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import kotlinx.coroutines.launch
import location.BaseLocation
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements FlutterEngineConfigurator so that the FlutterFragment, which looks for this interface
 * on its host, hands its new engine to configureFlutterEngine.
 */
@v2.Route(path = "/addorder/add_order_buy_flutter_activity")
class AddOrderBuyFlutterActivity : BaseActivity(), FlutterEngineConfigurator {

    /**
     * Stays null until onCreate finds the view; the Flutter callback toggles its style through a
     * safe call, so an early event does nothing.
     */
    private var appBar: AddOrderMiddleAppBar? = null
    /**
     * Built in onCreate before the fragment is committed, since commitFragment reads the order
     * location and city from it.
     */
    private var presenter: OrderBuyPresenter? = null

    companion object {
        /**
         * Used both to add the fragment and to find it again after the activity is recreated.
         */
        private const val FLUTTER_FRAGMENT_TAG = "flutter_fragment_about"
    }

    /**
     * The same page type is passed as the page argument in the presenter's logEvent.
     */
    override fun getPageType(): Int {
        return 28
    }

    /**
     * Registers the generated plugins first and then the channel handler. Each callback logs an
     * event before it calls the presenter, so the log comes before any page is opened.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        FlutterChannelHandler.register(flutterEngine, object : FlutterChannelHandler.FlutterCallback {
            override fun onNavigationShow(isShow: Boolean) {
                appBar?.applyStyle(isShow)
            }

            override fun onSendOrder(goodType: GoodType?, isDefault: Boolean) {
                // The flag comes from the "isDefalut" channel argument and only chooses which
                // event id is logged; both paths submit the same good type.
                if (isDefault) {
                    presenter?.logEvent(364)
                } else {
                    presenter?.logEvent(341)
                }
                presenter?.submitOrder(goodType)
            }

            override fun onToHotShop(shop: Shop?) {
                presenter?.logEvent(383)
                presenter?.openHotShopPage(shop)
            }

            override fun onTopBanner(actionUrl: String?) {
                presenter?.logEvent(343)
                presenter?.openUrl(actionUrl)
            }

            override fun onMiddleBanner(actionUrl: String?) {
                presenter?.logEvent(365)
                presenter?.openUrl(actionUrl)
            }
        })
    }

    /**
     * Nothing is released here; the channel handler clears its own method handler in
     * onDetachedFromEngine.
     */
    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
    }

    override fun applyStatusBarColorWhite() {
        var navigation = ToastUtils
        navigation.setStatusBarColor(this, navigation.getStatusBarColorWhite(this))
    }

    /**
     * Request code 47 comes from submitOrder and 11 from openHotShopPage. A RESULT_OK from either
     * page closes this one, and any other result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                47 -> {
                    finish()
                }
                11 -> {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_order_buy_flutter)
        appBar = findViewById(com.dradevio.home.main.R.id.app_bar)
        var listener: AppBar.OnHeadViewClickListener = object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {

                // 0 closes the page and 1 opens help; other types are ignored.
                when (type) {
                    AppBar.TYPE_BACK -> {
                        finish()
                    }
                    AppBar.TYPE_RIGHT -> {
                        presenter?.openHelpPage()
                    }
                }

            }

        }
        appBar?.setOnHeadViewClickListener(listener)

        presenter = OrderBuyPresenter(this)
        // Saved state comes first, so a recreated activity gets back the bundle that saveState
        // wrote, including the updated ToAddOrderIntentData, rather than the original intent
        // extras.
        if (savedInstanceState != null) {
            presenter?.restoreState(savedInstanceState)
        } else {
            presenter?.restoreState(intent.extras)
        }

        // Runs last so that the presenter and its restored order already exist.
        commitFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * The presenter writes first so its keys go into the bundle before the superclass stores it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun commitFragment() {
        // Runs in a coroutine because getOrderCityId is a suspend function.
        ViewCoroutineScope.getScope(this).launch {
            val fragmentManager = supportFragmentManager
            val flutterFragment: FlutterFragment? =
                supportFragmentManager.findFragmentByTag(
                    FLUTTER_FRAGMENT_TAG
                ) as FlutterFragment?

            if (flutterFragment != null) {
                // After a recreation the FragmentManager restores the fragment itself, and adding
                // another would start a second engine in the same container.
                return@launch
            }

            // If there is no presenter, the route still carries an empty object, giving
            // "middlePage?{}".
            var param: JSONObject = JSONObject()
            presenter?.getBaseLocation()?.let {
                // org.json rejects a NaN or infinite double. If the longitude is NaN, for example,
                // the remaining keys are skipped, and the fragment is still built with whatever
                // was put before.
                try {
                    var uBaseLongitude = it.longitude
                    param.put("uBaseLongitude", uBaseLongitude)
                    var uBaseLatitude = it.latitude
                    param.put("uBaseLatitude", uBaseLatitude)
                    var uBaseCity = it.cityName
                    param.put("uBaseCityName", uBaseCity)
                    var uBaseCountry = it.countyName
                    param.put("uBaseCountyName", uBaseCountry)

                    // A null city id is written as the string "null", because of the string
                    // template.
                    val cityId = presenter?.getOrderCityId()
                    param.put("cityID", "$cityId")
                    param.put(
                        "userID",
                        "${appHelper.userInfo.userId}"
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // The JSON text follows the question mark, e.g.
            // middlePage?{"uBaseLongitude":113.2,...,"cityID":"1","userID":"5"}, for the Flutter
            // side to parse.
            val newFragment = FlutterFragment
                .withNewEngine().renderMode(
                    RenderMode.texture
                ).initialRoute("middlePage?$param")
                .build<FlutterFragment>()
            // The commit happens asynchronously and may land after state is saved, so it allows
            // state loss there instead of throwing. The catch keeps other failures from crashing the page.
            try {
                fragmentManager.beginTransaction()
                    .add(R.id.flutter_container, newFragment, FLUTTER_FRAGMENT_TAG)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private inner class OrderBuyPresenter(activity: BaseActivity) : ActivityDelegate(activity) {

        /**
         * Holds the same bundle object that restoreState was given, so ensureBundleData writes
         * into it directly; it is null when the activity was started without extras.
         */
        private var savedBundle: Bundle? = null
        /**
         * This is the single order model that restore, submit, help and location lookups all read
         * or update.
         */
        private val orderBean = AddOrderModel()

        fun saveOrderInfo(goodType: GoodType?) {
            goodType?.let {
                orderBean.setGoodType(it)
            }
        }

        /**
         * Fills the order model from the bundle and keeps that bundle for later saving and
         * submitting.
         */
        fun restoreState(bundle: Bundle?) {
            OrderBundleHelper.restoreFromBundle(activity, bundle, orderBean)
            savedBundle = bundle
        }

        /**
         * Refreshes the parcel from the current good type, then copies every key of the kept
         * bundle into the outgoing one.
         */
        fun saveState(bundle: Bundle?) {
            if (bundle != null) {
                ensureBundleData()
                bundle.putAll(savedBundle)
            }
        }

        fun getOrderData(): AddOrderModel {
            return orderBean
        }

        /**
         * Uses the page type from getPageType and the time the activity was resumed.
         */
        fun logEvent(eventId: Int) {
            ActivityLauncher2.logEvent(
                activity,
                28,
                eventId,
                this@AddOrderBuyFlutterActivity.resumeElapsedRealtime
            )
        }

        fun setBundle(bundle: Bundle?) {
            savedBundle = bundle
        }

        fun getBundle(): Bundle? {
            return savedBundle
        }

        /**
         * Stores the chosen good type in the order model and pushes it into the parcel before
         * building the intent. If the parcel is missing, the function returns without starting
         * anything.
         */
        fun submitOrder(goodType: GoodType?) {
            saveOrderInfo(goodType)
            ensureBundleData()
            savedBundle?.let {
                var parcelable: ToAddOrderIntentData =
                    it.getParcelable("ToAddOrderIntentData")
                        ?: return
                var intent = IntentFactory.createIntent(activity, parcelable)
                // A RESULT_OK from this request closes the activity in onActivityResult.
                ActivityLauncher.startForResult(activity, intent, 47)
            }
        }

        fun openUrl(actionUrl: String?) {
            // If no intent can be made for the URL, nothing is started.
            val intent = IntentUtils.createUrlIntent(activity, actionUrl)
            if (intent != null) {
                ActivityLauncher.start(activity, intent)
            }
        }

        fun openHelpPage() {
            val extendParams = HashMap<String, String?>()
            extendParams["sendType"] = orderBean.sendType.toString()
            extendParams["subSendType"] = orderBean.subSendType.toString()
            val result = OrderBundleHelper.getSearchResultItem(orderBean)
            result?.let {
                extendParams["ordercity"] = it.provinceName
                extendParams["ordercounty"] = it.cityName
            }

            // The page the app's settings give (the server's when none is kept). result may be null
            // and is still put as an extra.
            val content =
                appInstance.urlConfig.pageUrl("6")
            var intent =
                FinalsDialogHelper.createIntentWithButton(activity, "使用须知", content, null, extendParams)
            intent.putExtra("SearchResultItem", result)
            ActivityLauncher.start(activity, intent)
        }

        fun openHotShopPage(shop: Shop?) {
            // A shop that could not be parsed never reaches here, because the channel handler
            // drops it first; this guard covers a direct null call.
            shop ?: return
            val content =
                appInstance.urlConfig.pageUrl("17")

            var urlMap = HashMap<String, String>()
            // The keys are the literal placeholders "{$sceneId}" and "{$brandId}", since the
            // dollar sign is escaped; createIntent receives them with the page URL.
            urlMap["{\$sceneId}"] = shop.getSceneId()
            urlMap["{\$brandId}"] = shop.getBrandId()
            val intent = FinalsDialogHelper.createIntent(activity, "", content, urlMap)
            // Started for result so that a RESULT_OK (request 11) also closes this activity.
            ActivityLauncher.startForResult(activity, intent, 11)
        }

        fun getBaseLocation(): BaseLocation {
            // commitFragment reads its longitude, latitude, city and county from here.
            return OrderUtils.getBaseLocation(orderBean, appInstance)
        }

        /**
         * Does nothing without a bundle or parcel. With a NewOrderBean, it copies the goods name
         * and insuranceInfo only when goodType is non-null. Otherwise it replaces the HomeQuickBean
         * built from goodType, which may be null.
         */
        private fun ensureBundleData() {
            if (savedBundle == null) {
                return
            }

            val goodType = orderBean.getGoodType()
            var parcelable: ToAddOrderIntentData =
                savedBundle?.getParcelable("ToAddOrderIntentData") ?: return

            var newOrderBean: NewOrderBean? = parcelable.newOrderBean
            if (newOrderBean != null) {
                goodType?.let {
                    newOrderBean.goodsName = it.name
                    newOrderBean.insuranceInfo = goodType.insuranceInfo
                }
            } else {
                parcelable.homeQuickBean = HomeQuickBean.CREATOR.fromOrderInfo(goodType)
            }

            // The parcel is put back so the bundle holds the changed object whether or not
            // getParcelable returned the stored instance.
            savedBundle?.putParcelable("ToAddOrderIntentData", parcelable)
        }

        suspend fun getOrderCityId(): Int? {
            // This suspends while the home config for the order is fetched; only the city id is
            // used.
            var homeConfigBean = OrderBundleHelper.fetchHomeConfig(orderBean, appInstance)
            return homeConfigBean.cityId
        }

    }

    // Bridges the "client_addOrder_middle" method channel to the activity callbacks.
    class FlutterChannelHandler : MethodChannel.MethodCallHandler, FlutterPlugin {

        /**
         * Each method matches one channel method, and the activity supplies the implementation in
         * configureFlutterEngine.
         */
        interface FlutterCallback {
            fun onNavigationShow(isShow: Boolean)
            fun onMiddleBanner(actionUrl: String?)
            fun onTopBanner(actionUrl: String?)
            fun onSendOrder(goodType: GoodType?, isDefault: Boolean)
            fun onToHotShop(shop: Shop?)
        }

        /**
         * Non-null only between attach and detach.
         */
        private var channel: MethodChannel? = null
        private var callback: FlutterCallback? = null

        companion object {
            /**
             * Adding the handler to the engine's plugin registry triggers onAttachedToEngine,
             * which opens the channel.
             */
            fun register(flutterEngine: FlutterEngine, callback: FlutterCallback?) {
                val handler = FlutterChannelHandler()
                handler.setCallback(callback)
                flutterEngine.plugins.add(handler)
            }
        }

        fun setCallback(callback: FlutterCallback?) {
            this.callback = callback
        }

        /**
         * Opens the channel on the binding's messenger; onDetachedFromEngine removes the handler so no further calls
         * reach the callback.
         */
        override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            setupChannel(binding.binaryMessenger)
        }

        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            channel?.setMethodCallHandler(null)
            channel = null
        }

        /**
         * Every known method replies success with an empty map, even when a payload could not be
         * parsed, so the Dart side never waits on an error. Unknown names get notImplemented.
         */
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            if (call.method == "navigationShow") {
                var isClear = call.argument<String>("isClear")
                // Only the string "1" counts as true; a missing value or any other string hides
                // nothing.
                callback?.onNavigationShow("1".equals(isClear))
                result.success(hashMapOf<String, Any>())
            } else if (call.method == "sendOrder") {
                var goodInfo: GoodType? = null
                var isDefault = false
                try {
                    val map = call.arguments<HashMap<*, *>>()
                    // The flag is compared as an object with "1", so an integer 1 sent from Dart
                    // gives false.
                    var isDefaultVolid = call.argument<Any>("isDefalut")
                    isDefault = "1".equals(isDefaultVolid)
                    // The argument map is turned into JSON and back into a GoodType. With null
                    // arguments, Gson writes "null" and reads back null, so no order is sent.
                    goodInfo = Gson().fromJson(Gson().toJson(map), GoodType::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                // A payload that is null or malformed skips the callback but still gets a success
                // reply.
                if (goodInfo != null) {
                    callback?.onSendOrder(goodInfo, isDefault)
                }
                result.success(hashMapOf<String, Any>())
            } else if (call.method == "toHotShop") {
                var shop: Shop? = null
                try {
                    val map = call.arguments<HashMap<*, *>>()
                    // Uses the same JSON round trip as sendOrder, but keeps the whole argument map
                    // as a Shop.
                    shop = Gson().fromJson(Gson().toJson(map), Shop::class.java)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
                if (shop != null) {
                    callback?.onToHotShop(shop)
                }
                result.success(hashMapOf<String, Any>())
            } else if (call.method == "toTopBanner") {
                // The URL may be null; openUrl then decides whether anything opens.
                var actionUrl = call.argument<String>("actionUrl")
                callback?.onTopBanner(actionUrl)
                result.success(hashMapOf<String, Any>())
            } else if (call.method == "toMiddleBanner") {
                var actionUrl = call.argument<String>("actionUrl")
                callback?.onMiddleBanner(actionUrl)
                result.success(hashMapOf<String, Any>())
            } else {
                result.notImplemented()
            }
        }

        private fun setupChannel(binaryMessenger: BinaryMessenger) {
            // The channel name must match the one used on the Flutter side, or calls never reach
            // onMethodCall.
            channel = MethodChannel(binaryMessenger, "client_addOrder_middle")
            channel?.setMethodCallHandler(this)
        }
    }
}
