/*
 * Lets the user pick an address by moving a map: when a map gesture ends, the map's center
 * coordinate goes to an AddressChooseProcess, which produces nearby search results. The first
 * result is bound to a top view and the rest fill a list. Tapping either one saves the process's
 * selected item and returns a SearchResultItem with RESULT_OK. onCreate must create and init the
 * process from the launching intent before initView and initData, because both dereference it with
 * `!!`. A relocate button asks for location permission, requests a fresh address and recenters the
 * map on appHelper.location. Lifecycle and permission callbacks are forwarded to the map view and
 * the process.
 */
package com.dradevio.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.baidu.mapapi.model.LatLng
import com.alvirel.common.DensityUtil
import com.alvirel.common.view.ClickListener
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.view.CustomMapView
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import com.dradevio.finalsmaplibs.MapImpl
import com.dradevio.finalsmaplibs.MapStatus
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.lib.imageloader.ImageRequest
import com.dradevio.process.AddressChooseProcess
import com.dradevio.process.AddressProcessCallbacks
import com.dradevio.util.MapAddressHelper
import com.dradevio.utils.AssetPathUtils
import com.dradevio.view.MapChooseAddressListView
import com.dradevio.view.MapChooseAddressTopView
import finals.head.AppBar
import v2.Route

/**
 * 地图选点
 */
@Route(path = "/address/map_choose_address_activity")
class MapChooseAddressActivity : BaseActivity() {
    private lateinit var mAppBar: AppBar
    private var mapView: CustomMapView? = null
    private var addressTypeView: TextView? = null
    private var locationIcon: ImageView? = null
    private var requireLocationView: View? = null
    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var topAddressView: MapChooseAddressTopView
    private var addressListView: MapChooseAddressListView? = null

    // 地址选点集成类
    private var process: AddressChooseProcess? = null

    // center 动画资源
    private var lottieDrawable: LottieDrawable? = null

