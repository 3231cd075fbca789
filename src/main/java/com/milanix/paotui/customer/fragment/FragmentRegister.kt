/*
 * Shows a shop registration form in which the user picks a shop address on a separate address-edit
 * screen, picks a business category through a CategoryDialog, and submits the form with a
 * ShopRegisterTask. initView binds three clickable views to onClick, which does one of three
 * things: starts the address screen with request code 105, opens the dialog, or validates the form
 * and submits it. The chosen address is kept in searchResultItem and survives recreation under the
 * saved-state key "SearchResultItem". The category id arrives through setCategoryInfo. A
 * successful submission sets the business state, sends an update broadcast and moves a
 * SellerRegisterActivity host on to its next step.
 */
package com.milanix.paotui.customer.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alvirel.activity.FragmentBase
import com.alvirel.common.NetworkUtil
import com.alvirel.netlib.NetCallbacks.NetCallback
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.activity.SellerRegisterActivity
import com.milanix.paotui.customer.asyn.net.ShopRegisterTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.req.ShopRegisterRequest
import com.milanix.paotui.customer.view.CategoryDialog
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory

class FragmentRegister : FragmentBase(), View.OnClickListener {

    /**
     * 选择门店
     */
    private var select_shop: View? = null

    /**
     * 经营类别
     */
    private var rl_shop_type: View? = null

    /**
     * 申请
     */
    private var submit_apply: TextView? = null

    /**
     * 门店地址
     */
    private var shop_address: TextView? = null

    /**
     * 经营类别
     */
    private var category: TextView? = null

    /**
     * 门店名称
     */
    private var companyname: TextView? = null

    /**
     * 请求网络的Task
     */
    private var registerTask: ShopRegisterTask? = null

    /**
     * 门店类型
     */
    private var businessCategory: String? = null

    /**
     * 门店地址
     */
    private var searchResultItem: SearchResultItem? = null

    /**
     * 类型弹框
     */
    private var categoryDialog: CategoryDialog? = null

    /**
     * The address is read back before super is called, so the restored value is already in place
     * when the label is filled below. The key matches the one onSaveInstanceState writes. If
     * shop_address has not been bound yet, the ?. call leaves the label unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null
            && savedInstanceState.containsKey("SearchResultItem")
        ) {
            searchResultItem = savedInstanceState
                .get("SearchResultItem")
                    as SearchResultItem?
        }
        super.onViewCreated(view, savedInstanceState)
        if (searchResultItem != null) {
            shop_address?.text = searchResultItem!!.name
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Cancels any running register request, then dismisses and destroys the category dialog and
     * drops the reference to it.
     */
    override fun onDestroy() {
        cancelRegister()
        if (categoryDialog != null) {
            categoryDialog?.dismiss()
            categoryDialog?.onDestroy()
            categoryDialog = null;
        }
        super.onDestroy()
    }

    /**
     * The address is stored only when one has been chosen, under the same key onViewCreated looks
     * for. When the key is absent, searchResultItem is null after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (searchResultItem != null) {
            outState.putParcelable("SearchResultItem", searchResultItem)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Each !! throws if rootView or a view lookup is null, so the layout from getLayoutId must
     * contain all six ids. The three views that get this fragment as click listener are the ones
     * onClick tells apart by identity.
     */
    override fun initView(savedInstanceState: Bundle?) {
        select_shop = rootView!!.findViewById(R.id.select_shop)
        select_shop!!.setOnClickListener(this)
        rl_shop_type = rootView!!.findViewById(R.id.rl_shop_type)
        rl_shop_type!!.setOnClickListener(this)
        submit_apply = rootView!!.findViewById(R.id.submit_apply)
        submit_apply!!.setOnClickListener(this)
        shop_address = rootView!!.findViewById(R.id.shop_address)
        category = rootView!!.findViewById(R.id.category)
        companyname = rootView!!.findViewById(R.id.companyname)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register
    }

