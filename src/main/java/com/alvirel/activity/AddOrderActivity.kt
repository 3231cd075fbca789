/*
 * Order creation screen reached through its route path. It reads SendType and SubSendType from the
 * intent extras. Missing extras or an unsupported type are reported, toasted and close the screen.
 * A supported type sets the layout, shows the map when OrderUtils2 allows it and attaches
 * AddOrderFragment. Map lifecycle calls are forwarded, and back presses go to the fragment while
 * it is attached.
 */
package com.alvirel.activity

import android.os.Bundle
import android.view.View
import com.alvirel.fragment.AddOrderFragment
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.homeui.HomeMapConfig
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.util.ErrorReporter
import com.dradevio.util.SendTypeNames
import com.dradevio.uufreight.R
import org.json.JSONException
import org.json.JSONObject
import v2.Route
import x2.PageInfoProvider

@Route(path = "/addorder/addorderactivity")
class AddOrderActivity : BaseActivity(), PageInfoProvider {
    /**
     * Reused from the fragment manager by tag when it exists, otherwise created in initFragment.
     */
    private var addOrderFragment: AddOrderFragment? = null

    /**
     * 订单类型
     */
    private var sendType = -1

    /**
     * 地图视图
     */
    var mapView: CustomMapView? = null
        /**
         * Readable from outside, assigned only by initMap.
         */
        private set

    override fun applyStatusBarColorWhite() {
        ToastUtils.setStatusBarStyle(this, ToastUtils.getStatusBarStyle(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            sendType = extras.getInt("SendType", -1)
            val subSendType = extras.getInt("SubSendType", -1)
            // An unsupported value such as -1 goes to showInvalidType, so no layout or fragment is
            // created.
            if (OrderUtils2.isSupportSendType(sendType)) {
                setContentView(R.layout.activity_add_order)
                initMapForType(sendType, subSendType)
                initFragment()
            } else {
                showInvalidType(sendType)
            }
        } else {
            showInvalidType(-2)
        }
    }

    /**
     * Statistics carry the order type, e.g. {"send_type": 3} for sendType 3.
     */
    override fun getStatData(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("send_type", sendType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    override fun onBackPressed() {
        // While the fragment is attached, back is handed to refreshPresenter and the activity does
        // not finish here.
        if (addOrderFragment != null && addOrderFragment!!.isAdded) {
            addOrderFragment!!.refreshPresenter()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // mapView is null when the map was not shown or no layout was set, hence each lifecycle
        // check.
        if (mapView != null) {
            mapView!!.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mapView != null) {
            mapView!!.onResume()
        }
    }

    /**
     * 地图初始化
     */
    private fun initMap() {
        // Centres on appHelper.location at MAP_ZOOM_LEVEL, clears any change listener, then moves
        // to the same location.
        mapView = findViewById(R.id.mapView)
        mapView?.visibility = View.VISIBLE
        mapView?.setCenter(
            appHelper.location,
            HomeMapConfig.MAP_ZOOM_LEVEL
        )
        mapView?.setOnMapChangeListener(null)
        mapView?.moveToLocation(appHelper.location, false, HomeMapConfig.MAP_ZOOM_LEVEL)
    }

    private fun initMapForType(sendType: Int, subSendType: Int) {
        if (OrderUtils2.isShowMap(
                sendType,
                subSendType
            )
        ) {
            initMap()
        }
    }

    private fun showInvalidType(sendType: Int) {
        ErrorReporter.report(
            this,
            java.lang.IllegalArgumentException("下单页面 订单类型异常 $sendType")
        )
        ToastUtils.showToast(this, "订单类型异常，请重新打开下单页面！")
        finish()
    }

    private fun initFragment() {
        // After recreation the manager may already hold the fragment under this tag; reusing it
        // avoids adding a second copy.
        val fragment =
            supportFragmentManager.findFragmentByTag(AddOrderFragment::class.java.simpleName)
        if (fragment is AddOrderFragment) {
            addOrderFragment = fragment
        } else {
            addOrderFragment = AddOrderFragment()
            // The fragment receives the same extras, including SendType and SubSendType.
            addOrderFragment!!.setArguments(intent.extras)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            try {
                fragmentTransaction.replace(
                    com.dradevio.ui.R.id.content,
                    addOrderFragment!!,
                    AddOrderFragment::class.java.simpleName
                )
                fragmentTransaction.commit()
            } catch (e: Exception) {
                // If the transaction throws, the screen reports the failure and closes.
                ToastUtils.showToast(this, "下单页面打开失败，请稍后重试！")
                finish()
            }
        }
    }

    override fun getPageType(): Int {
        return 12
    }

    override fun title(): String? {
        // The page title is the name for the current sendType.
        return SendTypeNames.getSendTypeName(sendType)
    }

    override fun path(): String? {
        return super.path()
    }
}
