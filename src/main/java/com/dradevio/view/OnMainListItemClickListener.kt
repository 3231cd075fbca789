package com.dradevio.view

/**
 * Click callback of the home list sections (king area, ads, housekeeping, welfare zone...).
 * url is the page url the item jumps to, eventTag the event logged for the click with its
 * params, actionCode the event code logged when the tag is empty (0: none).
 */
interface OnMainListItemClickListener {
    fun onItemClick(url: String?, eventTag: String, params: Map<String, Any?>? = null, actionCode: Int = 0)

    /** An ad was tapped: its page [url], the event [eventName] logged with [params]. */
    fun onAdClick(url: String?, eventName: String, params: Map<String, Any?>? = null) {
        onItemClick(url, eventName, params)
    }

    /** Asks the host to reload the section's data. */
    fun onRefresh()
}
