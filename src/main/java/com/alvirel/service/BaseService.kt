/*
 * Subclasses read the application object through appInstance or app. It is set in onCreate and
 * cleared in onDestroy, so it is null before creation and after destruction.
 */
package com.alvirel.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.dradevio.system.app.AppInstance

/**
 * 应用后台服务的基类：不提供绑定，被系统杀死后不自动重启，子类可通过 appInstance 取应用对象
 */
abstract class BaseService : Service() {

    /**
     * 应用对象，onCreate 后可用
     */
    var appInstance: AppInstance? = null
        private set

    /** The same application as [appInstance]. */
    open val app: AppInstance?
        get() = appInstance

    override fun onCreate() {
        super.onCreate()
        appInstance = AppInstance.getInstance()
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Dropped so the stopped service keeps no reference to the application object.
        appInstance = null
        super.onDestroy()
    }
}
