package com.dradevio.uufreight.util.lib

/** The freight pages' toast, status bar and input helpers: the app's [ToastUtils]. */
typealias ContactUtil = com.milanix.paotui.lib.util.ToastUtils
