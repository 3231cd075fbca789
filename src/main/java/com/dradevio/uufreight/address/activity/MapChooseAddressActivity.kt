/*
 * Lets the user pick an address by panning a map. Each time the map stops moving, its center goes
 * to MapChooseAddressProcess, and search results come back through the callback set in initData.
 * The first result fills the top view and the rest fill the list. Tapping either one saves the
 * process's selected item and finishes with the chosen SearchResultItem as the result. The process
 * must be created and initialized from the intent before initView runs, because the map is
 * centered on its getCenter(). A location button asks for permission, requests the current address
 * and animates the map to the app's stored location.
 */
package com.dradevio.uufreight.address.activity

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
import com.alvirel.common.view.OnViewClickListener
import com.alvirel.netlib.NetRequest
import com.alvirel.netlib.bean.NetResponse
import com.dradevio.finalsmaplibs.MapCallbacks
import com.dradevio.lib.imageloader.ImageLoadListener
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.lib.imageloader.ImageTarget
import com.dradevio.utils.AssetPathUtil
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.address.process.AddressSearchProcess
import com.dradevio.uufreight.address.process.MapChooseAddressProcess
import com.dradevio.uufreight.address.util.AddressSelectUtil
import com.dradevio.uufreight.address.view.MapChooseAddressListView
import com.dradevio.uufreight.address.view.MapChooseAddressTopView
import com.dradevio.uufreight.aidl.model.SearchResultItem
import com.dradevio.uufreight.system.activity.BaseActivity
import com.dradevio.uufreight.system.view.CustomMapView
import com.dradevio.uufreight.ui.view.header.AppBar
import com.dradevio.uufreight.util.lib.ContactUtil
import routing.RouteAnnotation

