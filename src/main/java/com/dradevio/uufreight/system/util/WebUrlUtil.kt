package com.dradevio.uufreight.system.util

/** Builds a web page's intent from its url and placeholders, under the name the report page uses. */
typealias WebUrlUtil = com.alvirel.util.FinalsDialogHelper
