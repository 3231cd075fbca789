package route

/** The route path a screen is opened by (the app's [router.Route]). */
typealias RouteAnnotation = router.Route
