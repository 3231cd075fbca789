package com.dradevio.bean

/**
 * One industry the user can pick on the personal info page.
 */
class Industry {
    var name: String = ""
}
