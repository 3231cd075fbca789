package com.dradevio.addorderui.compose

/**
 * Clicks of the address panel, passed to the view that hosts it.
 */
interface AddressPanelCallback {
    /** The edit action of the filled-in panel. */
    fun onEditClick()

    /** The add action of the empty panel. */
    fun onAddClick()

    /** The start address row. */
    fun onFirstIndexClick()

    /** The end address row. */
    fun onSecondIndexClick()

    /** The first send-type tab. */
    fun onFirstTypeClick()

    /** The second send-type tab. */
    fun onSecondTypeClick()

    /** The call action beside the end contact. */
    fun onCallClick()
}
