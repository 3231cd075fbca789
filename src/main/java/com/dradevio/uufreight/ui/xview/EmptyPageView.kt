package com.dradevio.uufreight.ui.xview

/** The app's empty-page view, under the freight name. */
typealias EmptyPageView = finals.view.EmptyPageView
