package com.dradevio.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dradevio.system.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Coroutine scopes that end with the screen part they belong to. Work runs on the main thread
 * unless it switches itself.
 */
object ViewCoroutineScope {

    /**
     * Cancelled when the owner (an activity or a fragment) is destroyed. For a fragment whose view
     * exists, the scope ends with the view.
     */
    @JvmStatic
    fun create(owner: LifecycleOwner): CoroutineScope {
        if (owner is Fragment) {
            val viewOwner = owner.viewLifecycleOwnerLiveData.value
            if (viewOwner != null) {
                return viewOwner.lifecycleScope
            }
        }
        return owner.lifecycleScope
    }

    @JvmStatic
    fun getScope(owner: LifecycleOwner): CoroutineScope = create(owner)

    @JvmStatic
    fun of(owner: LifecycleOwner): CoroutineScope = create(owner)

    @JvmStatic
    fun createScope(owner: LifecycleOwner): CoroutineScope = create(owner)

    @JvmStatic
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = create(owner)

    @JvmStatic
    fun scopeOf(view: View): CoroutineScope = from(view)

    @JvmStatic
    fun of(view: View): CoroutineScope = from(view)

    /**
     * The scope of the screen a view sits in; a view outside any screen gets its own scope, which
     * is cancelled when the view is detached from its window.
     */
    @JvmStatic
    fun from(view: View): CoroutineScope {
        view.findViewTreeLifecycleOwner()?.let { return create(it) }
        (view.getTag(R.id.view_coroutine_scope) as? CoroutineScope)?.let { return it }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        view.setTag(R.id.view_coroutine_scope, scope)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                v.setTag(R.id.view_coroutine_scope, null)
                scope.cancel()
            }
        })
        return scope
    }
}

/**
 * Same as [ViewCoroutineScope.from].
 */
fun getViewScope(view: View): CoroutineScope = ViewCoroutineScope.from(view)
