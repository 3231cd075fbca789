package com.alvirel.activity

import com.dradevio.system.app.AppInstance

/**
 * The running application, under the name the account screens use.
 */
typealias AppContext = AppInstance
