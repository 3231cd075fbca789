package v2

/**
 * Route path of a screen, like [Route].
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class a_2(val path: String)
