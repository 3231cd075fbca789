/*
 * Maps the server's weather codes 0 to 3 to weather types, treating any unknown code as sunny.
 */
package com.dradevio.weather

/**
 * 天气类型，订单详情页按类型播放天气动效
 */
enum class WeatherType(val code: Int) {
    SUNNY(0),
    WIND(1),
    RAIN(2),
    SNOW(3);

    companion object {
        /**
         * 服务端的天气代码转为类型，未知代码为晴天
         */
        @JvmStatic
        fun fromCode(code: Int): WeatherType = values().firstOrNull { it.code == code } ?: SUNNY
    }
}
