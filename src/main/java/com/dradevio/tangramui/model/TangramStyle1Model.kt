package com.dradevio.tangramui.model

import android.content.Context

/**
 * Template source of the style-1 home cards.
 */
class TangramStyle1Model(context: Context) : TangramModel(context) {
    override val bizId: String = "home_style1"
}
