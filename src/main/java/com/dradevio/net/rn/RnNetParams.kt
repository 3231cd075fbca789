package com.dradevio.net.rn

/** A request a React Native page sends to one of the server's APIs: its [url] and JSON [body]. */
class RnNetParams(val url: String?, val body: String)
