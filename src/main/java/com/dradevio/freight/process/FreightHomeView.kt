package com.dradevio.freight.process

import com.alvirel.bean.CommonAdBean
import com.dradevio.bean.ActivityInfo
import com.dradevio.freight.activity.FreightMainActivity
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.fragment.FreightHomeFragment
import com.dradevio.net.freight.bean.FreightAdsBean
import com.dradevio.util.AppUtil
import com.milanix.paotui.customer.bean.NewOrderBean
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.lib.util.ToastUtils

/**
 * What the freight home shows over its page: its loading state, messages (an error, the city
 * changed) and the ads it asks for once the privacy policy is agreed to.
 */
class FreightHomeView(
    private val activity: FreightMainActivity,
    private val homeFragment: FreightHomeFragment
) {

    interface Listener {
        fun onBackPressed()

        /** The ads should be loaded; [isNewLogin] after a sign-in. */
        fun GetAdData(isNewLogin: Boolean)

        fun onOrderSubmit(order: NewOrderBean)

        fun onReset()
    }

    private var listener: Listener? = null

    var isLoading = false
        private set

    private var cityName: String? = null
    private var transports: List<FreightTransport> = emptyList()
    private var topAds: List<CommonAdBean> = emptyList()
    private var approved = false

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun showErrorMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            ToastUtils.showToast(activity, message)
        }
    }

    /** Tells the user once the home's city changed. */
    fun setLocation(city: String?, cityId: String?) {
        if (city.isNullOrEmpty() || city == cityName) return
        val first = cityName == null
        cityName = city
        if (!first) {
            ToastUtils.showToast(activity, "已切换到$city")
        }
    }

    fun setCoupons(coupons: List<CouponList>, messageId: String?, validCount: Int, extra: ActivityInfo?) {
        if (coupons.isNotEmpty() && validCount > 0) {
            ToastUtils.showToast(activity, "您有${validCount}张优惠券可用")
        }
    }

    fun setTransports(list: List<FreightTransport?>?) {
        transports = list?.filterNotNull() ?: emptyList()
    }

    fun getTransports(): List<FreightTransport> = transports

    fun setAds(ads: FreightAdsBean?, show: Boolean) {
        topAds = ads?.getTopAds() ?: emptyList()
    }

    /** The ads are asked for now ([force] again after a sign-in). */
    fun requestPrivacy(force: Boolean) {
        listener?.GetAdData(force)
    }

    /** Hands [onResult] whether the privacy policy is agreed to. */
    fun showPrivacy(onResult: (Boolean) -> Unit) {
        onResult(!AppUtil.needPrivacyPolicy())
    }

    /** The privacy policy was agreed to ([isApproved]): the ads may load. */
    fun notifyPrivacy(isApproved: Boolean) {
        if (isApproved && !approved) {
            approved = true
            listener?.GetAdData(false)
        }
    }

    fun reset() {
        approved = false
        listener?.onReset()
    }

    fun release() {
        listener = null
    }
}
