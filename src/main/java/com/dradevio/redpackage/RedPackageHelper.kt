package com.dradevio.redpackage

import com.dradevio.bean.RedBagInfo

/**
 * Holds the user's current red bag (from the home data) and tells the registered listeners when
 * it changes, so every red-bag entry shows the same state.
 */
object RedPackageHelper {

    interface RedPackageListener {
        fun onChanged()
    }

    private val listeners = ArrayList<RedPackageListener>()

    var redBagInfo: RedBagInfo? = null
        private set

    fun setRedBag(info: RedBagInfo?) {
        redBagInfo = info
        notifyChanged()
    }

    /** The red bag was taken: it leaves every entry. */
    fun clear() {
        setRedBag(null)
    }

    fun addListener(listener: RedPackageListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: RedPackageListener?) {
        listeners.remove(listener)
    }

    private fun notifyChanged() {
        for (listener in ArrayList(listeners)) {
            listener.onChanged()
        }
    }
}
