package com.alvirel.netlib.result

/** One answer of the network layer, under the name some screens give it. */
typealias NetResult = com.alvirel.netlib.NetResult.ResponseCode
