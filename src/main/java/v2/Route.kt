package v2

/**
 * Names the route path a screen is opened by, e.g. "/activity/web".
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Route(val path: String)
