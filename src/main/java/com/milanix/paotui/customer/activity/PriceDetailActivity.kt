/*
 * Shows the price breakdown for a precomputed delivery cost passed in through the intent, and
 * draws the route the estimate was based on. onCreate binds the views in initView and then reads
 * the PreCalcCostResult, SendType and SelectCoupon extras in initData. initData fills the fixed
 * fields and sorts the price items: coupon, total and distance items go to their own views, items
 * with display flag 0 are dropped, and the rest go to PriceDetailView. Route drawing waits for the
 * map's load callback and then uses the city's business and source codes. The header's right
 * action opens the pricing standard page. The coupon row opens a picker with request code 84, and
 * an OK result from it is passed back to this screen's caller.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.baidu.mapapi.model.LatLng
import com.alvirel.bean.FeeCalculator
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.PriceInfoItem
import com.milanix.paotui.customer.view.PriceDetailView
import com.dradevio.finalsmaplibs.FinalsMapView
import com.dradevio.intentmodel.IntentModel
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.RegexHelper
import finals.head.AppBar
import kotlinx.coroutines.launch

class PriceDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null when the intent carries no PreCalcCostResult, so each method that reads it checks for
     * null first.
     */
    var costResult: PreCalcCostResult? = null
    /**
     * Defaults to 0 when the SendType extra is missing. It picks the route points and decides
     * whether an end-address marker is shown.
     */
    private var sendType = 0
    /**
     * Both points come from OrderUtils2.getRoutePoints in initData and stay null when there is no
     * cost result.
     */
    var startPoint: LatLng? = null
    var endPoint: LatLng? = null

    private var totalPriceView: TextView? = null
    private var distanceTitleView: TextView? = null
    private var distanceView: TextView? = null
    private var descriptionView: TextView? = null
    private var priceDetailView: PriceDetailView? = null
    private var mapView: CustomMapView? = null

    var couponNameView: TextView? = null
    var couponMoneyView: TextView? = null
    var couponUnitView: TextView? = null

    var select_coupon: View? = null
    /**
     * Taken from the SelectCoupon extra, defaulting to true. When false, taps on the coupon row do
     * nothing.
     */
    var selectCouponEnabled = true

    private var priceNoteView: TextView? = null
    /**
     * Created in initData around mapView. Every map helper method below dereferences it with !!,
     * so they depend on initData having run.
     */
    var mapHelper: FeeCalculator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pricedetail)
        initView()
        initData()
    }

    /**
     * Opens the pricing standard page with the cost result's fields as parameters. A null price or
     * cityId is sent as an empty string. It runs in lifecycleScope, so it is tied to this
     * activity's lifecycle.
     */
    private fun GoCollectDetialPage() {
        if (costResult == null) return
        lifecycleScope.launch {
            val map = HashMap<String, Any>()
            // Assumes a cost result was supplied. The check above returns early when there is
            // none.
            map["distance"] = costResult!!.distance
            map["price"] = costResult!!.price ?: ""
            map["pricetoken"] = costResult!!.priceToken
            map["cityID"] = costResult!!.cityId ?: ""
            map["sendType"] = costResult!!.getSendType()
            map["subSendType"] = costResult!!.subSendType
            val intent = FinalsDialogHelper.buildIntent(this@PriceDetailActivity, "计价标准", "4013", map)
            intent.putExtra("HeadStyle", 2)
            // The cost city is resolved from the city and county names through the city config
            // manager.
            intent.putExtra("costCity",
                appHelper.getCityConfigManager().getCostCity(costResult!!.cityName, costResult!!.countyName)
            )
            ActivityLauncher.startActivity(this@PriceDetailActivity, intent)
        }
    }


    /**
     * Called from the map-loaded callback. It draws the route with the codes from the city config,
     * draws it again by send type, and adds start and end markers. Mail, proxy-send and help-send
     * orders also get an end-address marker when endAddress is not empty.
     */
    private fun StartRoute() {
        if (costResult == null) return
        ViewCoroutineScope.getScope(this).launch {
            // 根据城市获取路线配置
            val cfg = appHelper.getCityConfigManager().getCityConfig(costResult!!.cityName, costResult!!.countyName)
            val busiCode = cfg.getBusiCode()
            val sourceCode = cfg.getSourceCode()
            // 规划路线
            drawRouteOverlay(
                startPoint, endPoint,
                busiCode, sourceCode
            )
            drawRouteBySendType(startPoint, endPoint, sendType)
            showRouteBetween(startPoint, endPoint)
            if (OrderTypeUtil.isMailType(sendType) || OrderTypeUtil.isProxySendType(sendType) || OrderTypeUtil.isHelpSendType(sendType)) {
                // 这些订单类型在终点显示地址标记
                if (!TextUtils.isEmpty(costResult!!.endAddress)) {
                    showAddressMarker(costResult!!.endAddress, endPoint)
                }
            }
        }
    }

    private fun initData() {
        mapHelper = FeeCalculator(this, mapView)
        selectCouponEnabled = intent.getBooleanExtra("SelectCoupon", true)
        costResult = intent.getParcelableExtra("PreCalcCostResult")
        sendType = intent.getIntExtra("SendType", 0)
        costResult?.let { result ->
            totalPriceView!!.text = "￥${result.getTotalMoney()}"
            // The pattern matches the literal text "($)", so "base($)night" is shown on two lines
            // as "base" and "night".
            descriptionView!!.text = RegexHelper.replaceAll(result.description, "\\(\\$\\)", "\n")

            // Index 0 is used as the start and index 1 as the end, so the returned list needs at
            // least two entries.
            val points = OrderUtils2.getRoutePoints(sendType, costResult)
            startPoint = points[0]
            endPoint = points[1]

            // The list is changed in place, and after the loop only the items to list in detail
            // are left.
            val mPriceInfoItem = result.getPriceInfoItems()
            // The index is moved by hand because removing an item shifts the next one into slot i.
            // Each removal runs i-- before the i++ at the bottom, so slot i is checked again. For
            // [Distance, Fee, TotalMoney]: Distance is removed and i stays 0. Fee is kept and i
            // becomes 1. TotalMoney is removed, the size drops to 1 and the loop ends.
            var i = 0
            while (i < mPriceInfoItem.size) {
                val info: PriceInfoItem = mPriceInfoItem[i]
                if ("CouponAmount" == info.getKey()) {  //优惠券
                    couponNameView!!.text = info.getTitle()
                    // A negative sign only adds a minus prefix to the text value, so value "5"
                    // with sign -1 shows "-5".
                    if (info.getSign() < 0) {
                        couponMoneyView!!.text = "-" + info.getValue()
                    } else {
                        couponMoneyView!!.text = info.getValue()
                    }
                    couponUnitView!!.text = info.getUnit()
                    mPriceInfoItem.remove(info)
                    i--
                } else if ("TotalMoney" == info.getKey()) {
                    mPriceInfoItem.remove(info)
                    i--
                } else if ("Distance" == info.getKey()) {
                    distanceTitleView!!.text = info.getTitle()
                    distanceView!!.text = info.getValue() + info.getUnit()
                    mPriceInfoItem.remove(info)
                    i--
                } else if (info.getDisplayFlag() == 0) {
                    mPriceInfoItem.remove(info)
                    i--
                }
                i++
            }
            // Only the items left after the filtering are added, and then the view is redrawn.
            priceDetailView!!.addPriceItems(mPriceInfoItem)
            priceDetailView!!.refreshViews()
        }

        // This note is set even when there is no cost result.
        priceNoteView!!.text = "注：预估价格根据以下路线进行计算"
    }

    private fun initView() {
        val header = findViewById<AppBar>(R.id.app_bar)
        header.setTitle("价格明细")
        // The back action closes the screen, and the right text opens the pricing standard page.
        header.setOnHeadViewClickListener { type, _ ->
            if (type == AppBar.TYPE_BACK) {
                finish()
            } else if (type == AppBar.TYPE_RIGHT) {
                GoCollectDetialPage()
            }
        }
        header.setRightText("计价标准")
        header.setShowRight(true)
        header.setRightTextColor(ResourceUtils.getColor(this, R.color.text_Color_FF8B03))
        totalPriceView = findViewById<TextView>(R.id.total_price)
        distanceTitleView = findViewById<TextView>(R.id.total_distance_title)
        distanceView = findViewById<TextView>(R.id.total_distance)
        descriptionView = findViewById<TextView>(R.id.descrpite)
        priceDetailView = findViewById<PriceDetailView>(R.id.price_detail)
        mapView = findViewById<CustomMapView>(R.id.map_view)
        // Until a route is drawn, the map is centred on the current location at zoom 14.
        mapView!!.setCenter(
            LatLng(
                appHelper.locationInfo.latitude,
                appHelper.locationInfo.longitude
            ),
            14f
        )
        mapView!!.setMapStyle(null)
        // Route drawing is put off until the map reports it has loaded.
        mapView!!.setOnMapLoadedCallback(object : com.dradevio.finalsmaplibs.MapImpl.OnMapLoadedCallback {
            override fun onMapLoaded() {
                //地图加载完成
                StartRoute()
            }
        })
        couponNameView = findViewById<TextView>(R.id.coupon_name)
        couponMoneyView = findViewById<TextView>(R.id.coupon_money)
        couponUnitView = findViewById<TextView>(R.id.coupon_unit)
        select_coupon = findViewById<View>(R.id.select_coupon)
        // The activity itself is the listener, and onClick acts only when the clicked view is this
        // row.
        select_coupon!!.setOnClickListener(this)
        priceNoteView = findViewById<TextView>(R.id.price_note)
    }


    /**
     * 显示两点间的marker
     */
    fun showRouteBetween(startPoint: LatLng?, endPoint: LatLng?) {
        mapHelper!!.showStartEndMarker(mapView, startPoint, endPoint)
    }

    fun showAddressMarker(text: String?, point: LatLng?) {
        mapHelper!!.showAddressMarker(text, point, false)
    }

    fun drawRouteOverlay(startPoint: LatLng?, endPoint: LatLng?, busiCode: Int, sourceCode: Int) {

        mapHelper!!.drawRoute(startPoint, endPoint, busiCode, sourceCode)
    }

    fun drawRouteBySendType(startPoint: LatLng?, endPoint: LatLng?, sendType: Int) {
        mapHelper!!.drawRouteBySendType(startPoint, endPoint, sendType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 84 matches the request code used in onClick. An OK result that has data is passed on to
        // this activity's caller and the screen closes, while any other result leaves it open.
        if (requestCode == 84 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v == select_coupon) {
            if (selectCouponEnabled) {

                //选择优惠券
                val intentModel = IntentModel()
                // With no cost result, the coupon picker gets only the user id.
                if (costResult != null) {
                    intentModel.setOrderMoney(costResult!!.orderMoney)
                    intentModel.setPriceToken(costResult!!.priceToken)
                    intentModel.setOrderType(costResult!!.getOrderType())
                    intentModel.setBusinessType(costResult!!.getBusinessType())
                }
                intentModel.setUserId(appHelper.accountInfo.getUserId().toString())

                val intent = IntentFactory.getSelectCouponIntent(this, intentModel)
                ActivityLauncher.startActivityForResult(this, intent, 84)
            }
        }
    }

    /**
     * The helper is destroyed before super.onDestroy, and the map view after it. The map view is
     * then set to null, so the ?. calls in onResume and onPause do nothing after this point.
     */
    override fun onDestroy() {
        mapHelper?.destroy()
        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
            mapView = null
        }
    }

    /**
     * The map view gets the activity's resume and pause events so it follows the screen's
     * lifecycle.
     */
    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }
}
