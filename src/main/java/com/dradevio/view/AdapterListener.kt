package com.dradevio.view

import android.app.Activity

/**
 * What the home page's list adapters share: the screen their items open pages from.
 */
class AdapterListener(val activity: Activity)
