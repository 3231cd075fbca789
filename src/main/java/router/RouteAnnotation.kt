package router

/** The route path a screen is opened by, under the name the freight pages use. */
typealias RouteAnnotation = Route
