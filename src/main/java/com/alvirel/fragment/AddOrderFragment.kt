/*
 * Hosts the add-order page. onCreate builds an AddOrderPresenter only when the arguments carry a
 * valid SendType, and restores the order data into it. onCreateView then inflates the layout
 * chosen by the order type, binds an AddOrderViewController and hands it to the presenter before
 * loading. Without a presenter, an error page with a back button is shown instead. Lifecycle calls
 * and activity results are forwarded to the presenter, and the view controller observes this
 * fragment's lifecycle.
 */
package com.alvirel.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvirel.activity.FragmentBase
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.activity.BaseActivity
import com.dradevio.order.utils.OrderUtils2
import com.dradevio.uufreight.R
import finals.head.AppBar

class AddOrderFragment : FragmentBase() {

    private var hostActivity2: BaseActivity? = null

    private var presenter: AddOrderPresenter? = null

    private var viewController: AddOrderViewController? = null

    fun getOrderData(): AddOrderModel? {
        return presenter?.getOrderData()
    }

    fun refreshPresenter() {
        presenter?.startRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! uses below throw if hostActivity was null when a presenter or controller is
        // built.
        hostActivity2 = hostActivity as BaseActivity?
        val bundle = arguments ?: return
        // A missing SendType reads as -1 and is judged by isValidSendType; an invalid one leaves
        // presenter null, which selects the error view.
        val sendType = bundle.getInt("SendType", -1)
        if (OrderUtils2.isValidSendType(sendType)) {
            presenter = AddOrderPresenter(hostActivity2!!, this).also {
                it.restoreOrderData(bundle)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lateinit var rootView: View
        val presenter = presenter
        if (presenter != null) {
            // getLayoutId reads the order type from the presenter, so the restored order data
            // decides which layout is inflated.
            val layoutId = getLayoutId()
            rootView = inflater.inflate(layoutId, container, false)
            //创建控制器
            viewController = AddOrderViewController(hostActivity2!!, presenter)
            viewController?.bindViews(rootView)
            // The controller must be set before onLoad, because onLoad reads it through
            // getViewController, which throws when it is null.
            presenter.setViewController(viewController!!)
            presenter.onLoad(arguments)
        } else {
            //创建一个错误页面
            rootView = createErrorView(inflater, container)
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // Clearing both references turns the calls forwarded by later callbacks into no-ops.
        presenter = null
        viewController = null
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null on the error path, so only a real controller is added as an observer of this
        // fragment's lifecycle.
        viewController?.let {
            lifecycle.addObserver(it)
        }
    }

    private fun createErrorView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.addorder_fragment_error, container, false)
        val appBar = rootView.findViewById<View>(R.id.appheader) as AppBar
        appBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                // Only type 0 is handled. It reports the quit click, then closes the host
                // activity.
                if (type == AppBar.TYPE_BACK) {
                    OrderUtils2.reportClickEvent(
                        hostActivity2, "order_page_quit_click",
                        presenter?.getOrderType()
                    )
                    hostActivity2?.finish()
                }
            }
        })
        return rootView
    }

    override fun initView(savedInstanceState: Bundle?) {}

    override fun getLayoutId(): Int {
        var layoutId = 0
        // Order types 0 and 18 share the send layout, 1 and 5 the buy layout, and 11 and 12 the
        // office-send layout; any other type, or no presenter, leaves 0.
        when (presenter?.getOrderType() ?: -1) {
            0 -> layoutId = R.layout.fragment_send
            1 -> layoutId = R.layout.fragment_buy
            3 -> layoutId = R.layout.fragment_get
            11 -> layoutId = R.layout.fragment_office_send
            12 -> layoutId = R.layout.fragment_office_send
            18 -> layoutId = R.layout.fragment_send
            4 -> layoutId = R.layout.fragment_queue
            7 -> layoutId = R.layout.fragment_uu_help
            5 -> layoutId = R.layout.fragment_buy
        }
        return layoutId
    }

    override fun initData(savedInstanceState: Bundle?) {}


}
