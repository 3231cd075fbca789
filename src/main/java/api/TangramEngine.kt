package api

/**
 * Loading side of a template render.
 */
interface TangramEngine {
    /** Drops the loading state: the render shows what it has. */
    fun cancelLoading()

    /** Stops the render for good (owner destroyed). */
    fun cancel()

    fun isCanceled(): Boolean
}
