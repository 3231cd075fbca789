package com.milanix.paotui.lib.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dradevio.geo.GeoSearcher
import com.dradevio.poi.PoiError
import com.dradevio.util.ViewCoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Makes the map searches of a screen. The map SDK can't run here, so one searcher serves every
 * map type ([mapType], the user's map style): it finds addresses with the system's geocoder and
 * the places around a point on the server; an address found goes to its listener's
 * onSearchError with the position ([PoiError]).
 */
object MapSearchFactory {

    @JvmStatic
    fun create(context: Context, mapType: Int): GeoSearcher {
        val scope = (context as? LifecycleOwner)?.let { ViewCoroutineScope.of(it) } ?: MainScope()
        lateinit var searcher: GeoSearcher
        searcher = GeoSearcher(context, scope) { latLng ->
            searcher.searchListener?.onSearchError(PoiError(latLng), null)
        }
        return searcher
    }

    /** The same as [create]. */
    @JvmStatic
    fun createGeoSearcher(context: Context, mapType: Int): GeoSearcher = create(context, mapType)
}
