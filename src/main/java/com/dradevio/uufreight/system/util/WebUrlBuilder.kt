package com.dradevio.uufreight.system.util

/** Builds a web page's intent from its url and placeholders, under the freight name. */
typealias WebUrlBuilder = com.alvirel.util.FinalsDialogHelper
