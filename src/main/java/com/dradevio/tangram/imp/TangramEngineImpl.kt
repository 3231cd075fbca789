package com.dradevio.tangram.imp

import android.content.Context
import api.TangramEngine
import model.TangramModel

/**
 * Loading side of a template render; it keeps its state in the shared [TangramModel].
 */
class TangramEngineImpl(private val context: Context, private val model: TangramModel) : TangramEngine {

    override fun cancelLoading() {
        model.isLoading = false
    }

    override fun cancel() {
        model.isLoading = false
        model.isCanceled = true
    }

    override fun isCanceled(): Boolean = model.isCanceled
}
