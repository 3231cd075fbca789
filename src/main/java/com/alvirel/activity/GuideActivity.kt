/*
 * Shows a four-page guide in a ViewPager with a line indicator and a skip view. initView must run
 * first, because setupPager attaches the adapter, listener and indicator to the views it finds. On
 * save, the tags of the pager fragments already added are stored. On re-creation, setupPager looks
 * those tags up and reuses the instances, so the adapter list matches the fragments the fragment
 * manager restored. Tapping the skip view updates the guide setting, starts the main screen and
 * finishes the guide.
 */
package com.alvirel.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alvirel.common.view.ClickListener
import com.alvirel.fragment.GuideFragmentFirst
import com.alvirel.fragment.GuideFragmentFourth
import com.alvirel.fragment.GuideFragmentSecond
import com.alvirel.fragment.GuideFragmentThird
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.viewpagerindicator.RoundLinePageIndicator
import finals.view.FViewPager
import v2.Route

@Route(path = "/activity/guide")
class GuideActivity : BaseActivity() {
    private var viewPager: FViewPager? = null
    private var pageIndicator: RoundLinePageIndicator? = null
    private var judgeView: View? = null
    private var pagerAdapter: GuideFragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.dradevio.uufreight.R.layout.activity_guide)
        initView()
        setupPager(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Pages the pager has not instantiated yet have no tag and are left out.
        val list = pagerAdapter?.getFragments()
        if (!list.isNullOrEmpty()) {
            val tags = ArrayList<String>()
            for (f in list) {
                if (!f.tag.isNullOrEmpty()) {
                    tags.add(f.tag!!)
                }
            }
            outState.putStringArrayList("GuideFragmentTags", tags)
        }
        super.onSaveInstanceState(outState)
    }

    private fun setupPager(savedInstanceState: Bundle?) {
        var fragment1: GuideFragmentFirst? = null
        var fragment2: GuideFragmentSecond? = null
        var fragment3: GuideFragmentThird? = null
        var fragment4: GuideFragmentFourth? = null

        // The fragment manager re-adds restored pages itself, and FragmentPagerAdapter finds them
        // by tag without calling getItem, so fresh instances here would differ from the ones on
        // screen.
        val tags = savedInstanceState?.getStringArrayList("GuideFragmentTags")
        if (tags != null) {
            val fm = supportFragmentManager
            for (tag in tags) {
                if (tag.isNullOrEmpty()) continue
                val f = fm.findFragmentByTag(tag)
                when (f) {
                    is GuideFragmentFirst -> fragment1 = f
                    is GuideFragmentSecond -> fragment2 = f
                    is GuideFragmentThird -> fragment3 = f
                    is GuideFragmentFourth -> fragment4 = f
                }
            }
        }

        // Any page not found, as on first launch or when it was never instantiated, gets a new
        // instance.
        fragment1 = fragment1 ?: GuideFragmentFirst()
        fragment2 = fragment2 ?: GuideFragmentSecond()
        fragment3 = fragment3 ?: GuideFragmentThird()
        fragment4 = fragment4 ?: GuideFragmentFourth()

        val fragments = ArrayList<Fragment>()
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)

        pagerAdapter = GuideFragmentAdapter(supportFragmentManager)
        pagerAdapter?.setFragments(fragments)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // 3 is the index of fragment4; adding or removing pages requires updating it.
            override fun onPageSelected(position: Int) {
                // 最后一页隐藏指示器和跳过按钮
                if (position == 3) {
                    pageIndicator?.visibility = View.GONE
                    judgeView?.visibility = View.GONE
                } else {
                    pageIndicator?.visibility = View.VISIBLE
                    judgeView?.visibility = View.VISIBLE
                }
            }
        })
        viewPager?.adapter = pagerAdapter
        pageIndicator?.setViewPager(viewPager)
        // Tells the indicator the pager's current item directly so it matches a restored position,
        // using 0 when the pager is missing.
        pageIndicator?.onPageSelected(viewPager?.currentItem ?: 0)
    }

    private fun initView() {
        viewPager = findViewById(com.dradevio.uufreight.R.id.guideViewPager)
        pageIndicator = findViewById(com.dradevio.uufreight.R.id.lineIndicator)
        judgeView = findViewById(com.dradevio.uufreight.R.id.judgeView)
        judgeView?.setOnClickListener(object : ClickListener() {
            override fun onViewClick(view: View) {
                this@GuideActivity.appHelper.settings.setGuideShown(false)
                ActivityLauncher.start(
                    this@GuideActivity,
                    IntentFactory.getMainIntent(this@GuideActivity, null)
                )
                // Finishing keeps the guide out of the back stack, so Back from the main screen
                // does not return here.
                finish()
            }
        })
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the selected page resumed; the other pages
     * stay started.
     */
    private class GuideFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        private val fragments: MutableList<Fragment>

        /**
         * Returns the live list, not a copy, so changes made by the caller reach the adapter.
         */
        fun getFragments(): MutableList<Fragment> {
            return fragments
        }

        /**
         * Replaces the contents, and null leaves the adapter with no pages. notifyDataSetChanged
         * is not called, so this must run before the adapter is attached, as setupPager does.
         */
        fun setFragments(list: List<Fragment>?) {
            fragments.clear()
            if (list != null) {
                fragments.addAll(list)
            }
        }

        init {
            fragments = ArrayList<Fragment>()
        }

        /**
         * Called only for positions whose fragment the manager does not already hold under the
         * pager's tag.
         */
        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }
}
