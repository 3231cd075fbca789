/*
 * Hosts a React Native screen inside an ordinary layout. onCreate lets the base activity set
 * itself up, then creates a root view with an empty props bundle and adds it into the layout's
 * contentView. The other overrides answer the base class: which packages to register, which bundle
 * asset and JS entry module to load, and which component to mount.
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
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.activity.BaseReactNativeActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.rnscreens.RNScreensPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import com.dradevio.react.packages.CommonReactPackage
import com.dradevio.react.packages.SendOrderReactPackage

/**
 * The red-shop add-order page: a React Native page whose script fills the order. Its native side
 * is the LocalModule (AddOrderRedShopRNModule): the pickers it opens edit this page's [orderData].
 */
class AddOrderRedShopActivity : BaseReactNativeActivity() {

    /** The order the page's pickers fill (send type, transport, note, tip, times). */
    val orderData: AddOrderModel = AddOrderModel().apply { setSendType(1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = findViewById<ViewGroup>(com.dradevio.address.R.id.contentView)
        // The script gets no launch properties here. If contentView is missing from the layout
        // named by getLayoutId, findViewById returns null and this line throws.
        contentView.addView(createReactRootView(Bundle()))
    }

    /**
     * Paints the status bar white using the navigation helper's colour for this activity.
     */
    override fun applyStatusBarColorWhite() {
        ToastUtils.navigationUtil.setStatusBarColor(this, ToastUtils.navigationUtil.getWhiteColor(this))
    }

    override fun getLayoutId(): Int {
        // This is the same layout OpenCityListActivity uses. It must contain the address module's
        // contentView id that onCreate looks up.
        return com.dradevio.uufreight.R.layout.activity_enterprise
    }

    /** The packages of the send-order pages: the LocalModule is in SendOrderReactPackage. */
    override fun getReactPackages(): ArrayList<ReactPackage> {
        // Starts from the base class's list, so its packages stay registered and the ones below
        // are added after them.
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
        // The JS entry module's path, without extension.
        return "index"
    }

    override fun getBundleAssetName(): String {
        // The bundled script asset loaded for this page.
        return "addorderredshop.android.bundle"
    }

    override fun getCodePushDeploymentKey(): String {
        return "YOUR_DEPLOYMENT_KEY"
    }

    override fun getModuleName(): String {
        // The bundle must register a component under exactly this name, or the root view has
        // nothing to mount.
        return "AddOrderRedShop"
    }

    override fun getCodePushKey(): String {
        return "1.0.0"
    }
}
