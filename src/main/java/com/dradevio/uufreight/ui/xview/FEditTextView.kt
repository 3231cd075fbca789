package com.dradevio.uufreight.ui.xview

/** The app's edit text with a clear button, under the freight name. */
typealias FEditTextView = finals.view.FEditTextView
