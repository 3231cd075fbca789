/*
 * Opens the enterprise order React Native page. The fields of an optional SearchResultItem extra
 * go into the Bundle given to createReactRootView as individual string entries, and the resulting
 * view is added to contentView. Unlike the send-order pages, it does not wrap the address in JSON.
 * It also adds CommonReactPackage first among its extra packages instead of last.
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
import com.dradevio.react.packages.CommonReactPackage
import v2.Route

@Route(path = "/activity/enterprise_activity")
class EnterpriseActivity : BaseReactNativeActivity() {

    override fun getDebugServerHost(): String {
        return "".trim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentView = findViewById<ViewGroup>(com.dradevio.address.R.id.contentView)
        val param = Bundle()
        val item = intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
        // Without the extra the bundle stays empty and the page starts with no address fields; lat
        // and lng are passed as strings.
        if (item != null) {
            // Bundle.putString accepts null, so a null field still creates its key with a null
            // value, unlike the JSON built by the send-order pages.
            param.putString("addressLoc", item.coordinate)
            param.putString("lat", item.parseLatitude().toString())
            param.putString("lng", item.parseLongitude().toString())
            param.putString("addressNote", item.address)
            param.putString("addressTitle", item.name)
            param.putString("city", item.provinceName)
            param.putString("county", item.cityName)
            param.putString("linkMan", item.tagText)
            param.putString("linkManMobile", item.uid)
            param.putString("userNote", item.district)
        }

        val mReactRootView = createReactRootView(param)
        contentView.addView(mReactRootView)
    }

    override fun applyStatusBarColorWhite() {
        ToastUtils.navigationUtil.setStatusBarColor(this, ToastUtils.navigationUtil.getWhiteColor(this))
    }

    /**
     * The send-order activities use this same layout, whose contentView receives the root view.
     */
    override fun getLayoutId(): Int {
        return com.dradevio.uufreight.R.layout.activity_enterprise
    }

    /**
     * Appends to the base class's list; this page gets no SendOrderReactPackage.
     */
    override fun getReactPackages(): ArrayList<ReactPackage> {
        val packages = super.getReactPackages()
        packages.add(CommonReactPackage())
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
        return packages
    }

    override fun getJsMainModulePath(): String {
        return "index"
    }

    override fun getBundleAssetName(): String {
        return "enterprise.android.bundle"
    }

    override fun getCodePushDeploymentKey(): String {
        return "YOUR_DEPLOYMENT_KEY"
    }

    /**
     * Component name started from enterprise.android.bundle; the JS entry path stays index as in
     * the other pages.
     */
    override fun getModuleName(): String {
        return "ordermodule"
    }

    override fun getCodePushKey(): String {
        return "4.3.1"
    }
}
