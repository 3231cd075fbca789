/*
 * Opens the elder-mode send-order React Native page. onCreate first adds a headless HostFragment.
 * It then turns the start and end SearchResultItem extras into JSON strings, puts them in a Bundle
 * with the send type, and passes that Bundle to createReactRootView; the resulting view goes into
 * the layout's contentView. getReactPackages hands the same HostFragment to SendOrderReactPackage,
 * and results of pages started from that fragment return through HostFragment.onActivityResult to
 * the React instance manager. The remaining overrides supply the layout, bundle asset, module name
 * and keys.
 */
package com.alvirel.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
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
import com.dradevio.react.packages.SendOrderReactPackage
import org.json.JSONObject
import v2.Route

@Route(path = "/activity/eldersendorder")
class ElderSendOrderActivity : BaseReactNativeActivity() {

    /**
     * Created with the activity, so the instance handed to SendOrderReactPackage in
     * getReactPackages is the same one added to the fragment manager in onCreate.
     */
    private val hostFragment = HostFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added before the root view, whose package hands it to the elder home's module.
        supportFragmentManager.beginTransaction().add(hostFragment, "react_host").commitNow()

        val contentView = findViewById<ViewGroup>(com.dradevio.address.R.id.contentView)
        val param = Bundle()
        // Either extra may be absent; addressToJson then returns an empty string, so both address
        // keys are always present in param.
        val startItem = intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
        param.putString("startAddress", addressToJson(startItem))
        val endItem = intent.getParcelableExtra<SearchResultItem>("EndSearchResultItem")
        param.putString("endAddress", addressToJson(endItem))
        // Defaults to 0 when the intent carries no ElderOrderSendType extra.
        param.putInt("sendType", intent.getIntExtra("ElderOrderSendType", 0))
        val mReactRootView = createReactRootView(param)
        contentView.addView(mReactRootView)
    }

    /**
     * Copies the item's fields into one JSON object under fixed keys and returns it as text, with
     * lat and lng stored as strings rather than numbers. org.json removes a key whose value is
     * null, so null fields are simply absent. An exception thrown while building, for example from
     * the coordinate parsing, is printed, and the keys added before it are still returned.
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

    override fun applyStatusBarColorWhite() {
        ToastUtils.navigationUtil.setStatusBarColor(this, ToastUtils.navigationUtil.getWhiteColor(this))
    }

    override fun getLayoutId(): Int {
        return com.dradevio.uufreight.R.layout.activity_enterprise
    }

    /**
     * Appends to the base class's list rather than replacing it; SendOrderReactPackage is built
     * with hostFragment so its modules can start pages from that fragment.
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
        packages.add(SendOrderReactPackage(hostFragment))
        packages.add(CommonReactPackage())
        return packages
    }

    override fun getJsMainModulePath(): String {
        return "index"
    }

    /**
     * Each React Native activity here loads its own bundle asset while sharing the index entry
     * path.
     */
    override fun getBundleAssetName(): String {
        return "eldersendorder.android.bundle"
    }

    override fun getCodePushDeploymentKey(): String {
        return "YOUR_DEPLOYMENT_KEY"
    }

    override fun getModuleName(): String {
        return "UUElderModeSendOrder"
    }

    override fun getCodePushKey(): String {
        return "1.0.0"
    }

    /**
     * The page's fragment, for the native modules that open pages from a fragment
     * (ElderlyModeHomeBridge): its results reach the page's modules as the activity's do.
     */
    class HostFragment : Fragment() {
        /**
         * Results of requests started through a fragment are delivered to that fragment rather
         * than to the activity, hence the forwarding below.
         */
        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Returns early when the fragment is detached or hosted by another kind of activity.
            val page = activity as? BaseReactNativeActivity ?: return
            // The ?. chain drops the result when the root view or its instance manager does not
            // exist yet.
            page.reactRootView?.reactInstanceManager?.onActivityResult(page, requestCode, resultCode, data)
        }
    }
}
