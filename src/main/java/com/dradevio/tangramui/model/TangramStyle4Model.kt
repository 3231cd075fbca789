package com.dradevio.tangramui.model

import android.content.Context

/**
 * Template source of the style-4 home cards.
 */
class TangramStyle4Model(context: Context) : TangramModel(context) {
    override val bizId: String = "home_style4"
}