    /**
     * Dispatches by comparing the clicked view with the stored references. A view that matches
     * none of the three is ignored.
     */
    override fun onClick(view: View?) {
        if (view == select_shop) {
            val addressData = AddressEditIntentData()
            // 跳转到新增地址界面
            addressData.editType = 0
            addressData.dataField = 3
            addressData.showMap = 3
            addressData.locFix = 1
            // Request code 105 must match the check in onActivityResult, or the chosen address is
            // never picked up.
            ActivityLauncher.startForResult(this,
                IntentFactory.buildAddressEditIntent(hostActivity!!, addressData),
                105)
        } else if (view == rl_shop_type) {
            // The dialog is created once and reused. The isShowing check stops a second tap from
            // showing an already open dialog again.
            if (categoryDialog == null) {
                categoryDialog = CategoryDialog(hostActivity, 1)
            }
            if (!categoryDialog!!.isShowing) {
                categoryDialog!!.setDialogTitle("经营类别")
                categoryDialog!!.show()
            }
        } else if (view == submit_apply) {
            // checkInputValid has already refused a null address and an empty category, so
            // searchResultItem!! and businessCategory!! get non-null values here. A null company
            // name text falls back to an empty string.
            if (checkInputValid() && searchResultItem != null) {
                val req = ShopRegisterRequest(companyname?.text?.toString() ?: "",
                        searchResultItem!!, businessCategory!!)
                submitRegister(req)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 105 replaces the address. A RESULT_OK without a
        // "SearchResultItem" extra sets searchResultItem to null while the label keeps its earlier
        // text. checkInputValid then blocks submission until an address is picked again.
        if (requestCode == 105
            && resultCode == Activity.RESULT_OK) {
            searchResultItem = data?.getParcelableExtra<SearchResultItem>("SearchResultItem")
            if (searchResultItem != null) {
                shop_address!!.text = searchResultItem!!.name
            }
        }
    }

    fun getCategory(): TextView? {
        return category
    }

    fun getCompanyname(): TextView? {
        return companyname
    }

    fun getCategoryDialog(): CategoryDialog? {
        return categoryDialog
    }

    fun getRl_shop_type(): View? {
        return rl_shop_type
    }

    fun getSearchResultItem(): SearchResultItem? {
        return searchResultItem
    }

    fun getSelect_shop(): View? {
        return select_shop
    }

    fun getShop_address(): TextView? {
        return shop_address
    }

    fun getSubmit_apply(): TextView? {
        return submit_apply
    }

    fun setCategory(category: TextView?) {
        this.category = category
    }

    fun setCompanyname(companyname: TextView?) {
        this.companyname = companyname
    }

    fun setCategoryDialog(categoryDialog: CategoryDialog?) {
        this.categoryDialog = categoryDialog
    }

    fun setRl_shop_type(rlShopType: View?) {
        rl_shop_type = rlShopType
    }

    fun setSearchResultItem(searchResultItem: SearchResultItem?) {
        this.searchResultItem = searchResultItem
    }

    fun setSelect_shop(selectShop: View?) {
        select_shop = selectShop
    }

    fun setShop_address(shopAddress: TextView?) {
        shop_address = shopAddress
    }

    fun setSubmit_apply(submitApply: TextView?) {
        submit_apply = submitApply
    }

    /**
     * Cancels the current task and forgets it; with no task it does nothing. Called before each
     * new submission and from onDestroy.
     */
    fun cancelRegister() {
        if (registerTask != null) {
            registerTask!!.cancel()
            registerTask = null
        }
    }

    /**
     * Any earlier request is cancelled first, so at most one ShopRegisterTask from this fragment
     * is pending at a time.
     */
    fun submitRegister(req: ShopRegisterRequest) {
        cancelRegister()
        // 商家提交认证
        registerTask = ShopRegisterTask(hostActivity,
            object : NetCallback {
                override fun onStart(netTask: Any?) {
                }
                override fun onSuccess(netTask: Any?,
                                responseData: NetResult.ResponseCode?) {
                    // Success handling runs only when the callback's task object is a
                    // ShopRegisterTask, because the audit message is read from that task.
                    if (netTask is ShopRegisterTask) {
                        systemApp.getBusinessInfo().setBusinessState(1)
                        sendUpdateBroadcast()
                        val activity = hostActivity
                        // Hosts other than SellerRegisterActivity still get the state change and
                        // the broadcast, but no step change.
                        if (activity is SellerRegisterActivity) {
                            activity.showStep(1)
                            activity.updateAuditMessage(netTask.getAuditMessage())
                        }
                    }
                }
                override fun onFailure(netTask: Any?,
                                responseData: NetResult.ResponseCode?) {
                    // Shows the response's error message. A null responseData passes null to the
                    // toast.
                    ToastUtils.showToast(hostActivity, responseData?.errorMessage())
                }
            })
        registerTask!!.sendRequest(req)
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast: network,
     * shop name, address, category. For example, with a network, an empty name and no address,
     * only the name prompt appears. companyname!! throws if initView has not run.
     */
    fun checkInputValid(): Boolean {
        if (!NetworkUtil.isNetworkConnected(hostActivity)) {
            ToastUtils.showToast(hostActivity!!,
                hostActivity!!.resources.getString(R.string.app_nonetwork))
            return false
        }
        if (TextUtils.isEmpty(companyname!!.text.toString())) {
            ToastUtils.showToast(hostActivity, "请输入店铺名称")
            return false
        }
        if (searchResultItem == null) {
            ToastUtils.showToast(hostActivity, "请设置店铺地址")
            return false
        }
        if (TextUtils.isEmpty(businessCategory)) {
            ToastUtils.showToast(hostActivity, "请选择经营类别")
            return false
        }
        return true
    }

    /**
     * The only place businessCategory is set, so submission stays blocked until this is called
     * with a non-empty id. The name goes on the label and the id goes into the request. category!!
     * throws if this is called before initView.
     */
    fun setCategoryInfo(name: String?, id: String?) {
        category!!.text = name
        businessCategory = id
    }

    /**
     * Hands an intent carrying the action string ACTION_UPDATE_BUSI_INFO to
     * ToastUtils.sendBroadcast. A receiver must match that exact action to hear that registration
     * succeeded.
     */
    private fun sendUpdateBroadcast() {
        val intent = Intent(ACTION_UPDATE_BUSI_INFO)
        ToastUtils.sendBroadcast(context, intent)
    }

    companion object {

        /**
         * 更新商家信息
         */
        const val ACTION_UPDATE_BUSI_INFO = "UPDATE_BUSI_INFO"
    }
}
