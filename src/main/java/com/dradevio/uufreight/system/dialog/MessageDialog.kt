package com.dradevio.uufreight.system.dialog

/** The app's message dialog, under the freight name. */
typealias MessageDialog = com.alvirel.dialog.CommonDialog
