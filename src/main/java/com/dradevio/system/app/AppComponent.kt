package com.dradevio.system.app

/**
 * What the application hands to the parts that need it: the app itself, which knows the activity
 * on top.
 */
class AppComponent(val appHelper: AppInstance?)
