package com.dradevio.util

import com.dradevio.freight.bean.FreightTransport
import com.google.gson.Gson

/** A freight transport as the JSON text the freight send-order page's script reads. */
object FreightTransportJson {

    fun toJson(transport: FreightTransport): String = Gson().toJson(transport)
}
