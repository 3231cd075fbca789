package com.dradevio.uufreight.bean.freight

/**
 * An address of the freight search history: the place ([title], its address as [content]), where
 * it lies, and the phone of the person at it when the record has one ([phone], empty hides the
 * line).
 */
class AddressBean(
    private val name: String?,
    private val address: String?,
    private val cityName: String?,
    private val latitude: Double,
    private val longitude: Double,
    val phone: String = ""
) {
    /** The row's title: the place's name. */
    val title: String
        get() = name ?: ""

    /** The row's detail: the place's address. */
    val content: String
        get() = address ?: ""

    fun name(): String? = name

    fun address(): String? = address

    fun cityName(): String? = cityName

    fun latitude(): Double = latitude

    fun longitude(): Double = longitude
}
