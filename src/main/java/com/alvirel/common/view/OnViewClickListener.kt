package com.alvirel.common.view

/** A click listener that takes one tap in a short time ([ClickListener]), under the freight name. */
typealias OnViewClickListener = ClickListener
