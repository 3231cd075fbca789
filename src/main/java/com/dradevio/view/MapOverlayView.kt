package com.dradevio.view

import android.content.Context
import android.widget.FrameLayout

/**
 * Layer laid over the home map, holding what the home page shows on top of it.
 */
class MapOverlayView(context: Context) : FrameLayout(context)
