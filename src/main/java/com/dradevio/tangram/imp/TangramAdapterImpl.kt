package com.dradevio.tangram.imp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import api.TangramAdapter
import callback.TangramCallback
import callback.TangramEventListener
import com.alibaba.gaiax.GXTemplateEngine
import model.TangramModel

/**
 * Builds the template's view through the template engine once both the container (render) and
 * the template id are known, whatever order they come in. No id means nothing to show (empty);
 * an engine that cannot build the view means failed. A click on the built view is sent to the
 * callback with the view's tag as data. While paused, the build waits for onResume.
 */
class TangramAdapterImpl(private val context: Context, private val model: TangramModel) : TangramAdapter {
    private var callback: TangramCallback? = null
    private var listener: TangramEventListener? = null
    private var templateId: String? = null
    private var container: ViewGroup? = null
    private var width: Float? = null
    private var height: Float? = null
    private var paused = false
    private var pending = false
    private var builtView: View? = null

    override fun setCallback(callback: TangramCallback?) {
        this.callback = callback
    }

    override fun setTemplateId(templateId: String?) {
        this.templateId = templateId
        if (container != null) {
            load()
        }
    }

    override fun setEventListener(listener: TangramEventListener?) {
        this.listener = listener
    }

    override fun render(container: ViewGroup, width: Float?, height: Float?) {
        this.container = container
        this.width = width
        this.height = height
        if (templateId != null) {
            load()
        }
    }

    override fun onPause() {
        paused = true
    }

    override fun onResume() {
        paused = false
        if (pending) {
            load()
        }
    }

    private fun load() {
        val target = container ?: return
        if (model.isCanceled) {
            return
        }
        if (paused) {
            pending = true
            return
        }
        pending = false
        val id = templateId
        if (id.isNullOrEmpty()) {
            listener?.onStateChanged(TangramEventListener.STATE_EMPTY)
            return
        }
        model.isLoading = true
        listener?.onStateChanged(TangramEventListener.STATE_LOADING)
        val view = GXTemplateEngine.instance.createView(model.bizId, id, width, height)
        model.isLoading = false
        if (view == null) {
            listener?.onStateChanged(TangramEventListener.STATE_FAILED)
            return
        }
        view.setOnClickListener { callback?.onEvent("click", it.tag as? String, id) }
        (builtView?.parent as? ViewGroup)?.removeView(builtView)
        builtView = view
        target.addView(view)
        listener?.onStateChanged(TangramEventListener.STATE_LOADED)
    }
}
