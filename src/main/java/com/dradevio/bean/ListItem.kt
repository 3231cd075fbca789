package com.dradevio.bean

/**
 * An item shown by DynamicView; its id tags the item's view and is reported on a click.
 */
interface ListItem {
    val id: Int
}
