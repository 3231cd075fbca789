/*
 * Fetches the freight home's data for the selected loading address, or else the device location,
 * and reports the results through a single Callback. requestAdData starts the home request (city,
 * transports, address info) and then the ads request. Each kind cancels its previous request
 * before starting, so at most one of each is in flight. cityName and cityId change only when an
 * answer names a different city. cancel stops both requests, and destroy also drops the callback.
 */
package com.dradevio.freight.process

import com.dradevio.bean.ActivityInfo
import com.dradevio.bean.PromoBean
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.net.freight.FreightAdsRequest
import com.dradevio.net.freight.FreightHomeRequest
import com.dradevio.net.freight.bean.FreightAddressBean
import com.dradevio.net.freight.bean.FreightAdsBean
import com.dradevio.system.app.AppInstance
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.model.CouponList

/**
 * Loads the freight home's data for the place of its loading address (else where the user is):
 * the freight service there (the car types, [FreightHomeRequest]) and the home's ads
 * ([FreightAdsRequest]).
 */
class FreightDataLoader(
    private val activity: FreightMainActivity,
    private val homeFragment: FreightHomeFragment
) {

    interface Callback {
        fun onLoadingChanged(isLoading: Boolean)
        fun onCityChanged()
        fun onUserChanged(userBean: UserBean?)
        fun onCouponsLoaded(couponList: List<CouponList>, messageId: String?, validCount: Int, extra: ActivityInfo?)
        fun onTransportsLoaded(transportInfoList: List<FreightTransport?>?)

        /** The address card's data; [isOrderType] true while it is still loading (data null). */
        fun onAddressInfoChanged(addressInfo: FreightAddressBean?, isOrderType: Boolean)
        fun onAdsChanged(adInfo: FreightAdsBean?, isSilent: Boolean)
        fun onPromoListLoaded(promoList: List<PromoBean?>?)
    }

    private var callback: Callback? = null
    private var homeRequest: FreightHomeRequest? = null
    private var adsRequest: FreightAdsRequest? = null
    /**
     * Set by the first home answer. Until then, each request first reports an empty address card
     * in its loading state.
     */
    private var loaded = false

    /** The city the last answer named. */
    var cityName: String? = null
        private set

    var cityId: String? = null
        private set

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** Loads the car types and the ads for the home's place ([adType] names who asked). */
    fun requestAdData(adType: String?, isManual: Boolean) {
        // With no selected place and no location fix, nothing is requested and no callback fires.
        val (latitude, longitude) = place() ?: return
        // Drops any home request still running before the new one starts, reporting loading false
        // for it.
        cancelHome()
        if (!loaded) {
            callback?.onAddressInfoChanged(null, true)
        }
        callback?.onLoadingChanged(true)
        val request = FreightHomeRequest(activity)
        homeRequest = request
        request.request(latitude, longitude) { data ->
            homeRequest = null
            loaded = true
            callback?.onLoadingChanged(false)
            // A null answer or an unchanged city name leaves cityName and cityId as they were.
            // Transports and address info are still passed on, possibly as null.
            if (data != null && data.cityName != cityName) {
                cityName = data.cityName
                cityId = data.cityId
                callback?.onCityChanged()
            }
            callback?.onTransportsLoaded(data?.transports)
            callback?.onAddressInfoChanged(data, false)
        }
        // The ads request starts right after the home request, without waiting for its answer.
        loadAdData(1, isManual)
    }

    /** Loads the home's ads ([type] 1: the home page's). */
    fun loadAdData(type: Int, isNewLogin: Boolean) {
        val (latitude, longitude) = place() ?: return
        adsRequest?.cancel()
        val request = FreightAdsRequest(activity)
        adsRequest = request
        request.request(latitude, longitude) { ads ->
            adsRequest = null
            callback?.onAdsChanged(ads, isNewLogin)
        }
    }

    fun loadAll() {
        requestAdData(null, true)
    }

    private fun place(): Pair<Double, Double>? {
        homeFragment.getSelectedItem()?.latLng?.let {
            return it.latitude to it.longitude
        }
        val location = AppInstance.getInstance().locationInfo
        // A location of exactly 0,0 is treated as no fix yet.
        if (location.latitude == 0.0 && location.longitude == 0.0) {
            return null
        }
        return location.latitude to location.longitude
    }

    private fun cancelHome() {
        // onLoadingChanged(false) is sent only when a request was actually running, so cancelling
        // while idle sends no event.
        if (homeRequest != null) {
            homeRequest?.cancel()
            homeRequest = null
            callback?.onLoadingChanged(false)
        }
    }

    fun cancel() {
        cancelHome()
        adsRequest?.cancel()
        adsRequest = null
    }

    fun destroy() {
        cancel()
        callback = null
    }
}
