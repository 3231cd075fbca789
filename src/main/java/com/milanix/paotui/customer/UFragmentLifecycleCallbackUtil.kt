/*
 * Sends page enter and exit tracking records for the leaf fragments of one activity. The
 * constructor registers recursive lifecycle callbacks on the activity's support FragmentManager.
 * onFragmentCreated sets activityMatched when the fragment's host is the current top activity, and
 * onFragmentResumed reads that flag together with a weak reference to the previously resumed
 * fragment. For a resume that passes, it tracks an exit for the old page and an enter for the new
 * one through ActivityLauncher2.track. Calling unregisterCallbacks detaches the callbacks.
 */
package com.milanix.paotui.customer

import android.os.Bundle
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alvirel.activity.FragmentBase
import com.dradevio.bean.TrackParams
import com.dradevio.util.ActivityLauncher2
import com.dradevio.util.AppUtil
import java.lang.ref.WeakReference

class UFragmentLifecycleCallbackUtil(val activity: FragmentActivity?) {

    /**
     * appHelper may be null; every use goes through a safe call, so the top activity is then null.
     */
    private val appHelper = AppUtil.getApp(activity).appComponent.appHelper

    /**
     * If the previous fragment has been garbage collected, get() returns null, lastFragmentId
     * becomes -1 and no exit record is sent.
     */
    var fragmentRef: WeakReference<FragmentBase>? = null
    /**
     * Shared by both callbacks: it is cleared at the start of every create and after each recorded
     * resume.
     */
    private var activityMatched = false

    private val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, curFragment: Fragment, savedInstanceState: Bundle?) {
            super.onFragmentCreated(fm, curFragment, savedInstanceState)
            // The reset comes before the early returns, so even a skipped fragment clears a match
            // left by an earlier creation.
            activityMatched = false
            if (curFragment !is FragmentBase) return

            // 如果有子Fragment，不处理
            if (curFragment.childFragmentManager.fragments.isNotEmpty()) return
            // 如果当前Fragment是hide状态,不处理
            if (curFragment.isHidden) return

            val topActivity = appHelper?.getCurrentActivity()
            val fragmentActivity = curFragment.hostActivity
            topActivity?.let {
                if (it == fragmentActivity) {
                    activityMatched = true
                }
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, curFragment: Fragment) {
            super.onFragmentResumed(fm, curFragment)
            if (curFragment !is FragmentBase) return

            // 如果有子Fragment，不处理
            if (curFragment.childFragmentManager.fragments.isNotEmpty()) return
            // 如果当前Fragment是hide状态,不处理
            if (curFragment.isHidden) return

            // fragmentRef is replaced before the activity check, so a resume that is then skipped
            // still becomes the previous page for the next resume.
            val oldFragment = fragmentRef?.get()
            fragmentRef = WeakReference(curFragment)

            val topActivity = appHelper?.getCurrentActivity()

            // 如果Fragment所属Activity是当前Activity，且未匹配成功（详见onFragmentCreated），则返回
            if (curFragment.hostActivity == topActivity) {
                if (!activityMatched) return
            }
            val curFragmentId = curFragment.pageId
            val lastFragmentId = oldFragment?.pageId ?: -1
            // 退出记录
            sendExitRecord(curFragmentId, lastFragmentId, oldFragment)
            // 进入记录
            sendEnterRecord(curFragmentId, lastFragmentId, curFragment)
            // Cleared so a later resume in the top activity with no new create in between is
            // skipped.
            activityMatched = false
        }
    }

    private fun sendExitRecord(curId: Int, lastId: Int, fragmentBase: FragmentBase?) {
        val topActivity = fragmentBase?.hostActivity
        val isAlive = !(topActivity == null || topActivity.isFinishing)
        // 如果上个Fragment不为空 并且 （activity未销毁 或者 Activity已匹配成功（详见onFragmentCreated））,则发送退出记录
        if (lastId != -1 && fragmentBase != null && (isAlive || activityMatched)) {
            val exitParams = TrackParams.Builder()
                .setPageId(lastId)
                .setEventType(-2)
                .setRefPageId(curId)
                .setDuration(fragmentBase.visibleDuration)
                .setStartTime(fragmentBase.startElapsed)
                .setPauseTime(fragmentBase.pauseTime)
                .build()
            ActivityLauncher2.track(activity, exitParams)
        }
    }

    private fun sendEnterRecord(curId: Int, lastId: Int, fragmentBase: FragmentBase) {
        // pageId为-1时不处理
        if (curId == -1) return
        // The exit record for this fragment later reads this value as its start time.
        fragmentBase.startElapsed = SystemClock.elapsedRealtime()
        val enterParams = TrackParams.Builder()
            .setPageId(curId)
            .setEventType(-1)
            .setRefPageId(lastId)
            .setDuration(0L)
            .setStartTime(fragmentBase.startElapsed)
            .build()
        ActivityLauncher2.track(activity, enterParams)
    }

    fun unregisterCallbacks() {
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(callbacks)
    }

    init {
        // The init block comes after the callbacks property, so callbacks is already built here;
        // true also delivers child fragments' events, which the leaf checks then filter out.
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(callbacks, true)
    }
}
