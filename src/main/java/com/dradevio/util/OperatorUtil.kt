package com.dradevio.util

/**
 * Names the carrier whose authentication the one-key login uses.
 */
object OperatorUtil {

    /**
     * The line under the one-key number, from the carrier code the authentication SDK reports
     * ("CM", "CU", "CT"); empty for an unknown carrier.
     */
    @JvmStatic
    fun getOperatorBrand(operator: String?): String {
        return when (operator?.uppercase()) {
            "CM" -> "中国移动提供认证服务"
            "CU" -> "中国联通提供认证服务"
            "CT" -> "中国电信提供认证服务"
            else -> ""
        }
    }
}
