package com.alvirel.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.milanix.paotui.customer.activity.BaseReactNativeActivity

/**
 * The city list, a React Native page opened by IntentFactory.buildCityListIntent on the city in
 * the "CityName" extra. The script picks a city through CityListModule (OpenCityListRNModule),
 * which answers with "CityName", "lng" and "lat" and closes the page.
 */
class OpenCityListActivity : BaseReactNativeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentView = findViewById<ViewGroup>(com.dradevio.address.R.id.contentView)
        val param = Bundle()
        // The script marks this city as the current one; with no extra it gets an empty name.
        param.putString("CityName", intent.getStringExtra("CityName") ?: "")
        // Props are built before the root view is created so they are its launch properties.
        val mReactRootView = createReactRootView(param)
        contentView.addView(mReactRootView)
    }

    /**
     * Turns off the over-scroll spring (the stretch at the list's ends) of the page, so the list
     * stays still while the page closes after a city is picked.
     */
    fun disableSpringScroll() {
        findViewById<View>(com.dradevio.address.R.id.contentView)?.overScrollMode = View.OVER_SCROLL_NEVER
        reactRootView?.overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun getLayoutId(): Int {
        return com.dradevio.uufreight.R.layout.activity_enterprise
    }

    override fun getJsMainModulePath(): String {
        return "index"
    }

    override fun getBundleAssetName(): String {
        // The asset name and module name must match the bundle and the component it registers.
        return "citylist.android.bundle"
    }

    override fun getCodePushDeploymentKey(): String {
        return "YOUR_DEPLOYMENT_KEY"
    }

    override fun getModuleName(): String {
        return "UUCityList"
    }

    override fun getCodePushKey(): String {
        return "1.0.0"
    }
}
