/*
 * Wraps a map implementation that uses Baidu LatLng coordinates in a FrameLayout, so callers work
 * with a single view type. At construction, getMapType() selects LiteMapImpl when it returns 1 and
 * FullMapImpl for any other value. The chosen implementation is an anonymous subclass that routes
 * its info-window, marker-icon, overlook and rotate queries back to overridable hooks on this
 * view, and adds its own map view as a full-size child. Almost every public method passes straight
 * through to mapImpl, including the lifecycle calls the host must make. In layout-editor preview
 * mapImpl is never created, and only a few methods check for that.
 */
package com.dradevio.finalsmaplibs;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.dradevio.finalsmaplibs.impl.FullMapImpl;
import com.dradevio.finalsmaplibs.impl.LiteMapImpl;
import com.dradevio.finalsmaplibs.util.RouteUtil;

import java.util.List;

public class FinalsMapView extends FrameLayout {
    /**
     * 实际的地图实现
     */
    MapImpl mapImpl;

    public FinalsMapView(Context context) {
        super(context);
        // Edit mode is the IDE layout preview; returning here skips creating the map
        // implementation entirely.
        if (isInEditMode()) {
            return;
        }
        initMapImpl(context);
    }

    /**
     * Called from both constructors, so an overridden getMapType() runs before the subclass's own
     * field initializers and must not depend on them. Each branch's hooks call back into this
     * view, so overriding getInfoWindow, getMarkerIcon or the gesture flags in a FinalsMapView
     * subclass changes what the implementation receives.
     */
    private void initMapImpl(Context context) {
        if (getMapType() == 1) {
            // This branch does not forward isRotateEnabled, so overriding that hook only affects
            // the full implementation.
            mapImpl = new LiteMapImpl(context) {
                @Override
                public MapItemView getInfoWindow(int position) {
                    return FinalsMapView.this.getInfoWindow(position);
                }

                @Override
                public boolean isOverlookEnabled() {
                    return FinalsMapView.this.isOverlookEnabled();
                }

                @Override
                public void addMapView(View view) {
                    // MATCH_PARENT in both directions makes the map fill this frame. The view is
                    // added when the implementation calls addMapView, not directly by this class.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FinalsMapView.this.addView(view, lp);
                }

                @Override
                public MapItemView getMarkerIcon(int postion) {
                    return FinalsMapView.this.getMarkerIcon(postion);
                }
            };
        } else {
            mapImpl = new FullMapImpl(context) {
                @Override
                public MapItemView getInfoWindow(int position) {
                    return FinalsMapView.this.getInfoWindow(position);
                }

                @Override
                public boolean isOverlookEnabled() {
                    return FinalsMapView.this.isOverlookEnabled();
                }

                @Override
                public boolean isRotateEnabled() {
                    return FinalsMapView.this.isRotateEnabled();
                }

                @Override
                public void addMapView(View view) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    FinalsMapView.this.addView(view, lp);
                }

                @Override
                public MapItemView getMarkerIcon(int postion) {
                    return FinalsMapView.this.getMarkerIcon(postion);
                }
            };
        }
    }

    /**
     * The default 0 selects FullMapImpl; a subclass returns 1 to get LiteMapImpl.
     */
    public int getMapType() {
        return 0;
    }

    protected boolean isRotateEnabled() {
        return true;
    }

    protected boolean isOverlookEnabled() {
        return false;
    }

    /**
     * Default hook that returns null for every position the implementation asks about; subclasses
     * override it to supply info-window views.
     */
    public MapItemView getInfoWindow(int type) {
        return null;
    }

    public MapMarker addMarker(MarkerOptions mo) {
        return mapImpl.addMarker(mo);
    }

    public OverlayGroup addOverlay(Overlay overlay) {
        return mapImpl.addOverlay(overlay);
    }

    public void setCustomStyle(boolean enable) {
        mapImpl.setCustomStyle(enable);
    }

    public void setMapSize(int width, int height) {
        mapImpl.setMapSize(width, height);
    }

    public void setOnMapLoadedCallback(MapImpl.OnMapLoadedCallback onMapLoadedCallback) {
        mapImpl.setOnMapLoadedCallback(onMapLoadedCallback);
    }

    public void setPoints(LatLng[] latLngs) {
        mapImpl.setPoints(latLngs);
    }

    /**
     * Unlike most forwarders, this one tolerates a missing implementation and returns null instead
     * of throwing.
     */
    public projection.ProjectionResult getProjection(projection.ProjectionRequest projectionRequest) {
        return  mapImpl == null ? null : mapImpl.getProjection(projectionRequest);
    }

    public void setPointsAnimated(LatLng[] latLngs, boolean animated) {
        mapImpl.setPointsAnimated(latLngs, animated);
    }

    public Circle addCircle(CircleOptions co) {
        return mapImpl.addCircle(co);
    }

    public void setZoomLevel(float zoom) {
        mapImpl.setZoomLevel(zoom);
    }

    public List<MapMarker> addMarkers(List<MarkerOptions> mos) {
        return mapImpl.addMarkers(mos);
    }

    public Polyline addPolygon(PolygonOptions po) {
        return mapImpl.addPolygon(po);
    }

    public Polyline addPolyline(PolylineOptions po) {
        return mapImpl.addPolyline(po);
    }

    public void setBoundsPadding(LatLng[] points, int left, int top, int right, int bottom, boolean animated) {
        mapImpl.setBoundsPadding(points, left, top, right, bottom, animated);
    }


    public void setBoundsZoom(LatLng[] points, int padding, boolean animated) {
        mapImpl.setBoundsZoom(points, padding, animated);
    }

    public Point latLngToPoint(LatLng latLng) {
        return mapImpl.latLngToPoint(latLng);
    }

    public void setCenter(LatLng latLng,float zoom) {
        mapImpl.setCenter(latLng,zoom);
    }

    public LatLng pointToLatLng(Point point) {
        return mapImpl.pointToLatLng(point);
    }

    /**
     * The drawRoute overloads fill in defaults step by step: no route listener, an empty uuid,
     * needShowChoseMarker true, no way list, and finally type 0 for the implementation call.
     */
    public void drawRoute(LatLng start, LatLng waypoint, LatLng end, RouteUtil.RouteCallback listener, int index, int interval) {
        drawRoute(start, waypoint, end, listener, index, interval, null);
    }

    public void drawRoute(LatLng start, LatLng waypoint, LatLng end, RouteUtil.RouteCallback listener, int index, int interval, RouteListeners.RouteListener routeListener) {
        drawRoute(start, waypoint, end, listener, index, interval, routeListener, "", true, null);
    }

    public void drawRoute(LatLng start, LatLng waypoint, LatLng end, RouteUtil.RouteCallback listener, int index, int interval, RouteListeners.RouteListener routeListener, String uuid, boolean needShowChoseMarker) {
        drawRoute(start, waypoint, end, listener, index, interval, routeListener, uuid, needShowChoseMarker, null);
    }

    public void drawRoute(LatLng start, LatLng waypoint, LatLng end, RouteUtil.RouteCallback listener, int index, int interval, RouteListeners.RouteListener routeListener, String uuid, boolean needShowChoseMarker, List<LatLng> wayList) {
        mapImpl.drawRoute(start, waypoint, end, listener, index, interval, routeListener, uuid, needShowChoseMarker, wayList, 0);
    }

    public void drawRoute(LatLng start, LatLng waypoint, LatLng end, RouteUtil.RouteCallback listener, int index, int interval, RouteListeners.RouteListener routeListener, String uuid, boolean needShowChoseMarker, List<LatLng> wayList, int type) {
        mapImpl.drawRoute(start, waypoint, end, listener, index, interval, routeListener, uuid, needShowChoseMarker, wayList, type);
    }

    public MapMarker addMarkerView(View view, LatLng position) {
        return mapImpl.addMarkerView(view, position);
    }

    public OverlayState removeOverlay(Overlay overlay) {
        return mapImpl.removeOverlay(overlay);
    }

    public float getZoom() {
        return mapImpl.getZoom();
    }

    public void clear() {
        mapImpl.clear();
    }

    public void clearOverlays() {
        mapImpl.clearOverlays();
    }

    public LatLng getCenterLatLng() {
        return mapImpl.getCenter();
    }

    public FinalsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initMapImpl(context);
    }

    /**
     * Runs only when size or position changed, and sets the centre offset to half the frame size.
     * For example, left 0, top 0, right 1080, bottom 1920 gives x 540 and y 960, the middle of the
     * view in its own coordinates.
     */
    protected void onLayoutMap(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            int x = (right - left) / 2;
            int y = (bottom - top) / 2;
            if(mapImpl!=null)
                mapImpl.updateCenterOffset(x, y);
        }
    }

    public void setCenterOffset(int x, int y) {
        mapImpl.setCenterOffset(x, y);
    }

    public int getZoomForBounds(LatLng latLng) {
        return mapImpl.getZoomForBounds(latLng);
    }

    /**
     * Default hook that returns null for every type; subclasses override it to supply marker views
     * per type.
     */
    public MapItemView getMarkerIcon(int type) {
        return null;
    }

    public void animateCenter(LatLng latLng, boolean animated) {
        mapImpl.animateCenter(latLng, animated);
    }

    public void animateCenterWithDuration(LatLng latLng, boolean animated, long duration) {
        mapImpl.animateCenterWithDuration(latLng, animated, duration);
    }

    public void animateCenterWithZoom(LatLng latLng, boolean animated, float zoom) {
        mapImpl.animateCenterWithZoom(latLng, animated, zoom);
    }

    public void animateCenterWithZoomAndDuration(LatLng latLng, boolean animated, float zoom, long duration) {
        mapImpl.animateCenterWithZoomAndDuration(latLng, animated, zoom, duration);
    }

    public View getMapView() {
        return mapImpl.getMapView();
    }

    /**
     * These lifecycle methods only forward; this view observes no lifecycle itself, so the hosting
     * activity or fragment must call each of them.
     */
    public void onCreate(Bundle savedInstanceState) {
        mapImpl.onCreate(savedInstanceState);
    }

    public void onStart() {
        mapImpl.onStart();
    }

    public void onResume() {
        mapImpl.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapImpl.onSaveInstanceState(outState);
    }

    public void onPause() {
        mapImpl.onPause();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The centre offset is updated before super lays out the children, so it is already in
        // place when the child map view is positioned.
        onLayoutMap(changed, left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    public void onStop() {
        mapImpl.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The implementation sees every touch event first. Its return value is ignored, and normal
        // dispatch to the children still happens.
        if (mapImpl!=null) {
            mapImpl.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setZoomGesturesEnabled(boolean flag) {
        mapImpl.setZoomGesturesEnabled(flag);
    }

    public void setScrollGesturesEnabled(boolean flag) {
        mapImpl.setScrollGesturesEnabled(flag);
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        if(mapImpl!=null) {
            mapImpl.setViewPadding(left, top, right, bottom);
        }
    }

    public void setEnlargeCenterWithDoubleClickEnable(boolean flag) {
        mapImpl.setEnlargeCenterWithDoubleClickEnable(flag);
    }

    public void setOverlayStateListener(OverlayState listener) {
        mapImpl.setOverlayStateListener(listener);
    }

    public void setOnMapClickListener(MapEvents.OnMapClickListener onMapClickListener){
        mapImpl.setOnMapClickListener(onMapClickListener);
    }

    public void setOnMapStatusChangeListener(MapImpl.MapStatusChangeListener onMapStatusChangeListener){
        mapImpl.setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    public void setOnMarkerClickListener(MapImpl.OnMarkerClickListener onMarkerClickListener) {
        mapImpl.setOnMarkerClickListener(onMarkerClickListener);
    }

    public void setOnPolylineClickListener(MapImpl.OnPolylineClickListener onPolylineClickListener) {
        mapImpl.setOnPolylineClickListener(onPolylineClickListener);
    }

    public void setOnPolygonClickListener(MapImpl.OnPolygonClickListener onPolygonClickListener) {
        mapImpl.setOnPolygonClickListener(onPolygonClickListener);
    }

    public void setOverlookingGesturesEnabled(boolean overlookingGesturesEnabled) {
        mapImpl.setOverlookingGesturesEnabled(overlookingGesturesEnabled);
    }

    /**
     * Re-adds the map view only when it has no parent, because adding a view that already has one
     * throws. onStart is called even when nothing was added or the map view is null.
     */
    public void attachMapView() {
        View mapView=mapImpl.getMapView();
        if(mapView!=null) {
            if(mapView.getParent()==null) {
                addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        onStart();
    }

    /**
     * Detaches the map view without calling onStop or any other lifecycle method; attachMapView
     * puts it back and calls onStart.
     */
    public void removeMapView() {
        if(mapImpl!=null) {
            View view= mapImpl.getMapView();
            if (view != null) {
                removeView(view);
            }
        }
    }

    /**
     * The accuracy value is passed through unchanged to the implementation.
     */
    public MapStatus getMapStatus(int accuracy) {
        return mapImpl.getMapStatus(accuracy);
    }

}
