package com.alvirel.common

/** The screen's size and other view measures, under the name the freight search uses. */
typealias ScreenUtil = ViewHolderUtil
