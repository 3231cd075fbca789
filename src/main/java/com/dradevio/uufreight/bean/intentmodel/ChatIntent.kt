package com.dradevio.uufreight.bean.intentmodel

/** What a chat screen is opened with, under the freight name: the app's [com.dradevio.intentmodel.ChatIntent]. */
typealias ChatIntent = com.dradevio.intentmodel.ChatIntent
