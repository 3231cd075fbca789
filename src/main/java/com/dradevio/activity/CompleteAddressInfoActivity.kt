/*
 * Hosts a screen where the user fills in one or two address entries, while
 * CompleteAddressPresenter holds nearly all of the logic. onCreate builds the presenter before the
 * layout, binds the two CompleteAddressView instances and the tips view to it, then hands it the
 * intent and saved state before asking it to load data. Both address views share one
 * AddressInfoChangeListener. Its callbacks pass user actions to the presenter and record
 * statistics events tagged with the caller's type. Back navigation, activity results, state saving
 * and page statistics all go through the presenter as well.
 */
package com.dradevio.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.milanix.paotui.customer.activity.BaseActivity
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import com.dradevio.addressui.complete.view.AddressInfoChangeListener
import com.dradevio.addressui.complete.view.CompleteAddressView
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.view.AddressIdentificationTipsView
import finals.head.AppBar
import org.json.JSONException
import org.json.JSONObject
import s2.AddressInputData
import v2.Route
import x2.PageInfoProvider

/**
 * 完善地址信息
 */
@Route(path = "/address/complete_address_activity")
class CompleteAddressInfoActivity: BaseActivity(), PageInfoProvider {
    /**
     * Created in onCreate and released in onDestroy. Several calls dereference it with !!, so they
     * assume onCreate has already run.
     */
    private var presenter: CompleteAddressPresenter? = null

    private var appBar: AppBar? = null

    private var firstAddressView: CompleteAddressView? = null
    private var secondAddressView: CompleteAddressView? = null
    private var identificationTipsView: AddressIdentificationTipsView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built before initView because initView calls presenter!!.bindViews.
        presenter = CompleteAddressPresenter(this)
        setContentView(R.layout.activity_complete_address_info)
        initView()
        // Views are bound before initIntentData reads the intent and saved state. The title is
        // read only after that step, and loadData runs last.
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        // The presenter is released before the framework tears the activity down.
        presenter?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    /**
     * 设置状态栏颜色
     */
    override fun applyStatusBarColorWhite() {
        // Colors the status bar with the same color resource that initView uses for the app bar
        // background.
        ToastUtils.setStatusBarColor(this, ResourceUtils.getColor(this, R.color.bg_Color_FF6900))
    }

