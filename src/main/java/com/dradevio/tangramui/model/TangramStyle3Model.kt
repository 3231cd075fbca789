package com.dradevio.tangramui.model

import android.content.Context

/**
 * Template source of the style-3 home cards.
 */
class TangramStyle3Model(context: Context) : TangramModel(context) {
    override val bizId: String = "home_style3"
}
