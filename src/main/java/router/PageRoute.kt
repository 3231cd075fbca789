package router

/**
 * Route path of a page, like [Route].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class PageRoute(val path: String)
