package com.dradevio.lib.imageloader.impl

import android.view.View

/** Image target for a view that is no ImageView: the loaded picture becomes its background. */
class ViewImageTarget(target: View?) : ViewBackgroundTarget(target)
