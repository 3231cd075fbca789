/*
 * Initializes the GaiaX template engine with the context, then builds a TangramEngine and a
 * TangramAdapter that share one context and model. Configuration and rendering calls go to the
 * adapter and return this for chaining, while loading and cancellation go to the engine.
 */
package com.dradevio.tangram

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import api.TangramAdapter
import api.TangramEngine
import callback.TangramCallback
import callback.TangramEventListener
import com.alibaba.gaiax.GXTemplateEngine
import com.dradevio.tangram.imp.TangramAdapterImpl
import com.dradevio.tangram.imp.TangramEngineImpl
import model.TangramModel

class UUTangram constructor(val context: Context, val model: TangramModel) :
    LifecycleObserver {

    private var engine: TangramEngine? = null
    private var adapter: TangramAdapter? = null

    init {
        init()
    }

    /**
     * Called only from the init block, so engine and adapter are non-null once the constructor
     * returns.
     */
    private fun init(): UUTangram {
        GXTemplateEngine.instance.init(context)
        engine = TangramEngineImpl(context, model)
        adapter = TangramAdapterImpl(context, model)
        return this
    }

    fun setCallback(callback: TangramCallback?): UUTangram {
        adapter?.setCallback(callback)
        return this
    }

    fun setTemplateId(templateId: String?): UUTangram {
        adapter?.setTemplateId(templateId)
        return this
    }

    fun setEventListener(listener: TangramEventListener?): UUTangram {
        adapter?.setEventListener(listener)
        return this
    }

    fun render(container: ViewGroup, width: Float?, height: Float?): UUTangram {
        adapter?.render(container, width, height)
        return this
    }

    fun cancelLoading() {
        engine?.cancelLoading()
    }

    /**
     * These two are not lifecycle-annotated, so callers must forward pause and resume themselves.
     */
    fun onPause() {
        adapter?.onPause()
    }

    fun onResume() {
        adapter?.onResume()
    }

    /**
     * Runs automatically only after this object is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        engine?.cancel()
    }
}
