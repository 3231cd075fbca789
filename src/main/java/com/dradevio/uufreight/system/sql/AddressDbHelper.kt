package com.dradevio.uufreight.system.sql

/** The freight address pages' records. */
object AddressDbHelper {

    /** The city an address search runs in, by its code (the city id). */
    class AddressRecord(private val cityCode: String?) {
        fun cityCode(): String? = cityCode
    }
}
