/*
 * Runs a started service that downloads an app package and hands it to the system installer.
 * onStartCommand acts only on intents whose Type extra equals TYPE_DOWNLOAD. startDownload reads
 * the name, URL and close flag from the extras and passes them to the Downloader created in
 * onCreate. When notifications are requested, a local broadcast receiver turns progress broadcasts
 * into a progress notification, which is cancelled on failure and in release. The Downloader's
 * callback either launches installation or reports the error, and may exit the app two seconds
 * later; onDestroy unregisters the receiver and cancels any running download.
 */
package com.dradevio.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.alvirel.common.Dir
import com.alvirel.net.DownloadFileConnection
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.service.BaseService
import com.milanix.paotui.lib.util.AnalyticsTracker
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.ErrorReporter
import com.dradevio.util.IntentFactory
import java.io.File

/** Background service for APP package management */
class UpdateService : BaseService() {

    /**
     * Registered on the first download that asks for notifications, then reused; unregistered and
     * cleared in release.
     */
    private var progressReceiver: BroadcastReceiver? = null
    /**
     * Created in onCreate with this service as its context, so it exists before any onStartCommand
     * runs.
     */
    private var downloader: Downloader? = null
    /**
     * Created lazily by showProgressNotification; until then cancelNotification does nothing.
     */
    private var notifier: AnalyticsTracker? = null

