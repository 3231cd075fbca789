package track

import org.json.JSONObject

/**
 * A page that is tracked with its own title and parameters.
 */
interface TrackPage {
    fun title(): String?

    fun getTrackParams(): JSONObject
}
