package pagepath

import org.json.JSONObject
import router.Route

/**
 * A page that names its route path, title and the parameters that identify what it shows.
 */
interface PathProvider {

    /**
     * The page's @Route path, or null without one.
     */
    fun path(): String? = javaClass.getAnnotation(Route::class.java)?.path

    fun title(): String?

    fun buildRequestParams(): JSONObject
}
