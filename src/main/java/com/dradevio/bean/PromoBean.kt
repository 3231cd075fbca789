package com.dradevio.bean

/**
 * A promotion offered on a home page (the freight home lists none yet).
 */
class PromoBean
