/*
 * Shows the fee breakdown for an already calculated delivery cost: a map with the route between
 * two points, a filtered list of price items, an optional coupon bar, a styled total and a
 * description text. The activity binds the views, owns the map helper and offers display methods.
 * The nested presenter reads the intent extras, decides what to show and calls back into those
 * display methods. Route drawing waits until the map reports it has loaded, and it uses the start
 * and end points that the presenter stored during init.
 */
package com.alvirel.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.baidu.mapapi.model.LatLng
import com.alvirel.bean.FeeCalculator
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.view.CustomMapView
import com.alvirel.view.NewPriceDetailView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.req.PriceInfoItem
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.dradevio.finalsmaplibs.MapImpl
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.OrderTypeUtil
import com.dradevio.util.TextStyler
import com.dradevio.util.ViewCoroutineScope
import com.dradevio.utils.RegexHelper
import finals.head.AppBar
import kotlinx.coroutines.launch
import java.util.HashMap

class NewPriceDetailActivity : BaseActivity(), MapImpl.OnMapLoadedCallback {

    var appBar: AppBar? = null
    var mapView: CustomMapView? = null
    private var mapViewBg: View? = null
    var priceDetailView: NewPriceDetailView? = null
    private var couponButton: View? = null
    var couponNameView: TextView? = null
    var couponMoneyView: TextView? = null
    var totalPriceView: TextView? = null
    var priceDescribeView: TextView? = null
    var mapHelper: FeeCalculator? = null
    var presenter: NewPriceDetailPresenter? = null

    /**
     * Views and the map helper must exist before the presenter is built, because init immediately
     * calls display methods that dereference those views with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.R.layout.activity_new_price_detail)
        initViews()
        initMapHelper()
        presenter = NewPriceDetailPresenter(this)
        presenter!!.init()
    }

    private fun initMapHelper() {
        mapHelper = FeeCalculator(this, mapView)
    }

    private fun initViews() {
        appBar = findViewById(com.dradevio.home.main.R.id.app_bar)
        appBar?.setRightText("计价标准")
        appBar?.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, v: View?) {
                when (type) {
                    AppBar.TYPE_BACK -> finish()
                    // Tapping the right title text opens the pricing-standard web page through the
                    // presenter.
                    AppBar.TYPE_RIGHT -> presenter!!.toCollectDetail()
                }
            }
        })
        mapView = findViewById(com.dradevio.home.main.R.id.map_view)
        // Centres the map on the current location at zoom 16; showRouteBounds later reframes it to
        // the route.
        mapView?.setCenter(
            LatLng(appHelper.locationInfo.latitude, appHelper.locationInfo.longitude),
            16f
        )
        mapView?.setMapListener(null)
        // Registers this activity, so onMapLoaded is where route drawing begins.
        mapView?.setOnMapLoadedCallback(this)
        mapViewBg = findViewById(com.dradevio.uufreight.R.id.map_view_bg)
        priceDetailView = findViewById(com.dradevio.uufreight.R.id.price_detail_view)
        couponButton = findViewById(com.dradevio.uufreight.R.id.btn_select_coupon)
        couponNameView = findViewById(com.dradevio.uufreight.R.id.tv_coupon_name)
        couponMoneyView = findViewById(com.dradevio.uufreight.R.id.tv_coupon_money)
        totalPriceView = findViewById(com.dradevio.uufreight.R.id.tv_total_price)
        priceDescribeView = findViewById(com.dradevio.uufreight.R.id.tv_price_describe)
    }

    override fun onMapLoaded() {
        // The presenter returns at once if no cost result arrived in the intent.
        presenter!!.startRoute()
    }

    /**
     * 划线
     *
     */
    fun drawRoute(start: LatLng?, end: LatLng?) {
        mapHelper!!.drawLine(mapView, start, end)
    }

    /**
     * 描点
     *
     */
    fun showAddressMarker(//地址类型
        addrType: String?, position: LatLng?
    ) {
        mapHelper!!.addAddressMarker(addrType, position, false)
    }

    /**
     * 缩放距离
     *
     */
    fun showRouteBounds(//边缘间隔
        startPoint: LatLng?, endPoint: LatLng?,//左
        edgeBelow: Int, edgeLeft: Int
    ) {
        mapHelper!!.zoomToRoute(
            startPoint,
            endPoint,
            edgeBelow,
            edgeLeft
        )
    }

