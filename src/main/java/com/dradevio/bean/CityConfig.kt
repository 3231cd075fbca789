package com.dradevio.bean

/**
 * 城市配置：城市是否开通服务（[getCityState]：0 未开通，1 已开通）以及开通的下单类型。
 */
class CityConfig(
    val cityName: String?,
    private val cityState: Int,
    /** 开通的下单类型（send type） */
    val sendTypes: Set<Int>
) {
    fun getCityState(): Int {
        return cityState
    }

    companion object {
        /** The configuration the home page data gives for its city. */
        @JvmStatic
        fun of(data: HomeData): CityConfig {
            return CityConfig(
                data.cityName,
                if (data.isCityOpened) 1 else 0,
                data.orderEnterList.map { it.sendType }.toSet()
            )
        }
    }
}