    /**
     * 选中的地址生效
     */
    private fun setResultAndFinish(item: SearchResultItem?) {
        // A null item does nothing: no result is set and the activity stays open.
        if (item != null) {
            val intent = Intent()
            intent.putExtra("SearchResultItem", item)
            // The AddressType extra is added only when the process has a current address;
            // `process!!` throws if the process was never created.
            process!!.currentAddress?.let {
                intent.putExtra("AddressType", it.status)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 地图状态变化结束后，按新的中心点更新地址
     */
    private fun onMapCenterChanged(newCenter: LatLng?) {
        // A null center happens when mapView is null; it is ignored, so no animation plays and no
        // lookup runs.
        if (newCenter == null) {
            return
        }
        startLottieAnimation()
        process?.let {
            // 刷新地址栏信息、刷新联想地址
            if (it.getAddressState() != null) {
                it.getAddressState()!!.setLatLng(newCenter)
            }
            it.updateCenter(newCenter)
        }
    }

    private fun initLottieLocationIcon() {
        DensityUtil.dp2px(this, 24f)
        DensityUtil.dp2px(this, 49f)
        val imageOptions = ImageOptions()
        // The static placeholder stays visible while the Lottie asset loads, and also if it fails.
        imageOptions.setPlaceholder(R.drawable.home_apng_location_static)
        val imageRequest = ImageRequest(locationIcon)
        imageRequest.setCacheEnabled(false)
        ImageLoader.with(this)
            .load(imageRequest, AssetPathUtils.getPath("lottie_home_location/home_location.json"), imageOptions, object : ImageLoadListener<ImageRequest> {
                override fun onResourceReady(request: ImageRequest?, resource: Drawable?): Boolean {
                    // Only a LottieDrawable is kept. Any other drawable type leaves lottieDrawable
                    // null, which turns startLottieAnimation into a no-op.
                    if (resource is LottieDrawable) {
                        lottieDrawable = resource
                    }
                    return false
                }

                override fun onLoadFailed(request: ImageRequest?, e: Exception?): Boolean {
                    return false
                }
            })
    }

    /**
     * 点击顶部地址项，保存并返回该地址
     */
    private fun onTopAddressClicked(activity: MapChooseAddressActivity, v: View?) {
        // Nothing happens until the top view has a bound item. The item saved is the process's
        // selected item, while the item returned is the one bound to the top view.
        val searchResultItem = topAddressView.searchResultItem
        if (searchResultItem != null) {
            MapAddressHelper.saveAddress(activity, process!!.getSelectedItem())
            setResultAndFinish(searchResultItem)
        }
    }

    /**
     * 注册地图状态监听
     */
    private fun initMapStatusListener() {
        val listener: MapImpl.MapStatusChangeListener = object : MapImpl.MapStatusChangeListener {
            // Intermediate movement is ignored, so each gesture triggers only one lookup, at its
            // final position.
            override fun onMapStatusChange(status: MapStatus) {}
            override fun onMapStatusChangeFinish(status: MapStatus) {
                // 地图移动结束后，使用最终坐标
                val newLatLng: LatLng? = if (mapView != null) mapView!!.centerLatLng else null
                onMapCenterChanged(newLatLng)
            }

        }
        // Must run after initView assigns mapView, otherwise `!!` throws.
        mapView!!.setOnMapStatusChangeListener(listener)
    }

    /**
     * 动画移动到指定的经纬度
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private fun moveMapToLatLng(latitude: Double, longitude: Double) {
        val newLatLng = LatLng(latitude, longitude)
        if (mapView != null) {
            // The `true` argument animates the camera, unlike the non-animated centering done in
            // initView.
            mapView!!.animateCenter(newLatLng, true)
        }
    }

    /**
     * lottie center 动画
     */
    private fun startLottieAnimation() {
        if (lottieDrawable != null) {
            lottieDrawable!!.start()
        }
    }

    /**
     * 检查定位权限，授权后重新定位
     */
    private fun checkLocationPermission() {
        // 检查位置权限
        process!!.requestLocationPermission(this) { granted ->
            if (granted) {
                requireLocation()
            }
        }
    }

    /**
     * requireLocation 重新定位
     * 请求期间禁用定位按钮，回调后恢复
     */
    private fun requireLocation() {
        // The button is disabled to block repeated requests while one is in flight; every callback
        // below re-enables it.
        requireLocationView!!.isEnabled = false
        process!!.requestAddress(this, object : NetCallbacks.Callback {
            override fun onSuccess(connection: Any?, responseCode: NetResult.ResponseCode?) {
                if (null != requireLocationView) {
                    requireLocationView!!.isEnabled = true
                }
            }

            override fun onError(connection: Any?, responseCode: NetResult.ResponseCode?) {
                // The toast text comes from the response code and may be null when no code is
                // given.
                ToastUtils.showToast(this@MapChooseAddressActivity, responseCode?.message)
                if (null != requireLocationView) {
                    requireLocationView!!.isEnabled = true
                }
            }

            override fun onFinish(connection: Any?) {
                if (null != requireLocationView) {
                    requireLocationView!!.isEnabled = true
                }
                // onFinish moves the map to appHelper.location whether the request succeeded or
                // failed.
                moveMapToLatLng(appHelper.location.latitude, appHelper.location.longitude)
            }
        })
    }

    private fun initData() {
        mAppBar.setTitle(process?.title)
        val addressTypeText = process?.typeText
        // The type label is shown only for non-null, non-empty text; otherwise it keeps its layout
        // visibility.
        if (addressTypeText?.isEmpty() == false) {
            addressTypeView?.visibility = View.VISIBLE
            addressTypeView?.text = addressTypeText
        }
        // 设置监听器。否则没有回调
        process!!.setSearchResultListener(object : AddressProcessCallbacks.SearchResultListener {
            override fun onSearchResultSelected(item: SearchResultItem?, latLng: LatLng?) {
            }

            override fun onSearchResults(searchResults: List<SearchResultItem?>?) {
                // 显示搜索结果
                if (searchResults.isNullOrEmpty()) {
                    topAddressView.visibility = View.GONE
                    addressListView?.setSearchResults(searchResults?.filterNotNull())
                } else {

                    // The first result goes to the top view and the rest go to the list. For
                    // example, five results put index 0 on top and indexes 1–4, minus nulls, in
                    // the list. A null first element makes `!!` throw.
                    topAddressView.bind(searchResults[0]!!)
                    topAddressView.visibility = View.VISIBLE
                    // Removal happens on a copy, so the listener's input list is left unchanged.
                    val listResults = searchResults.toMutableList()
                    listResults.removeAt(0)
                    addressListView?.setSearchResults(listResults.filterNotNull())
                }
            }
        })
        // Runs after the listener is set, so the list reads the same address state the search
        // updates.
        addressListView!!.setAddressSource(process!!.getAddressState())
    }

    private fun initView() {
        mAppBar = findViewById(R.id.appBar)
        // Only the back button is handled; other head view types are ignored.
        val onHeadViewClickListener = { type: Int, v: View? ->
            if (type == AppBar.TYPE_BACK) {
                // 点击了返回键
                finish()
            }
        }
        mAppBar.setOnHeadViewClickListener(onHeadViewClickListener)
        val onClickListener: ClickListener = object : ClickListener() {
            override fun onClick(v: View) {
                // The shared listener acts only on the relocate view.
                if (v == requireLocationView) {
                    checkLocationPermission()
                }
            }
        }
        addressListView = findViewById(R.id.mapChooseAddressListView)
        addressListView!!.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                MapAddressHelper.saveAddress(this@MapChooseAddressActivity, process!!.getSelectedItem())
                // The ListView position includes header rows, so subtracting headerViewsCount
                // gives the adapter index. With one header, position 3 maps to item 2.
                setResultAndFinish(addressListView!!.getItemAt(position - addressListView!!.headerViewsCount))
            }
        }

        addressTypeView = findViewById(R.id.tv_address_type)
        locationIcon = findViewById(R.id.icon_location)
        // `!!` throws at once if the layout lacks this view.
        requireLocationView = findViewById(R.id.require_location)!!
        requireLocationView!!.setOnClickListener(onClickListener)
        topAddressView = findViewById(R.id.v_choose_list_top)
        topAddressView.setOnClickListener { view -> onTopAddressClicked(this, view) }

        mapView = findViewById(R.id.customMapView)
        // 设置经纬度以及缩放级别
        mapView!!.setCenter(process!!.getCenter(), 17f)
        mapView!!.animateCenter(process!!.getCenter(), false)
        mapView!!.setZoomLevel(17f)
        mapView!!.setOnMapLoadedCallback(null)
        // The location icon and the status listener are set up only after all views are found,
        // because both use mapView and locationIcon.
        initLottieLocationIcon()
        initMapStatusListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The process is built and initialised from the intent before any view setup, since
        // initView reads its center and initData its title, type text and address state.
        process = AddressChooseProcess(this)
        process!!.init(intent)
        setContentView(R.layout.activity_map_choose_address)
        initView()
        initData()
    }

    override fun onDestroy() {
        // The process is released before super.onDestroy; the map view is destroyed and the
        // animation stopped afterwards.
        if (process != null) {
            process!!.release()
        }
        super.onDestroy()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
        if (lottieDrawable != null) {
            lottieDrawable!!.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        // The map view gets resume and pause calls in step with the activity.
        if (mapView != null) {
            mapView!!.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView!!.onPause()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (process != null) {
            // Results go to the process, which made the permission request in
            // checkLocationPermission; nothing is forwarded if the process is null.
            process!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
