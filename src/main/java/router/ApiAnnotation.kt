package router

/**
 * Marks a field of a screen that its opener may hand over (a route parameter), e.g. the shop of
 * the seller's add-order page.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ApiAnnotation
