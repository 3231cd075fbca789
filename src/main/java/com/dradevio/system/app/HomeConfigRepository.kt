package com.dradevio.system.app

import com.dradevio.weather.WeatherType
import com.google.gson.Gson
import com.milanix.paotui.customer.asyn.net.HomeConfigRequest
import com.milanix.paotui.customer.bean.HomeConfigBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The home configuration: loaded from the server ([HomeConfigRequest]) and kept in the customer's
 * settings, so that a failed load gives the copy kept last. Each load also hands on what the
 * configuration says to the other settings: ads, customer service, star level, secure screens and
 * the weather.
 */
class HomeConfigRepository(private val app: AppInstance) {

    /**
     * Loads the configuration; the kept copy (or an empty one, status 0) when the server can't
     * be reached.
     */
    suspend fun loadHomeConfig(customerConfig: CustomerConfig): HomeConfigBean {
        val body = request(customerConfig, null, null)
        return parse(body?.toString() ?: customerConfig.getHomeConfigJson())
    }

    suspend fun getHomeConfig(customerConfig: CustomerConfig): HomeConfigBean = loadHomeConfig(customerConfig)

    /**
     * The configuration as the home page asks for it, with where the user is; the server's
     * configuration is the same everywhere, so the place doesn't change the request.
     */
    suspend fun loadHomeConfig(address: String?, city: String?): HomeConfigBean = loadHomeConfig(app.customerConfig)

    /**
     * The configuration of an order's page, for the order's status tip and tip fee. When the
     * server can't be reached the weather switch of the kept copy applies, the waiting view does
     * not turn and there is no queue text.
     */
    suspend fun getHomeConfig(statusTip: String?, tipFee: Int): OrderPageConfig {
        val customerConfig = app.customerConfig
        val body = request(customerConfig, statusTip, tipFee)
            ?: return OrderPageConfig(keptWeatherSwitch(customerConfig), 0, null)
        return OrderPageConfig(
            body.optInt("weatherSwitch"),
            body.optInt("rotateFlag"),
            if (body.has("queueInfo")) body.optString("queueInfo") else null
        )
    }

    suspend fun requestConfig(statusTip: String?, tipFee: Int): OrderPageConfig = getHomeConfig(statusTip, tipFee)

    suspend fun queryHomeConfig(statusTip: String?, tipFee: Int): OrderPageConfig = getHomeConfig(statusTip, tipFee)

    /**
     * Asks the server on a background thread; the answer's Body, kept and handed on, or null
     * when the load failed.
     */
    private suspend fun request(customerConfig: CustomerConfig, statusTip: String?, tipFee: Int?): JSONObject? {
        val version = customerConfig.getHomeConfigVersion()
        val request = HomeConfigRequest(app)
        val code = withContext(Dispatchers.IO) { request.load(version, statusTip, tipFee) }
        if (!code.isSuccess) return null
        val body = request.body
        val kept = JSONObject(body.toString())
        // The order's part belongs to one order only.
        kept.remove("rotateFlag")
        kept.remove("queueInfo")
        customerConfig.saveHomeConfig(body.optInt("version", version), kept.toString())
        apply(body)
        return body
    }

    private fun apply(body: JSONObject) {
        app.getBaseConfig().update(
            body.optJSONObject("floatBanner")?.toString(),
            if (body.has("serviceSetting")) body.optString("serviceSetting") else null,
            body.optString("serviceAppKey")
        )
        app.getBaseConfig().vipInsuredRate = body.optDouble("vipInsuredRate", 0.0)
        app.getCouponState().update(body.optString("fallCouponUrl"), body.optInt("fallCouponCountdown"))
        app.getAdvertManager().setWaistBanner(body.optJSONObject("waistBanner")?.toString())
        app.getAdvertManager().setOrderAds(
            body.optJSONObject("orderTopAds")?.toString(),
            body.optJSONObject("orderBannerAds")?.toString()
        )
        app.userConfig().setShopLevelSwitch(body.optInt("shopLevelSwitch"))
        app.getSystemConfig().setSecureFlag(body.optInt("secureFlag", 1))
        val weather = WeatherType.fromCode(body.optInt("weather"))
        app.weatherConfig.weatherType = weather
        app.dataManager.currentWeather = if (body.optInt("weatherSwitch") == 1) weather else null
    }

    /** The configuration kept from the last load, without asking the server; status 0 when none is kept. */
    fun keptHomeConfig(): HomeConfigBean = parse(app.customerConfig.getHomeConfigJson())

    private fun keptWeatherSwitch(customerConfig: CustomerConfig): Int {
        val json = customerConfig.getHomeConfigJson() ?: return 0
        return try {
            JSONObject(json).optInt("weatherSwitch")
        } catch (e: Exception) {
            0
        }
    }

    private fun parse(json: String?): HomeConfigBean {
        if (json.isNullOrEmpty()) return HomeConfigBean()
        val bean = try {
            gson.fromJson(json, HomeConfigBean::class.java) ?: HomeConfigBean()
        } catch (e: RuntimeException) {
            HomeConfigBean()
        }
        bean.configData = json
        return bean
    }

    private companion object {
        val gson = Gson()
    }
}
