package com.alvirel.netlib.core

/** The layer's answer code; the same class callers know as NetResult.ResponseCode. */
typealias ResponseCode = com.alvirel.netlib.NetResult.ResponseCode
