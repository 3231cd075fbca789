package com.dradevio.photo.impl

/**
 * How a picked photo is cropped: the aspect ([aspectX]:[aspectY]) and the size of the output.
 */
class SelectPhotoCropBean(
    val aspectX: Float,
    val aspectY: Float,
    val outputX: Int,
    val outputY: Int
)