    private fun initView() {
        appBar = findViewById<AppBar?>(R.id.appBar)
        appBar!!.setBackground(
            ResourceUtils.getColor(
                this,
                R.color.bg_Color_FF6900
            )
        )
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                // Only head type 0 acts as back, and it goes through onBackPressed so the
                // exit-dialog check still applies.
                if (type == AppBar.TYPE_BACK) {
                    onBackPressed()
                }
            }
        })
        // One listener instance serves both address views. Callbacks tell the source apart by the
        // addressView argument or the type parameter.
        val changeListener: AddressInfoChangeListener = createAddressInputListener()
        identificationTipsView = findViewById<AddressIdentificationTipsView?>(R.id.autoIdentificationTipsView)
        firstAddressView = findViewById<CompleteAddressView?>(R.id.completeAddressViewFirst)
        firstAddressView!!.setOnAddressInputInfoChangeListener(changeListener)
        secondAddressView = findViewById<CompleteAddressView?>(R.id.completeAddressViewSecond)
        secondAddressView!!.setOnAddressInputInfoChangeListener(changeListener)
        // Listeners are attached before the views are handed to the presenter.
        presenter!!.bindViews(firstAddressView, secondAddressView, identificationTipsView)
    }

    private fun initData(savedInstanceState: Bundle?) {
        presenter!!.initIntentData(intent, savedInstanceState)
        appBar!!.setTitle(presenter!!.title)
        presenter!!.loadData()
    }

    private fun createAddressInputListener(): AddressInfoChangeListener {
        return object : AddressInfoChangeListener {
            override fun onItemClick(searchItem: SearchResultItem?, view: View?) {}
            override fun onAddressBookClick(phone: String?, type: Int) {
                // The presenter handles the selection before the statistics event is recorded.
                presenter!!.onAddressBookSelected(phone, type)
                presenter?.getStatistics()
                    ?.trackEvent("complete_address_page_address_book_click", type)
            }
            override fun onPasteClick(position: Int, type: Int) {
                // Only position 3 records a paste event; every other position does nothing.
                if (position == 3) {
                    presenter?.getStatistics()
                        ?.trackEvent("complete_address_page_address_paste_click", type)
                }
            }
            override fun onAddressViewChanged(isFrom: Boolean, addressView: CompleteAddressView, clickItem: Boolean) {
                // A click on an item logs an event with that view's addressNumber; any other
                // change only dismisses the view's popup.
                if (clickItem) {
                    presenter?.getStatistics()
                        ?.trackEvent("complete_address_page_address_click", addressView.addressNumber)
                } else {
                    addressView.dismissPopup()
                }
                // Views are compared by reference. When the changed view has no item, the other
                // view's item is used, so a second view with an empty item sends the first view's
                // item. If both are empty, null is sent.
                val isFirst = addressView == firstAddressView
                var item: SearchResultItem? = addressView.inputAddress.item
                if (item == null) {
                    item = if (isFirst) {
                        secondAddressView?.inputAddress?.item
                    } else {
                        firstAddressView?.inputAddress?.item
                    }
                }
                // The keyword comes from the changed view's own item, not from the fallback item
                // above. So when that view's item is null and isFrom is false, the keyword is
                // null.
                val keyword: String? = if (isFrom) {
                    presenter?.pageKeyword
                } else {
                    addressView.inputAddress.item?.name
                }
                presenter!!.onAddressInputChanged(addressView.addressNumber, item, isFrom, keyword)
            }

            override fun onFocusChanged(isFocus: Boolean, type: Int) {
                if (isFocus) {
                    presenter?.getStatistics()?.onFocusIn(type)
                } else {
                    presenter?.getStatistics()?.onFocusOut(type)
                }
            }

            override fun onRecognitionClick(sourceType: Int, type: Int) {
                // Source types 1 and 2 log named events, and 3 goes to onThirdRecognition. Any
                // other value is ignored.
                when (sourceType) {
                    1 -> {
                        presenter?.getStatistics()
                            ?.trackEvent("complete_address_page_image_recognition_click", type)
                    }

                    2 -> {
                        presenter?.getStatistics()
                            ?.trackEvent(
                                "complete_address_page_intelligent_recognition_click",
                                type
                            )
                    }

                    3 -> {
                        presenter?.getStatistics()?.onThirdRecognition(type)
                    }

                    else -> {}
                }
            }

            override fun onRecognizeText(addressInfos: String, type: Int) {
                // Recognized text is passed on without a statistics event.
                presenter?.onRecognizeText(addressInfos, type)
            }

            override fun onLastUseClick(type: Int) {
                presenter?.getStatistics()
                    ?.trackEvent("complete_address_page_last_use_click", type)
            }

            override fun onLastUseCloseClick(type: Int) {
                presenter?.getStatistics()
                    ?.trackEvent("complete_address_page_last_use_close_click", type)
            }

            override fun onTypeSelected(sourceType: Int, selected: Boolean, type: Int) {
                // Only selections are counted; deselection, and any sourceType other than 1 or 2,
                // record nothing.
                if (selected) {
                    when (sourceType) {
                        1 -> presenter?.getStatistics()?.onTypeOneSelected(type)
                        2 -> presenter?.getStatistics()?.onTypeTwoSelected(type)
                        else -> {}
                    }
                }
            }

            override fun onCommonAddressClick(input: AddressInputData, position: Int) {
                presenter!!.onCommonAddressSelected(input, position)
                presenter?.getStatistics()
                    ?.trackEvent("complete_address_page_common_address_click", position)
            }
            override fun onConfirmClick(input: AddressInputData, type: Int) {
                // The presenter acts on the confirmation first; the event is recorded afterwards.
                presenter!!.onConfirmClick(input, type)
                presenter?.getStatistics()
                    ?.trackEvent("complete_address_page_confirm_click", type)
            }
            override fun hideKeyboard() {
                hideKeyboard2()
            }
            override fun onPageEnter(addressNumber: Int) {
                // The presenter reports page entry before the statistics object records it with
                // the address number.
                presenter?.reportPageEnter()
                presenter?.getStatistics()?.onPageEnter(addressNumber)
            }

            override fun onSetupClick() {
                presenter?.onSetupClick()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into outState, which comes back through initIntentData
        // when the activity is recreated.
        presenter?.saveState(outState, null)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result reaches the presenter after the base class has handled it.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The return click is always tracked first. The screen closes when the address is empty or the
     * presenter declines the dialog; otherwise the exit dialog is shown and the screen stays open.
     * Without a presenter, back behaves as usual.
     */
    override fun onBackPressed() {
        presenter?.let {
            it.getStatistics()?.trackEvent("complete_address_page_return_click")
            if (it.isAddressEmpty || !it.shouldShowExitDialog()) {
                super.onBackPressed()
                return
            }
            it.showExitDialog()
            return
        }
        super.onBackPressed()
    }

    override fun getPageType(): Int = 39

    override fun getStatData(): JSONObject {
        val output = JSONObject()
        try {
            // With no presenter, sendType is null, and org.json removes the key instead of storing
            // it, so the returned object is empty. A JSONException is printed, and the object is
            // still returned.
            output.put("send_type", presenter?.sendType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return output
    }

    override fun path(): String? {
        // The page path comes from the shared helper and is not computed here.
        return PageInfoProvider.Helper.path(this)
    }

    override fun title(): String? {
        // This is null until onCreate has created the presenter.
        return presenter?.title
    }
}
