package com.dradevio.uufreight.bean.intentmodel

/** The data a page is opened with, under the freight name. */
typealias IntentModel = com.dradevio.intentmodel.IntentModel