    /**
     * 优惠条
     *
     */
    fun showCoupon(couponTitle: String?, couponMoney: String?) {
        // A null or empty amount hides the whole coupon bar; bindPriceItems passes an empty string
        // when the coupon amount is "0.00".
        if (!TextUtils.isEmpty(couponMoney)) {
            couponButton!!.visibility = View.VISIBLE
            couponNameView!!.text = couponTitle
            couponMoneyView!!.text = couponMoney
        } else {
            couponButton!!.visibility = View.GONE
        }
    }

    /**
     * 文字
     */

    fun updateDescribe(result: PreCalcCostResult?) {
        if (result != null) {
            // The text is built in a coroutine tied to the activity lifecycle and is set only
            // after the city config lookup has run.
            lifecycleScope.launch {
                val sb = StringBuilder()
                val bean = appHelper.cityConfigRepository()
                val city = bean.getCityConfig(result.cityName, result.countyName)
                // Stays -1 when no city config matches the city and county names.
                var naviType = -1
                if (city != null) {
                    naviType = city.navigationType
                }

                // 说明
                if (result.priceDescribe != null) {
                    // Each literal "($)" marker becomes a line break, so "A($)B" is shown as "A",
                    // then "B" on the next line.
                    sb.append(RegexHelper.replaceAll(result.priceDescribe, "\\(\\$\\)", "\n"))
                }

                // 途径点文字说明
                if (OrderTypeUtil.isMultiPointType(result.getSendType())) {
                    // Only multi-point orders get the extra navigation line, and only when the
                    // description for this navigation type is non-empty.
                    val wayPointDesc = CustomerPageIntents.getNavigationDesc(naviType)
                    if (!TextUtils.isEmpty(wayPointDesc)) {
                        sb.append("\n")
                        sb.append(getString(com.dradevio.ui.R.string.order_detail_nav, wayPointDesc))
                    }
                }
                priceDescribeView!!.text = sb.toString()
            }
        }
    }

    /**
     * 列表
     *
     */
    fun showPriceItems(list: List<PriceInfoItem>?) {
        // The caller must pass a non-null list.
        priceDetailView!!.setPriceList(list!!)
    }

