package com.dradevio.viewlib.circle

/**
 * The round image view under the name the mine page imports; one class with
 * [com.alvirel.common.view.CircleImageView].
 */
typealias CircleImageView = com.alvirel.common.view.CircleImageView
