// Stand-in for com.alibaba.gaiax.GXTemplateEngine of GaiaX, Alibaba's dynamic template engine,
// whose layout and expression cores are native libraries that cannot run on the JVM. Written from
// the app's calls only: it keeps the application context and builds no template views, since no
// template can be laid out here (createView answers null).
package com.alibaba.gaiax

import android.content.Context
import android.view.View

class GXTemplateEngine private constructor() {
    var context: Context? = null
        private set

    fun init(context: Context): GXTemplateEngine {
        this.context = context.applicationContext
        return this
    }

    /** Builds the view of template [templateId] in business [bizId]; null: not available here. */
    fun createView(bizId: String, templateId: String, width: Float?, height: Float?): View? = null

    companion object {
        @JvmStatic
        val instance: GXTemplateEngine by lazy { GXTemplateEngine() }
    }
}
