/*
 * A custom view that renders the map's overlays in pixels, using MapImpl to turn coordinates into
 * screen points. Size changes go to the map so its projection matches the view. Each draw paints
 * the background chosen by the style flag, then a grid, then the overlays in the order
 * overlaysForDraw gives, so later ones cover earlier ones. One Paint is reconfigured for every
 * shape. Overlays other than Circle, Polyline and MapMarker are skipped.
 */
package com.dradevio.finalsmaplibs.impl

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.dradevio.finalsmaplibs.Circle
import com.dradevio.finalsmaplibs.MapImpl
import com.dradevio.finalsmaplibs.MapMarker
import com.dradevio.finalsmaplibs.Polyline
import com.baidu.mapapi.model.LatLng

/**
 * 地图的画布：浅色底与网格，按 MapImpl 的投影画出圆、线、面与标记（标记画为圆点）
 */
@SuppressLint("ViewConstructor")
class MapCanvasView(context: Context, private val map: MapImpl) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Pixels per dp. Grid spacing, grid line width and marker radii are scaled by it, so they keep
     * the same apparent size on any screen.
     */
    private val density = context.resources.displayMetrics.density

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        map.onCanvasSizeChanged(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(if (map.isCustomStyle()) Color.rgb(0xEE, 0xF1, 0xF4) else Color.rgb(0xF3, 0xF1, 0xEC))
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = density
        paint.color = Color.rgb(0xE2, 0xDE, 0xD6)
        // With density 2, lines fall every 96 px. Each loop stops before the view's edge, so no
        // line is drawn at exactly width or height.
        val step = 48 * density
        var x = 0f
        while (x < width) { canvas.drawLine(x, 0f, x, height.toFloat(), paint); x += step }
        var y = 0f
        while (y < height) { canvas.drawLine(0f, y, width.toFloat(), y, paint); y += step }

        for (o in map.overlaysForDraw()) {
            when (o) {
                is Circle -> drawCircle(canvas, o)
                is Polyline -> drawPolyline(canvas, o)
                is MapMarker -> drawMarker(canvas, o)
            }
        }
    }

    private fun drawCircle(canvas: Canvas, c: Circle) {
        val center = c.center ?: return
        val p = map.latLngToPoint(center)
        // Radius in pixels: the screen distance of a point `radius` metres to the east.
        val east = LatLng(center.latitude, center.longitude + c.radius / (111320.0 * Math.cos(Math.toRadians(center.latitude))))
        // Only the x offset is used, so the circle stays round on screen. At latitude 60 the
        // longitude offset is doubled, because cos 60° is 0.5.
        val r = Math.abs(map.latLngToPoint(east).x - p.x).toFloat()
        paint.style = Paint.Style.FILL
        paint.color = c.fillColor
        canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), r, paint)
        // The stroke is drawn after the fill, so the outline sits on top of it.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = c.strokeWidth.toFloat()
        paint.color = c.strokeColor
        canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), r, paint)
    }

    private fun drawPolyline(canvas: Canvas, line: Polyline) {
        if (line.points.size < 2) return
        val path = Path()
        line.points.forEachIndexed { i, ll ->
            val p = map.latLngToPoint(ll)
            if (i == 0) path.moveTo(p.x.toFloat(), p.y.toFloat()) else path.lineTo(p.x.toFloat(), p.y.toFloat())
        }
        // A closed line is first filled as a polygon and then outlined with the same path.
        if (line.closed) {
            path.close()
            paint.style = Paint.Style.FILL
            paint.color = line.fillColor
            canvas.drawPath(path, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = line.width.toFloat()
        paint.color = line.color
        canvas.drawPath(path, paint)
    }

    private fun drawMarker(canvas: Canvas, m: MapMarker) {
        val pos = m.position ?: return
        val p = map.latLngToPoint(pos)
        paint.style = Paint.Style.FILL
        // Type 1 gets its own fill color; every other type shares the default.
        paint.color = if (m.type == 1) Color.rgb(0xFF, 0x8B, 0x03) else Color.rgb(0x00, 0xBD, 0x9D)
        canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), 8 * density, paint)
        paint.color = Color.WHITE
        // The white 3 dp dot inside the 8 dp disc gives each marker a ring look.
        canvas.drawCircle(p.x.toFloat(), p.y.toFloat(), 3 * density, paint)
    }
}
