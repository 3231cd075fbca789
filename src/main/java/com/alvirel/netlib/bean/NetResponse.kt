package com.alvirel.netlib.bean

/** A request's outcome (state, message, body), under the name the freight pages use. */
typealias NetResponse = com.dradevio.retrofit2.bean.NetResponse<Any?>