    /**
     *  Downloads the update package and starts its installation.
     */
    private inner class Downloader(val appHelper: AppInstance?, val context: Context) {
        /**
         * Main-looper handler that delays the app exit; each posting uses dismissRunnable, so
         * removeCallbacks can drop a pending exit before a new one is scheduled.
         */
        val handler: Handler = Handler(Looper.getMainLooper())
        /**
         * Holds the connection in flight; startDownload replaces it and cancelTask clears it.
         */
        var task: DownloadFileConnection? = null
        val dismissRunnable = Runnable { dismissAppDialog() }

        /**
         * Receives the result of each DownloadFileConnection; onSuccess reads the file name and
         * close flag back from the connection rather than from the service.
         */
        val callback: NetCallbacks.NetCallback = object : NetCallbacks.NetCallback {
            override fun onStart(mConnection: Any) {}
            override fun onSuccess(mConnection: Any, mCode: NetResult.ResponseCode) {
                // Results from any other connection type are ignored, so nothing is installed.
                if (mConnection is DownloadFileConnection) {
                    val downName = mConnection.getFileName()
                    val isDismiss = mConnection.isDownloadClose()
                    installApk(downName, isDismiss)
                }
            }

            override fun onFailure(mConnection: Any, mCode: NetResult.ResponseCode) {
                onDownloadError(mCode)
            }
        }

        /**
         * Looks for the downloaded file in the download directory, using an empty child name when
         * the name is null. If the file exists, an ACTION_VIEW intent with the package archive
         * MIME type is started with FLAG_ACTIVITY_NEW_TASK, because the launch comes from a
         * service context rather than an activity.
         */
        private fun installApk(fileName: String?, isDismiss: Boolean) {
            val file = File(Dir.getDownloadDir(context), fileName ?: "")
            if (file.exists()) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val authority = context.packageName + ".fileprovider"
                    FileProvider.getUriForFile(context, authority, file).also {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    // Older versions take a plain file URI.
                    Uri.parse("file://" + file.absolutePath)
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                // A launch failure only shows a toast; the exit below is still scheduled.
                try {
                    ActivityLauncher.startActivity(this@UpdateService, intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showToast(context, "安装失败！")
                }
                // Removing first keeps a single pending exit: a second success within 2000 ms
                // restarts the delay instead of queueing two exits.
                if (isDismiss) {
                    handler.removeCallbacks(dismissRunnable)
                    handler.postDelayed(dismissRunnable, 2000)
                }
            } else {
                // A missing file only shows a toast, and no exit is scheduled.
                ToastUtils.showToast(context, "下载文件为空")
            }
        }

        private fun dismissAppDialog() {
            appHelper?.exitApp()
        }

        /** Download error handling
         * @param mCode download result code
         */
        private fun onDownloadError(mCode: NetResult.ResponseCode) {
            // Clears the progress notification before showing the response code's message.
            cancelNotification()
            ToastUtils.showToast(context, mCode.message)
            // Under a forced update the app exits 2000 ms after a failed download, whatever close
            // flag was passed in.
            if (AppUtil.isForceUpdate()) {
                handler.removeCallbacks(dismissRunnable)
                handler.postDelayed(dismissRunnable, 2000)
            }
        }

        /**
         * Start the download
         * @param downName file name
         * @param downUrl download address
         * @param isDismiss whether to close after the download is complete
         */
        fun startDownload(downName: String?, downUrl: String?, isDismiss: Boolean) {
            // Cancelling first means task only ever refers to the latest connection.
            cancelTask()
            val fileTask = DownloadFileConnection(context, callback).also {
                task = it
            }
            // The close flag travels with the connection and comes back in onSuccess through
            // isDownloadClose.
            fileTask.download(downName, downUrl, isDismiss)
        }

        /** Cancel the download */
        fun cancelTask() {
            // Does nothing when no task is held; otherwise it cancels the request and clears the
            // reference.
            task?.let {
                it.cancelRequest()
                task = null
            }
        }

        /** Release resources */
        fun release() {
            cancelTask()
        }

    }

    override fun onCreate() {
        super.onCreate()
        downloader =Downloader(app, this)
    }

    private fun startDownload(intent: Intent) {
        // The flag defaults to true, so intents without it still register the receiver.
        if (intent.getBooleanExtra("IsShowNotification", true)) {
            if (progressReceiver == null) {
                progressReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent != null && context != null) {
                            val progressRate = intent.getIntExtra("Progress", 0)
                            showProgressNotification(progressRate)
                        }
                    }
                }
                // Broadcasts on this action carry an int Progress extra, which is read with 0 as
                // its default.
                val actionFilter = IntentFilter("com.alvirel.app.update")
                ToastUtils.registerLocalReceiver(this, progressReceiver, actionFilter)
            }
        }
        // The default name applies only when the extra is absent; an extra that is present but
        // holds null gives a null name.
        val downName = if (intent.hasExtra("DownloadName")) intent.getStringExtra("DownloadName") else "apk.apk"
        // Starts from the base config URL, and an explicit DownloadUrl extra overrides it unless
        // that extra is null. app is dereferenced with !!, so it must be non-null here.
        var downUrl : String? = app!!.getBaseConfig().getDownloadUrl()
        if (intent.hasExtra("DownloadUrl")) {
            downUrl = intent.getStringExtra("DownloadUrl") ?: downUrl
        }
        // Defaults to true, so the app exits after a successful install launch unless
        // DownloadClose is false.
        var showDismiss = true
        if (intent.hasExtra("DownloadClose")) {
            showDismiss = intent.getBooleanExtra("DownloadClose", true)
        }
        downloader?.startDownload(downName, downUrl, showDismiss)
    }

    override fun onDestroy() {
        // The receiver, notification and download are torn down before the base service's own
        // onDestroy runs.
        release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            // Operation type
            val type = intent.getIntExtra("Type", 0)
            // Type defaults to 0, so intents that lack it or carry another value start no download
            // but still reach the base implementation.
            if (type == TYPE_DOWNLOAD) {
                startDownload(intent)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun release() {
        progressReceiver?.let {
            ToastUtils.unregisterLocalReceiver(this, it)
            progressReceiver = null
        }
        cancelNotification()
        downloader?.release()
    }

    private fun cancelNotification() {
        // Uses the same id as showProgressNotification, so this call removes that notification.
        notifier?.cancel(999)
    }

    private fun showProgressNotification(progress: Int) {
        // The notifier is created on the first progress update and reused for later ones.
        if (notifier == null) {
            notifier = AnalyticsTracker(this)
        }
        // The main-activity intent gets ACTION_MAIN and the LAUNCHER category before it is handed
        // to showProgress along with the app name.
        val intent: Intent = IntentFactory.getMainActivityIntent(this)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        notifier!!.showProgress(progress, 999, app!!.getSystemInfo().getAppName(), intent)
    }



    companion object {
        /** Request type for a download */
        const val TYPE_DOWNLOAD = 4

        /** Start the update service
         *
         * @param context : environment Context
         * @param sDownName : downloaded file name
         * @param sDownUrl : url address
         * @param showProgress : passed as the "IsThirdUpdate" extra
         * @param isDismiss : Whether to close after the update is completed
         * @return Whether opens succeeds
         */
        fun startUpdate(context: Context, sDownName: String?, sDownUrl: String?,
            showProgress: Boolean, isDismiss: Boolean): Boolean {
            // Returns false when startService throws, for example the IllegalStateException that
            // Android O and later raise for some background starts; the exception is reported and
            // printed.
            val mIntent = Intent(context, UpdateService::class.java)
            mIntent.putExtra("Type", TYPE_DOWNLOAD)
            mIntent.putExtra("IsShowNotification", true)
            mIntent.putExtra("DownloadName", sDownName)
            mIntent.putExtra("IsThirdUpdate", showProgress)
            mIntent.putExtra("DownloadClose", isDismiss)
            // A null URL is stored as well, and startDownload then falls back to the base config
            // URL.
            mIntent.putExtra("DownloadUrl", sDownUrl)
            try {
                context.startService(mIntent)
                return true
            } catch (e: Exception) {
                ErrorReporter.report(context, e)
                e.printStackTrace()
            }
            return false
        }

        @JvmStatic
        fun startNotificationService(context: Context): Boolean {
            // Sends only the type and the notification flag, so startDownload uses the default
            // name, the base config URL and a close flag of true.
            val mIntent = Intent(context, UpdateService::class.java)
            mIntent.putExtra("Type", TYPE_DOWNLOAD)
            mIntent.putExtra("IsShowNotification", true)
            try {
                context.startService(mIntent)
                return true
            } catch (e: java.lang.Exception) {
                ErrorReporter.report(context, e)
                e.printStackTrace()
            }
            return false
        }
    }
}
