package com.dradevio.uufreight.ui.xview

/** The app's pull-to-refresh list, under the freight name. */
typealias FPullToRefreListView = finals.view.FPullToRefreListView
