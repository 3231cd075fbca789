package com.milanix.paotui.customer.bean

/** What the city configuration is asked for by: the city's id, name and district, and the version kept. */
class CityConfigRequest(val cityId: Int, val cityName: String, val county: String, val version: Int)
