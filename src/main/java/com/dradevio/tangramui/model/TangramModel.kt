package com.dradevio.tangramui.model

import android.content.Context

/**
 * Template source of the home cards: their templates are kept under the "home" business.
 */
open class TangramModel(context: Context) : model.TangramModel(context) {
    override val bizId: String = "home"
}
