/*
 * Opens the freight send-order React Native page. The start and end SearchResultItem extras and an
 * optional FreightTransport extra are each turned into a JSON string. These strings go into the
 * Bundle passed to createReactRootView, whose view is added to contentView. It follows the elder
 * send-order page, but adds SendOrderReactPackage without a host fragment and sends a transport
 * instead of a send type.
 */
package com.alvirel.activity

import android.os.Bundle
import android.view.ViewGroup
import com.BV.LinearGradient.LinearGradientPackage
import com.facebook.react.ReactPackage
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.oblador.vectoricons.VectorIconsPackage
import com.progresshud.ProgressHudPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.cameraroll.CameraRollPackage
import com.reactnativecommunity.picker.RNCPickerPackage
import com.reactnativecommunity.slider.ReactSliderPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.milanix.paotui.customer.activity.BaseReactNativeActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.react.packages.CommonReactPackage
import com.dradevio.react.packages.SendOrderReactPackage
import com.dradevio.util.FreightTransportJson
import org.json.JSONObject
import v2.Route

@Route(path = "/activity/freightsendorder")
class FreightSendOrderActivity : BaseReactNativeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentView = findViewById<ViewGroup>(com.dradevio.address.R.id.contentView)
        val param = Bundle()
        // Missing extras give empty strings, so both address keys and the transport key are always
        // set.
        val startItem = intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
        param.putString("startAddress", addressToJson(startItem))
        val endItem = intent.getParcelableExtra<SearchResultItem>("EndSearchResultItem")
        param.putString("endAddress", addressToJson(endItem))
        val transport = intent.getParcelableExtra<FreightTransport>("FreightTransport")
        param.putString("transport", transportToJson(transport))
        val mReactRootView = createReactRootView(param)
        contentView.addView(mReactRootView)
    }

    /**
     * Builds the same JSON as the elder page: null fields are left out by org.json, and lat and
     * lng are strings. An exception while building is printed, and the keys added up to that point
     * are kept.
     */
    private fun addressToJson(item: SearchResultItem?): String {
        item ?: return ""
        val jsonObject = JSONObject()
        try {
            jsonObject.put("addressLoc", item.coordinate)
            jsonObject.put("lat", item.parseLatitude().toString())
            jsonObject.put("lng", item.parseLongitude().toString())
            jsonObject.put("addressNote", item.address)
            jsonObject.put("addressTitle", item.name)
            jsonObject.put("city", item.provinceName)
            jsonObject.put("county", item.cityName)
            jsonObject.put("linkMan", item.tagText)
            jsonObject.put("linkManMobile", item.uid)
            jsonObject.put("userNote", item.district)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Serialisation is left to FreightTransportJson; a missing transport gives an empty string.
     */
    private fun transportToJson(transport: FreightTransport?): String {
        transport ?: return ""
        return FreightTransportJson.toJson(transport)
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.navigationUtil.setStatusBarColor(this, ToastUtils.navigationUtil.getWhiteColor(this))
    }

    /**
     * Shares the enterprise layout, which provides the contentView the root view is added to.
     */
    override fun getLayoutId(): Int {
        return com.dradevio.uufreight.R.layout.activity_enterprise
    }

    /**
     * Appends to the base list; SendOrderReactPackage is built without arguments here, unlike the
     * elder page, so no fragment is given to it.
     */
    override fun getReactPackages(): ArrayList<ReactPackage> {
        val packages = super.getReactPackages()
        packages.add(AsyncStoragePackage())
        packages.add(CameraRollPackage())
        packages.add(ReactSliderPackage())
        packages.add(RNCPickerPackage())
        packages.add(RNDeviceInfo())
        packages.add(RNGestureHandlerPackage())
        packages.add(LinearGradientPackage())
        packages.add(SafeAreaContextPackage())
        packages.add(RNScreensPackage())
        packages.add(VectorIconsPackage())
        packages.add(RNCWebViewPackage())
        packages.add(ProgressHudPackage())
        packages.add(SendOrderReactPackage())
        packages.add(CommonReactPackage())
        return packages
    }

    override fun getJsMainModulePath(): String {
        return "index"
    }

    /**
     * Bundle asset and component name are specific to this page; the JS entry path stays index.
     */
    override fun getBundleAssetName(): String {
        return "freightsendorder.android.bundle"
    }

    override fun getCodePushDeploymentKey(): String {
        return "YOUR_DEPLOYMENT_KEY"
    }

    override fun getModuleName(): String {
        return "UUFreightSendOrder"
    }

    override fun getCodePushKey(): String {
        return "1.0.0"
    }

    override fun getDebugServerHost(): String {
        return ""
    }
}
