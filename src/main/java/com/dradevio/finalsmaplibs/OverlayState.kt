package com.dradevio.finalsmaplibs

/**
 * 覆盖物的变化：overlay 被加上（added 为 true）或移除。
 * 作为监听者时，子类重写 onStateChanged 收到每次变化。
 */
open class OverlayState @JvmOverloads constructor(
    val overlay: Overlay? = null,
    val added: Boolean = false
) {
    open fun onStateChanged(state: OverlayState) {}
}
