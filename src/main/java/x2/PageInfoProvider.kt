package x2

import org.json.JSONObject

/**
 * A page that tells the page tracking who it is: its route path, its title and the data that
 * identify what it shows.
 */
interface PageInfoProvider {

    /** The data of what the page shows, sent with its page events. */
    fun getStatData(): JSONObject

    fun title(): String?

    /** The page's route path; by default its @Route annotation's. */
    fun path(): String? = Helper.path(this)

    object Helper {

        /** The path of the @Route annotation on [page]'s class, or null without one. */
        @JvmStatic
        fun path(page: Any): String? {
            val type = page.javaClass
            return type.getAnnotation(v2.Route::class.java)?.path
                ?: type.getAnnotation(router.Route::class.java)?.path
        }
    }
}