@RouteAnnotation(path = "/address/map_choose_address_activity")
class MapChooseAddressActivity : BaseActivity() {
    private lateinit var mAppBar: AppBar
    private var mapView: CustomMapView? = null
    private var addressTypeView: TextView? = null
    private var locationIcon: ImageView? = null
    private var requireLocationView: View? = null
    private lateinit var topAddressView: MapChooseAddressTopView
    private var listView: MapChooseAddressListView? = null
    /**
     * Created at the start of onCreate and dereferenced with !! afterwards, so every later method
     * assumes onCreate has already run.
     */
    private var addressProcess: MapChooseAddressProcess? = null
    /**
     * Set only when the image loader hands back a LottieDrawable. It stays null on failure or for
     * any other drawable type, and then start and stop are skipped.
     */
    private var lottieDrawable: LottieDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView and initView: initView reads getCenter() for the map,
        // and initData reads title and typeText.
        addressProcess = MapChooseAddressProcess(this)
        addressProcess!!.init(intent)
        setContentView(R.layout.freight_activity_map_choose_address)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onMapResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onMapPause()
    }

    override fun onDestroy() {
        // The process is released before the base class tears down; the map view is destroyed
        // after it.
        addressProcess?.release()
        super.onDestroy()
        mapView?.onMapDestroy()
        if (lottieDrawable != null) {
            lottieDrawable?.stop()
        }
    }

    private fun initView() {
        mAppBar = findViewById(R.id.appBar)
        mAppBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, head: View?) {
                if (type == finals.head.AppBar.TYPE_BACK) {
                    finish()
                }
            }
        })
        listView = findViewById(R.id.mapChooseAddressListView)
        // The list's position counts header rows, so headerViewsCount is subtracted. For example,
        // with one header, a tap at position 3 returns item index 2.
        listView!!.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            AddressSelectUtil.saveAddress(this@MapChooseAddressActivity, addressProcess!!.getSelectedItem())
            returnSelectedAddress(listView!!.getItem(position - listView!!.headerViewsCount))
        }
        addressTypeView = findViewById(R.id.tv_address_type)
        locationIcon = findViewById(R.id.icon_location)
        requireLocationView = findViewById(R.id.require_location)
        requireLocationView!!.setOnClickListener(RequireLocationClickListener())
        topAddressView = findViewById(R.id.v_choose_list_top)
        // Does nothing until a search result has been bound with bindItem; before that
        // searchResultItem is null.
        topAddressView.setOnClickListener { view ->
            val item = topAddressView.searchResultItem
            if (item != null) {
                AddressSelectUtil.saveAddress(this@MapChooseAddressActivity, addressProcess!!.getSelectedItem())
                returnSelectedAddress(item)
            }
        }

        // 初始化地图
        mapView = findViewById(R.id.customMapView)
        // Both the initial view and the explicit center and zoom calls use the center from the
        // intent and zoom level 17.
        mapView!!.initMapView(addressProcess!!.getCenter(), 17f)
        mapView!!.setMapCenter(addressProcess!!.getCenter(), false)
        mapView!!.setZoomLevel(17f)
        mapView!!.setOnMapClickListener(null)
        loadLocationIcon()

        // 设置地图监听器
        setupMapListener()
    }

    private fun loadLocationIcon() {
        DensityUtil.dip2px(this, 24f)
        DensityUtil.dip2px(this, 49f)
        val options = ImageOptions()
        options.setDefaultImage(R.drawable.freight_home_apng_location_static)
        val target = ImageTarget(locationIcon)
        // Autoplay is off, so the animation runs only when startLottie is called after the map
        // settles.
        target.setAutoPlay(false)
        ImageLoader.with(this)
            .load(
                target,
                AssetPathUtil.getAssetPath("lottie_home_location/home_location.json"),
                options,
                object : ImageLoadListener<ImageTarget> {
                    override fun onSuccess(target: ImageTarget?, drawable: Drawable?): Boolean {
                        if (drawable is LottieDrawable) {
                            lottieDrawable = drawable
                        }
                        return false
                    }

                    override fun onFailure(target: ImageTarget?, e: Exception?): Boolean {
                        return false
                    }
                })
    }

    private fun setupMapListener() {
        val mapStatusListener = object :
            MapCallbacks.MapStatusListener {
            // Only the finish event triggers onMapCenterChanged, so a drag produces one update
            // rather than one per movement; the start and change callbacks are no-ops.
            override fun onMapStatusChangeFinish(reason: Int) {
                val centerLatLng = if (mapView != null) mapView!!.centerLatLng else null
                onMapCenterChanged(centerLatLng)
            }

            override fun onMapStatusChangeStart(reason: Int) {}
            override fun onMapStatusChange() {}
        }
        mapView!!.setOnMapStatusChangeListener(mapStatusListener)
    }

    /**
     * A null center, which happens when mapView is gone, is ignored. Otherwise the animation
     * plays, the address state takes the new point first, and then the process is told to update
     * its center.
     */
    private fun onMapCenterChanged(centerLatLng: LatLng?) {
        if (centerLatLng != null) {
            startLottie()
            val process = addressProcess
            if (process != null) {
                if (process.getAddressState() != null) {
                    process.getAddressState()!!.setLatLng(centerLatLng)
                }
                process.updateCenter(centerLatLng)
            }
        }
    }

    /**
     * The button is disabled while the request runs. Each of the three callbacks re-enables it, so
     * a cancel or a failure does not leave it stuck.
     */
    fun locateCurrentPosition() {
        requireLocationView!!.isEnabled = false
        addressProcess!!.requestAddress(this, object : NetRequest.Callback {
            override fun onCancel(connection: Any?) {
                if (requireLocationView != null) {
                    requireLocationView!!.isEnabled = true
                }
            }

            override fun onSuccess(connection: Any?, data: NetResponse?) {
                if (requireLocationView != null) {
                    requireLocationView!!.isEnabled = true
                }
                // On success the map moves to appInstance.locationInfo rather than to anything
                // read from the response data.
                animateMapTo(
                    appInstance.locationInfo.latitude,
                    appInstance.locationInfo.longitude
                )
            }

            override fun onFailure(connection: Any?, data: NetResponse?) {
                ContactUtil.showToast(this@MapChooseAddressActivity, data?.getMessage())
                if (requireLocationView != null) {
                    requireLocationView!!.isEnabled = true
                }
            }
        })
    }

    /**
     * Only clicks on the require-location view start the permission request.
     */
    private inner class RequireLocationClickListener : OnViewClickListener() {
        override fun onViewClick(v: View) {
            if (v == requireLocationView) {
                requestLocationPermission()
            }
        }
    }

    private fun requestLocationPermission() {
        // A denied permission does nothing here; only a grant goes on to locateCurrentPosition.
        addressProcess!!.requestLocationPermission(this) { granted ->
            if (granted) {
                locateCurrentPosition()
            }
        }
    }

    private fun initData() {
        mAppBar.setTitle(addressProcess?.title)
        val tag = addressProcess?.typeText
        // The type label is shown only for non-null, non-empty text; otherwise it keeps its layout
        // visibility.
        if (tag != null && tag.isNotEmpty()) {
            addressTypeView?.visibility = View.VISIBLE
            addressTypeView?.text = tag
        }
        addressProcess!!.setSearchResultListener(object : AddressSearchProcess.SearchCallback {
            override fun onSearchResult(addresses: List<SearchResultItem>?) {
                // With null or no results, the top view is hidden and the list receives that same
                // null or empty value.
                if (addresses == null || addresses.isEmpty()) {
                    topAddressView.visibility = View.GONE
                    listView?.setItems(addresses)
                } else {
                    topAddressView.bindItem(addresses[0])
                    topAddressView.visibility = View.VISIBLE
                    // The results are copied so that removing the first entry leaves the
                    // callback's list untouched. For example, with 5 results the top view gets the
                    // first and the list gets the other 4.
                    val otherAddresses: MutableList<SearchResultItem> = ArrayList(addresses)
                    otherAddresses.removeAt(0)
                    listView?.setItems(otherAddresses)
                }
            }

            override fun onLocationResult(item: SearchResultItem?, latLng: LatLng?) {
            }
        })
        // The list is given the same address state that onMapCenterChanged updates.
        listView!!.setAddressCallback(addressProcess!!.getAddressState())
    }

    private fun animateMapTo(lat: Double, lng: Double) {
        val target = LatLng(lat, lng)
        if (mapView != null) {
            mapView!!.setMapCenter(target, true)
        }
    }

    private fun startLottie() {
        if (lottieDrawable != null) {
            lottieDrawable!!.start()
        }
    }

    /**
     * A null item does nothing and the screen stays open. Otherwise the item goes under
     * "SearchResultItem", and "AddressType" is added only when currentAddress is set.
     */
    private fun returnSelectedAddress(selectedItem: SearchResultItem?) {
        if (selectedItem != null) {
            val data = Intent()
            data.putExtra("SearchResultItem", selectedItem)
            if (addressProcess!!.currentAddress != null) {
                data.putExtra("AddressType", addressProcess!!.currentAddress!!.status)
            }
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * Permission results are passed on to the process after the base class has handled them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        addressProcess?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