    /**
     * 总价
     *
     */
    fun showTotalPrice(//价格
        price: String?
    ) {
        // For price 12.50 the source text is ¥{12.50}; it goes to TextStyler.formatBraceText with
        // a 28sp size, a text colour and bold.
        val sourceText = "¥{$price}"
        totalPriceView!!.text = TextStyler.formatBraceText(
            this, sourceText,
            com.dradevio.ui.R.dimen.content_28sp, com.dradevio.ui.R.color.text_Color_1A1A1A,
            Typeface.BOLD
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter decides whether this result closes the screen.
        presenter!!.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onDestroy() {
        // The map helper is destroyed before the map view; mapView is then set to null so that
        // later ?. calls do nothing.
        mapHelper!!.destroy()
        mapView?.let {
            it.onDestroy()
            mapView = null
        }
        presenter!!.onDestroy()
        super.onDestroy()
    }

    /**
     * Holds the cost result and the route endpoints read from the intent, and turns them into
     * calls on the activity's display methods.
     */
    class NewPriceDetailPresenter
        (override val activity: NewPriceDetailActivity) : ActivityDelegate(activity) {
        // 费用
        var costResult: PreCalcCostResult? = null

        // 开始/结束点坐标
        var startLatLng: LatLng? = null
        var endLatLng: LatLng? = null

        // 是否选择优惠券
        var selectCoupon = true
        private var sendType = 0
        fun init() {
            // Defaults to true when the caller sets no extra.
            selectCoupon = activity.intent.getBooleanExtra("SelectCoupon", true)
            costResult = activity.intent.getParcelableExtra("PreCalcCostResult")
            // Defaults to 0; it chooses the route points and whether the order counts as
            // multi-point.
            sendType = activity.intent.getIntExtra("SendType", 0)

            // 设置价格
            bindPriceItems()
        }

        /**
         * 重新选择优惠券
         *
         */
        fun handleActivityResult(//请求码
            requestCode: Int, resultCode: Int, data: Intent?
        ) {
            // Only request code 1 with RESULT_OK and data counts; the returned intent is passed on
            // unchanged as this screen's result and the screen closes.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        }

        /**
         * 跳转详情
         *
         */
        fun toCollectDetail() {
            activity.lifecycleScope.launch {
                // Every value comes from costResult through !!, so this needs a cost result to be
                // present.
                val paramMap = HashMap<String?, Any?>()
                paramMap["distance"] = costResult!!.distance
                paramMap["price"] = costResult!!.price
                paramMap["pricetoken"] = costResult!!.priceToken
                paramMap["cityID"] = costResult!!.cityId
                paramMap["sendType"] = costResult!!.getSendType()
                paramMap["subSendType"] = costResult!!.subSendType
                val i = FinalsDialogHelper.createWebIntent(
                    activity, "计价标准", "4013",
                    paramMap
                )
                i.putExtra("HeadStyle", 2)
                val bean = app.cityConfigRepository()
                // The matching cost-city config is attached under "costCity" next to the web
                // parameters.
                val city = bean.getCostCity(costResult!!.cityName, costResult!!.countyName)
                i.putExtra("costCity", city)
                ActivityLauncher.start(activity, i)
            }
        }

        /**
         * 绑定价格
         *
         */
        fun bindPriceItems() {
            if (costResult == null) {
                // With no cost result, the views keep their layout defaults and the route points
                // stay null.
                return
            }
            activity.showTotalPrice(costResult!!.getTotalMoney())
            // 说明文字
            activity.updateDescribe(costResult)

            // Index 0 is taken as the start point and index 1 as the end point, so the array needs
            // at least two entries.
            val latLngArray = OrderUtils2.getRouteLatLngs(sendType, costResult)
            startLatLng = latLngArray!![0]
            endLatLng = latLngArray[1]
            val list: MutableList<PriceInfoItem> = costResult!!.getPriceInfoItems()
            // 剔除不需要展示的数据
            var i = 0
            while (i < list.size) {
                val obb = list[i]
                if ("CouponAmount" == obb.getKey()) {
                    val coupon: String
                    // A negative sign prefixes a minus, so amount 5.00 with sign -1 becomes
                    // "-5.00" plus its unit; "0.00" becomes an empty string, which hides the bar.
                    coupon = if ("0.00" != obb.amount()) {
                        if (obb.getSign() < 0) {
                            "-" + obb.amount() + obb.unit()
                        } else {
                            obb.amount() + obb.unit()
                        }
                    } else {
                        ""
                    }
                    // 优惠券
                    activity.showCoupon(obb.getTitle(), coupon)
                    // The coupon, total and distance items are shown elsewhere or not at all, so
                    // they are dropped from the list.
                    list.remove(obb)
                    i--
                } else if ("TotalMoney" == obb.getKey()) {
                    list.remove(obb)
                    i--
                } else if ("Distance" == obb.getKey()) {
                    list.remove(obb)
                    i--
                } else {
                    // Every other item is kept only when its display flag is non-zero.
                    if (obb.getDisplayFlag() == 0) {
                        list.remove(obb)
                        i--
                    }
                }
                i++
            }
            // This is the same mutable list the cost result returned, now filtered in place.
            activity.showPriceItems(list)
        }

        /**
         * 计算路线
         *
         */
        fun startRoute() {
            if (costResult == null) {
                return
            }
            // Runs in a scope obtained for the activity; without a city config the edges default
            // to 3 below and 0 left.
            ViewCoroutineScope.getScope(activity).launch {
                val bean = app.cityConfigRepository()
                val city = bean.getCityConfig(costResult!!.cityName, costResult!!.countyName)
                var edgeBelow = 3
                var edgeLeft = 0
                if (city != null) {
                    edgeBelow = city.mapEdgeBelow
                    edgeLeft = city.mapEdgeLeft
                }
                // 绘制地图
                activity.showRouteBounds(startLatLng, endLatLng, edgeBelow, edgeLeft)
                // 路线距离
                activity.drawRouteWithDistance(
                    startLatLng,
                    endLatLng,
                    sendType
                )
                activity.drawRoute(startLatLng, endLatLng)
                // 更多路径点，终点标记替换为路径点标记
                if (OrderTypeUtil.isMultiPointType(sendType)) {
                    if (!TextUtils.isEmpty(costResult!!.wayPointText)) {
                        activity.showAddressMarker(
                            costResult!!.wayPointText,
                            endLatLng
                        )
                    }
                }
            }
        }

    }

    /**
     * Exposes the private coupon bar view through a read-write property.
     */
    var btn_select_coupon: View?
        get() = couponButton
        set(p1) {
            couponButton = p1
        }
    /**
     * Exposes the private map background view the same way.
     */
    var map_view_bg: View?
        get() = mapViewBg
        set(p1) {
            mapViewBg = p1
        }

    /**
     * Passes the points and send type to the map helper, which shows the route distance.
     */
    fun drawRouteWithDistance(
        startPoint: LatLng?,
        endPoint: LatLng?, sendType: Int) {
        mapHelper!!.showRouteDistance(
            startPoint,
            endPoint, sendType
        )
    }
}
