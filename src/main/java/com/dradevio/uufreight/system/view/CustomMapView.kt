package com.dradevio.uufreight.system.view

import android.content.Context
import android.util.AttributeSet
import com.baidu.mapapi.model.LatLng
import com.dradevio.finalsmaplibs.MapCallbacks
import com.dradevio.finalsmaplibs.MapImpl
import com.dradevio.finalsmaplibs.MapStatus
import com.dradevio.finalsmaplibs.Overlay

/**
 * The freight pages' map: the app's map view, with its centre, lifecycle and status calls under
 * the freight names.
 */
class CustomMapView(context: Context, attrs: AttributeSet?) : com.alvirel.view.CustomMapView(context, attrs) {

    /** Shows the map centred on [latLng] at [zoom]. */
    fun initMapView(latLng: LatLng, zoom: Float) = setCenter(latLng, zoom)

    /** Moves the map's centre to [latLng], [animated] or at once. */
    fun setMapCenter(latLng: LatLng, animated: Boolean) = animateCenter(latLng, animated)

    /** Centres the map on [latLng] at [zoom] at once. */
    fun moveCamera(latLng: LatLng, zoom: Float) = setCenter(latLng, zoom)

    fun setZoom(zoom: Float) = setZoomLevel(zoom)

    /** Shows [overlay] on the map; null shows none. */
    fun showOverlay(overlay: Overlay?) {
        if (overlay != null) addOverlay(overlay)
    }

    /** Moves the map's centre to [latLng], [animated] or at once. */
    fun moveToLocation(latLng: LatLng, animated: Boolean) = animateCenter(latLng, animated)

    fun destroy() = onDestroy()

    fun onMapResume() = onResume()

    fun onMapPause() = onPause()

    fun onMapDestroy() = onDestroy()

    /**
     * [listener] hears the map move: its settling once the centre rests (the map gives no gesture
     * reason here: 0).
     */
    fun setOnMapStatusChangeListener(listener: MapCallbacks.MapStatusListener) {
        setOnMapStatusChangeListener(object : MapImpl.MapStatusChangeListener {
            override fun onMapStatusChange(status: MapStatus) = listener.onMapStatusChange()

            override fun onMapStatusChangeFinish(status: MapStatus) = listener.onMapStatusChangeFinish(0)
        })
    }
}
