package com.dradevio.bean

/**
 * One tip of the add-order page's running-man flipper: the styled text it shows, kept as the
 * flipper's plain [text] too.
 */
class TipBean(val styledText: CharSequence) : FlipperItem(styledText.toString())
