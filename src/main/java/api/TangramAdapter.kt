package api

import android.view.ViewGroup
import callback.TangramCallback
import callback.TangramEventListener

/**
 * Builds a template's view into a container and reports its events.
 */
interface TangramAdapter {
    fun setCallback(callback: TangramCallback?)
    fun setTemplateId(templateId: String?)
    fun setEventListener(listener: TangramEventListener?)
    fun render(container: ViewGroup, width: Float?, height: Float?)
    fun onPause()
    fun onResume()
}
