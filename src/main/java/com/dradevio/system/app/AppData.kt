package com.dradevio.system.app

import com.alvirel.bean.CommonAdBean

/**
 * Data the server gave for this run only: the banner at the top of the "mine" tab (null for none).
 */
class AppData {
    var banner: CommonAdBean? = null
}
