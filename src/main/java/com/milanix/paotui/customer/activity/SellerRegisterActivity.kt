/*
 * Runs a two-step seller registration screen: step 0 shows a registration fragment and step 1 an
 * audit fragment in the register panel. The step line, step icon and text colour are updated to
 * match each step. The current step lives in step, is saved and restored with the instance state,
 * and onResume reapplies it through showStep. Fragments are looked up by tag before new ones are
 * made, so after recreation the fragments the system restored are reused. updateAuditMessage and
 * updateRegisterInfo forward data only while the matching fragment is attached.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.fragment.FragmentAuditted
import com.milanix.paotui.customer.fragment.FragmentRegister
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar

class SellerRegisterActivity : FragmentActivity() {

    private var registerFragment: FragmentRegister? = null
    private var auditFragment: FragmentAuditted? = null

    private var appBar: AppBar? = null
    private var lineView: View? = null
    private var stepView: View? = null
    private var susText: TextView? = null

    /**
     * 0 is the registration step and 1 the audit step; any other value changes neither the
     * fragment nor the step views.
     */
    private var step: Int = 0

    private var currentFragment: Fragment? = null

    private fun initView() {
        appBar = findViewById<AppBar?>(R.id.app_bar)

        appBar!!.setTitle("商户注册")
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    this@SellerRegisterActivity.finish()
                }
            }
        })
        appBar!!.setShowRight(false)
        lineView = findViewById<View?>(R.id.line_seller_register)
        stepView = findViewById<View?>(R.id.step2)
        susText = findViewById<TextView?>(R.id.sus_text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.seller_register)

        initView()
    }

    /**
     * Runs after onCreate and before onResume, so the restored step is already in place when
     * refreshCurrentStep shows it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        step = savedInstanceState.getInt("Step")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        refreshCurrentStep()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("Step", step)
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing unless the audit fragment exists and is attached, so a call made before step 1
     * has been shown has no effect.
     */
    fun updateAuditMessage(message: String?) {
        if (auditFragment != null && auditFragment!!.isAdded) {
            auditFragment!!.loadAdImage(message)
        }
    }

    /**
     * Called on every resume as well as directly. For an unknown step such as 2, the previous
     * currentFragment is kept, and if that fragment is already attached nothing more happens.
     */
    fun showStep(step: Int) {
        this.step = step
        val fragmentManager = getSupportFragmentManager()
        val registerFragmentObj = fragmentManager.findFragmentByTag(REGISTER_FRAGMENT_TAG)
        if (registerFragmentObj is FragmentRegister) {
            registerFragment = registerFragmentObj
        }
        val auditFragmentObj = getSupportFragmentManager()
            .findFragmentByTag(AUDIT_FRAGMENT_TAG)
        if (auditFragmentObj is FragmentAuditted) {
            auditFragment = auditFragmentObj
        }

        var fragmentTag = ""
        when (step) {
            0 -> {
                if (registerFragment == null) {
                    registerFragment = FragmentRegister()
                }
                currentFragment = registerFragment
                fragmentTag = REGISTER_FRAGMENT_TAG
            }
            1 -> {
                if (auditFragment == null) {
                    auditFragment = FragmentAuditted()
                }
                currentFragment = auditFragment
                fragmentTag = AUDIT_FRAGMENT_TAG
            }
        }

        refreshStepViews()
        // Skipping an attached fragment stops each resume from replacing the panel again, and a
        // finishing activity gets no new transaction.
        if (currentFragment == null || currentFragment!!.isAdded || isFinishing()) {
            return
        }

        val fragmentTransaction = getSupportFragmentManager().beginTransaction()
        fragmentTransaction.replace(R.id.register_panel, currentFragment!!, fragmentTag)
        // commit throws once the instance state has been saved. The error is only printed, and the
        // step views stay updated while the panel keeps its old fragment.
        try {
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshStepViews() {
        when (step) {
            0 -> {
                lineView!!.setBackgroundResource(R.drawable.line1)
                stepView!!.setBackgroundResource(R.drawable.step2_auditting)
                susText!!.setTextColor(ResourceUtils.getColor(this, R.color.text_Color_999999))
            }
            1 -> {
                lineView!!.setBackgroundResource(R.drawable.line2)
                stepView!!.setBackgroundResource(R.drawable.step2_auditted)
                susText!!.setTextColor(ResourceUtils.getColor(this, R.color.text_Color_FF8B03))
            }
        }
    }

    private fun refreshCurrentStep() {
        showStep(step)
    }

    fun updateRegisterInfo(id: String?, name: String?) {
        if (registerFragment != null && registerFragment!!.isAdded) {
            registerFragment!!.setCategoryInfo(name, id)
        }
    }

    companion object {
        private const val REGISTER_FRAGMENT_TAG = "register.fragment"
        private const val AUDIT_FRAGMENT_TAG = "audit.fragment"
    }
}
