package stats

import android.app.Activity
import android.os.SystemClock
import com.dradevio.bean.TrackParams
import com.dradevio.util.PageTrackUtil
import com.milanix.paotui.customer.activity.BaseActivity

/**
 * Page statistics of activities: an enter record when a page shows and a leave record, with how
 * long it was visible, when it goes. Pages of type -1 are not counted.
 */
object PageStatistics {

    /**
     * The page type of the page shown last, the "from" of the next enter record.
     */
    private var lastPageType: Int = -1

    /**
     * Also starts the page's visible time, for every page.
     */
    @JvmStatic
    fun onPageStart(activity: Activity) {
        val now = SystemClock.elapsedRealtime()
        (activity as? BaseActivity)?.setResumeElapsedRealtime(now)
        val pageType = pageTypeOf(activity)
        if (pageType == -1) return
        val params = TrackParams.Builder()
            .setPageId(pageType)
            .setEventCode(-1)
            .setFromPageId(lastPageType)
            .setStartTime(now)
            .setPageInfo(activity.javaClass.simpleName)
            .build()
        lastPageType = pageType
        PageTrackUtil.report(activity, params)
    }

    @JvmStatic
    fun onPageEnd(activity: Activity) {
        val pageType = pageTypeOf(activity)
        if (pageType == -1) return
        val base = activity as? BaseActivity
        val params = TrackParams.Builder()
            .setPageId(pageType)
            .setEventCode(-2)
            .setDuration(base?.getVisibleDuration() ?: 0L)
            .setStartTime(base?.getResumeElapsedRealtime() ?: 0L)
            .setPauseTime(base?.getPauseTimeMillis() ?: System.currentTimeMillis())
            .setPageInfo(activity.javaClass.simpleName)
            .build()
        PageTrackUtil.report(activity, params)
    }

    private fun pageTypeOf(activity: Activity): Int = (activity as? BaseActivity)?.getPageType() ?: -1
}
