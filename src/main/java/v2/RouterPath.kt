package v2

/**
 * Route path of a screen, like [Route].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RouterPath(val path: String)
