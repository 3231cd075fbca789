package com.dradevio.process

import com.alvirel.activity.MainActivity
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.dradevio.bean.ActivityInfo
import com.dradevio.bean.HomeData
import com.dradevio.bean.OperateItem
import com.dradevio.fragment.HomeFragment
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppUtil
import com.dradevio.util.ViewCoroutineScope
import com.milanix.paotui.customer.UserBean
import com.milanix.paotui.customer.asyn.net.HomeDataRequest
import com.milanix.paotui.customer.asyn.net.UserInfoRequest
import com.milanix.paotui.customer.model.CouponList
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.SeckillActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads what the home page shows: the home data for the located (or picked) position from the
 * server, and the signed-in user. Results go to the [Callback] on the main thread.
 */
class DataLoader(
    private val activity: MainActivity,
    private val homeFragment: HomeFragment
) {

    interface Callback {
        fun onUserLoaded(user: UserBean?)
        fun onDialogVisible(visible: Boolean)
        fun onLocationChanged()
        fun onOperateList(list: List<OperateItem>?)
        fun onCouponsLoaded(coupons: List<CouponList>, title: String?, type: Int, activityInfo: ActivityInfo?)
        fun onSeckillLoaded(seckills: List<SeckillActivity>, title: String?, activityInfo: ActivityInfo?)
        fun onHomeDataLoaded(showAd: Boolean, homeData: HomeData?, isPush: Boolean)
    }

    private var callback: Callback? = null
    private val scope = ViewCoroutineScope.createScope(activity)
    private var homeJob: Job? = null
    private var userRequest: UserInfoRequest? = null

    /** The position the home data was last asked for. */
    private var position: SearchResultItem? = null

    /** The last home data loaded; null before the first load succeeds. */
    var homeData: HomeData? = null
        private set

    /** The city of the last home data; a new one means the user is in another city. */
    private var cityName: String? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** Loads the home data for [item]'s position; a load still running is dropped. */
    fun loadHomeData(item: SearchResultItem?, isPush: Boolean) {
        if (item != null) {
            position = item
        }
        val at = position ?: return
        homeJob?.cancel()
        homeJob = scope.launch {
            val data = request(at)
            if (data != null) {
                homeData = data
            }
            val cityChanged = data != null && !data.cityName.isNullOrEmpty() && data.cityName != cityName
            if (cityChanged) {
                cityName = data!!.cityName
                AppInstance.getInstance().locationInfo.let {
                    it.city = data.cityName
                    it.cityId = data.cityId
                }
                callback?.onLocationChanged()
            }
            // A failed load hands on null: the page shows its defaults and the map.
            callback?.onHomeDataLoaded(data != null, data, isPush)
            callback?.onOperateList(data?.operateList)
            if (data != null) {
                homeFragment.onHomeDataLoaded(cityChanged)
            }
        }
    }

    private suspend fun request(item: SearchResultItem): HomeData? {
        return withContext(Dispatchers.IO) {
            val request = HomeDataRequest(activity)
            val code = request.load(item.parseLatitude(), item.parseLongitude(), item.cityName)
            if (code.isSuccess) request.homeData else null
        }
    }

    /**
     * The ads of the home data, loaded again for the same position (type 1: the home's own ads);
     * a push asks for them at once.
     */
    suspend fun loadAdData(type: Int, isPush: Boolean) {
        val at = position ?: return
        val data = request(at)
        if (type == 1 && data != null) {
            homeData = data
            callback?.onHomeDataLoaded(true, data, isPush)
        }
    }

    /** Loads the signed-in user; nobody signed in hands on null. */
    fun refresh() {
        if (!activity.isLoggedIn()) {
            callback?.onUserLoaded(null)
            return
        }
        userRequest?.cancel()
        val request = UserInfoRequest(activity, object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                callback?.onUserLoaded((connection as? UserInfoRequest)?.getUserBean())
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                callback?.onUserLoaded(null)
            }
        })
        userRequest = request
        request.startRequest()
    }

    /** The user and the home data again, when there is a network. */
    fun refreshData() {
        if (AppUtil.isNetworkUnavailable()) {
            return
        }
        refresh()
        loadHomeData(null, false)
    }

    fun cancel() {
        homeJob?.cancel()
        homeJob = null
        userRequest?.cancel()
        userRequest = null
    }

    fun release() {
        cancel()
        callback = null
    }
}
