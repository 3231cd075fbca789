/*
 * Shows the user's address list and lets them open an entry for editing, collect or cancel-collect
 * one entry, delete one entry, or switch into a multi-select mode to delete several at once. The
 * activity keeps the view state: the edit state, the selection and the loaded items. The inner
 * AddressOperator builds the network tasks, owns the confirm dialogs and calls back into
 * handleListLoaded and removeItems. An item's isExpandable flag marks it as selectable in
 * multi-select mode, its isVisible flag marks it as checked, and selectedItems mirrors the checked
 * items. The operator captures listView, so initOperator must run after initViews.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alvirel.comdialog.v2.BaseDialog
import com.alvirel.comdialog.v2.ConfirmDialog
import com.alvirel.dialog.CommonDialog
import com.alvirel.net.CollectTask
import com.alvirel.net.DeleteTask
import com.alvirel.netlib.NetCallbacks.NetCallback
import com.alvirel.netlib.NetResult.ResponseCode
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2
import com.handmark.pulltorefresh.library.PullToRefreshBase.State
import com.milanix.paotui.customer.asyn.net.LoadTask
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.customer.view.MyAddressListView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.setting.R
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import request.AddressListRequest
import router.Route

@Route(path = "/setting/myaddress_activity")
class MyAddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * Its selected flag doubles as the multi-select switch: toggleEditMode flips it and derives
     * the mode from the new value.
     */
    private var titleBar: AppBar? = null
    /**
     * Label switches between 管理 and 完成 as multi-select mode is left or entered.
     */
    private var rightTextView: TextView? = null
    private var listView: MyAddressListView? = null
    private var selectAllView: View? = null
    private var deleteView: TextView? = null
    private var bottomBar: View? = null

    /**
     * Checked items in multi-select mode. Cleared on every mode toggle, on select-all and after a
     * removal; its size drives the delete label and whether delete is enabled.
     */
    private val selectedItems = mutableListOf<SearchResultItem>()
    /**
     * Items handed to setData; handleListLoaded empties it before adding when pageIndex is 1, and
     * pull-down clears it.
     */
    private val allItems = mutableListOf<SearchResultItem>()

    /**
     * STATE_NORMAL, STATE_SELECT, or a state the list view reports through onEditedStateChanged;
     * back handling and item clicks branch on it.
     */
    private var editState = STATE_NORMAL
    /**
     * At 1 a loaded page replaces allItems; above 1 an empty page shows the no-more-content toast.
     */
    private var pageIndex = 1
    private var operator: AddressOperator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myaddress)
        initViews()
        initOperator()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending tasks and dismisses both dialogs held by the operator.
        operator?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 76 is the request code used when opening the address edit page
        if (resultCode == RESULT_OK && requestCode == 76) {
            // loadAddresses cancels any load still running before starting this refresh.
            operator?.loadAddresses(true)
        }
    }

    override fun onBackPressed() {
        // Back leaves the activity in normal state and leaves multi-select in select state; in any
        // other state the list view is asked to cancel its own selection.
        when (editState) {
            STATE_NORMAL -> finish()
            STATE_SELECT -> toggleEditMode(null)
            else -> listView?.cancelSelection(true)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            selectAllView -> toggleSelectAll()
            // Action 0 with index -1 is the multi-delete path: deleteAddresses reads
            // selectedItems, and removeItems takes its else branch because 0 is not ACTION_DELETE.
            deleteView -> operator?.showDeleteDialog(0, -1)
        }
    }

    private fun initViews() {
        titleBar = findViewById(R.id.app_bar)
        titleBar?.apply {
            setShowRight(true)
            // Kept so toggleEditMode can relabel the button later.
            this@MyAddressActivity.rightTextView = getRightTextView()
            this@MyAddressActivity.rightTextView?.apply {
                text = "管理"
                setTextColor(ResourceUtils.getColor(this@MyAddressActivity, R.color.text_Color_666666))
            }
            setOnHeadViewClickListener { type, view ->
                when (type) {
                    AppBar.TYPE_BACK -> finish()
                    AppBar.TYPE_RIGHT -> {
                        // Editing starts only while pull-to-refresh is idle (RESET); otherwise a
                        // toast says the list is refreshing.
                        if (listView!!.state == State.RESET) {
                            toggleEditMode(null)
                        } else {
                            ToastUtils.show(this@MyAddressActivity, "列表正在刷新，暂不能进行编辑操作")
                        }
                    }
                }
            }
        }

        bottomBar = findViewById(R.id.bottom_function_view)
        selectAllView = findViewById<View>(R.id.all_selected_layout).apply {
            setOnClickListener(this@MyAddressActivity)
        }
        deleteView = findViewById<TextView>(R.id.delete_view).apply {
            setOnClickListener(this@MyAddressActivity)
        }

        initListView()
    }

    private fun initOperator() {
        operator = AddressOperator(appHelper, this, listView)
        operator?.loadAddresses(false)
    }

    private fun updateBottomBar() {
        val titleText = StringBuffer()
            .append("删除").append("(").append(selectedItems.size).append(")").toString()
        deleteView?.text = titleText

        if (selectedItems.size > 0) {
            // Counts the items toggleEditMode made selectable. Example: 5 items, 4 clickable, one
            // of them with sourceType 3, gives 3; with 3 selected the select-all control shows
            // checked, with 2 it does not.
            val count = listView?.mList?.count { it.isClickable && it.sourceType != 3 } ?: 0
            selectAllView?.isSelected = count == selectedItems.size
            deleteView?.isEnabled = true
        } else {
            selectAllView?.isSelected = false
            deleteView?.isEnabled = false
        }
    }

    private fun toggleSelectAll() {
        // Flips select-all and rebuilds the selection from scratch. Every item's check flag
        // follows the new value, but only selectable items join selectedItems; unchecking leaves
        // the selection empty.
        selectAllView?.isSelected = !(selectAllView?.isSelected ?: false)
        selectedItems.clear()

        val selected = selectAllView?.isSelected ?: false
        listView?.mList?.forEach { item ->
            item.isVisible = selected
            if (selected && item.isExpandable) {
                selectedItems.add(item)
            }
        }

        // Redraws the rows with the new check flags, then syncs the delete label and the
        // select-all state.
        listView?.refresh(false)
        updateBottomBar()
    }

    private fun toggleEditMode(addressItem: SearchResultItem?) {
        val selected = !titleBar!!.isSelected
        titleBar!!.isSelected = selected
        rightTextView?.apply { text = if (selected) "完成" else "管理" }

        selectedItems.clear()
        selectAllView?.isSelected = false

        if (selected) {
            bottomBar?.visibility = View.VISIBLE
            // Pull-to-refresh is off while selecting, which keeps a reload from replacing the
            // items being selected; leaving restores PULL_FROM_START.
            listView?.mode = Mode.DISABLED
            setEditState(STATE_SELECT)
        } else {
            bottomBar?.visibility = View.GONE
            listView?.mode = Mode.PULL_FROM_START
            setEditState(STATE_NORMAL)
        }

        // Every item is unchecked. An item becomes selectable only when entering the mode, and
        // only if it is clickable and its sourceType is not 3; leaving makes every item
        // unselectable.
        listView?.mList?.forEach { item ->
            item.isExpandable = item.isClickable && selected && item.sourceType != 3
            item.isVisible = false
        }

        // A long-pressed item passed in is checked at once; with null this only updates the list's
        // edit mode and the bottom bar.
        setItemChecked(addressItem, selected)
    }

    private fun setItemChecked(item: SearchResultItem?, visible: Boolean) {
        // Only selectable items toggle. For null or unselectable items the selection is unchanged,
        // but the list edit mode and the bottom bar are still updated.
        if (item != null && item.isExpandable) {
            item.isVisible = !item.isVisible
            if (item.isVisible) {
                selectedItems.add(item)
            } else {
                selectedItems.remove(item)
            }
        }
        listView?.updateEditMode(visible)
        updateBottomBar()
    }

    private fun openAddressDetail(item: SearchResultItem) {
        val data = AddressEditIntentData().apply {
            editType = 1
            sortOrder = item.sortOrder
            sourceType = item.sourceType
            if (item.isClickable) {
                // The search item is attached only for clickable entries; sortOrder and sourceType
                // are always copied.
                setSearchItem(item)
            }
        }
        val intent = IntentFactory.createIntent(this@MyAddressActivity, data)
        // Request code 76 matches the check in onActivityResult, which reloads the list on
        // RESULT_OK.
        ActivityLauncher.startForResult(this@MyAddressActivity, intent, 76)
    }

    private fun handleListLoaded(list: List<SearchResultItem>?) {
        // The refresh indicator stops on both success and failure; a null list, as passed on
        // failure, leaves the data and the right button untouched.
        listView?.onRefreshComplete()
        list?.let {
            if (it.isEmpty() && pageIndex > 1) {
                ToastUtils.show(this, "已经没有更多内容了")
            }
            // Example: on page 1 a result of 3 items replaces everything shown; on a later page it
            // is appended after the existing items.
            if (pageIndex == 1) {
                allItems.clear()
            }
            allItems.addAll(it)
            listView?.setData(allItems, pageIndex)
            updateRightButton()
        }
    }

    private fun removeItems(action: Int, index: Int) {
        // Single delete removes the row at the index the DeleteTask carried from the dialog's
        // pendingIndex, returns to normal state and rebinds a copy of the list as page 1.
        if (action == ACTION_DELETE) {
            listView?.mList?.removeAt(index)
            setEditState(STATE_NORMAL)
            listView?.setData(ArrayList<SearchResultItem>(listView!!.mList), 1)
        } else {
            // Multi-delete removes each selected item from the list; if no clickable item remains,
            // multi-select is left through toggleEditMode.
            selectedItems.forEach { item -> listView?.mList?.remove(item) }

            var count = 0
            listView?.mList?.forEach { item ->
                if (item.isClickable) {
                    count++
                }
            }
            if (count == 0) {
                toggleEditMode(null)
            }
            listView?.setData(ArrayList<SearchResultItem>(listView!!.mList), 1)
        }
        // The selection is cleared on both paths; updateRightButton then hides the manage button
        // if no clickable item remains.
        selectedItems.clear()
        updateRightButton()
    }

    private fun initListView() {
        listView = findViewById(R.id.myAddressListView)

        listView?.onChangeEditedStateListener = (object :
            MyAddressListView.OnChangeEditedStateListener {
            override fun onEditedStateChanged(state: Int) {
                // Reports from the list are ignored while multi-selecting, so they cannot
                // overwrite STATE_SELECT.
                if (editState != STATE_SELECT) {
                    setEditState(state)
                }
            }
        })
        listView?.onAddrOperatorListener = (object : MyAddressListView.OnAddrOperatorListener {
            override fun onItemClick(position: Int) {
                val item = listView?.mList?.get(position)
                // A selectable item toggles its check; otherwise the edit page opens only in
                // normal state, and in any other state the click does nothing.
                if (item?.isExpandable == true) {
                    setItemChecked(item, true)
                } else if (editState == STATE_NORMAL) {
                    item?.let { openAddressDetail(it) }
                }
            }

            override fun onItemLongClick(position: Int) {
                val visible = rightTextView?.visibility == View.VISIBLE
                // Long-press enters multi-select only from normal state and only while the right
                // button text is visible; the pressed item starts out checked.
                if (editState == STATE_NORMAL && visible) {
                    val item = listView?.mList?.get(position)
                    toggleEditMode(item)
                }
            }

            override fun onDelete(action: Int, index: Int) {
                operator?.showDeleteDialog(action, index)
            }

            override fun onCollect(collectView: View?, position: Int) {
                val shops = mutableListOf<ShopAddrList>()
                val item = listView!!.mList[position]
                // Action 4 is given both to the builder and to the task; the collect callback
                // branches on 4 and 5.
                val shop = ShopAddrList.buildFromSearchResult(item, 4)
                if (shop != null) {
                    shops.add(shop)
                }
                operator?.collectAddresses(shops, 4)
            }

            override fun onCancelCollect(collectView: View?, position: Int) {
                operator?.showCancelCollectDialog(position)
            }
        })

        listView?.setOnRefreshListener(object : OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // Pull-down resets paging and clears the accumulated items before a non-refresh
                // load.
                pageIndex = 1
                allItems.clear()
                operator?.loadAddresses(false)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {}
        })
    }

    /**
     * The manage button shows only when at least one item is clickable; the bottom bar is resynced
     * as well.
     */
    private fun updateRightButton() {
        val hasClickable = listView?.mList?.any { it.isClickable } ?: false
        titleBar?.setShowRight(hasClickable)
        updateBottomBar()
    }

    private fun setEditState(state: Int) {
        editState = state
        // The list view gets the same state so its rows match the activity's mode.
        listView?.setCurrentEditState(state)
    }

    // Runs the load, collect and delete requests and owns the confirm dialogs
    inner class AddressOperator(
        private val appInstance: AppInstance,
        private val activity: MyAddressActivity,
        private val listView: MyAddressListView?
    ) {
        /**
         * Each field holds the newest task of its kind; the cancel helpers cancel the previous one
         * and null it before a replacement is built.
         */
        private var loadTask: LoadTask? = null
        private var deleteTask: DeleteTask? = null
        private var collectTask: CollectTask? = null
        private var collectDialog: CommonDialog? = null
        private var deleteDialog: CommonDialog? = null
        /**
         * The latest arguments to showDeleteDialog. The reused delete dialog reads them when
         * clicked, and the delete callback reads pendingAction when it succeeds.
         */
        private var pendingAction = 0
        private var pendingIndex = 0

        fun release() {
            cancelLoad()
            cancelCollect()
            cancelDelete()
            deleteDialog?.dismiss()
            deleteDialog = null
            collectDialog?.dismiss()
            collectDialog = null
        }

        fun collectAddresses(shopList: List<ShopAddrList>, action: Int) {
            cancelCollect()
            val callback = object : NetCallback {
                override fun onSuccess(tag: Any?, status: ResponseCode?) {
                    // The action is read back from the current collectTask; both 4 and 5 show a
                    // toast and put the list into its refreshing state.
                    val task = collectTask!!
                    val currentAction = task.getAction()
                    if (currentAction == 4) {
                        ToastUtils.show(activity, "收藏成功")
                        listView!!.setRefreshing()
                    } else if (currentAction == 5) {
                        ToastUtils.show(activity, "取消收藏成功")
                        listView!!.setRefreshing()
                    }
                }

                override fun onFailure(tag: Any?, status: ResponseCode?) {
                    ToastUtils.show(activity, status?.message)
                }

                override fun onStart(tag: Any?) {}
            }
            collectTask = CollectTask(activity, callback).apply {
                setAction(action)
                setShopList(shopList)
            }
        }

        fun loadAddresses(refresh: Boolean) {
            cancelLoad()
            // LoadCallback compares tags with the operator's current loadTask, so a result from a
            // load that has since been replaced is ignored.
            val callback = LoadCallback(activity, this)
            loadTask = LoadTask(activity, refresh, callback).apply {
                setDelay(500L)
            }
            // The session token and user id are read each time a load starts.
            val token = appInstance.getUserSession().token
            val userId = appInstance.userInfo.userId
            loadTask?.execute(AddressListRequest(9, 1, 100, token, userId))
        }

        inner class LoadCallback(
            private val activity: MyAddressActivity,
            private val operator: AddressOperator
        ) : NetCallback {
            override fun onSuccess(tag: Any?, status: ResponseCode?) {
                // Only a success whose tag is the current loadTask is applied.
                if (tag == operator.loadTask) {
                    activity.handleListLoaded(operator.loadTask?.getResultList())
                }
            }

            override fun onFailure(tag: Any?, status: ResponseCode?) {
                ToastUtils.show(activity, status?.message)
                // Failures are not tag-checked; passing null stops the refresh indicator without
                // changing the data.
                activity.handleListLoaded(null)
            }

            override fun onStart(tag: Any?) {}
        }

        private fun requestDelete(shopList: List<ShopAddrList>, index: Int) {
            cancelDelete()
            val callback = object : NetCallback {
                override fun onSuccess(tag: Any?, status: ResponseCode?) {
                    // Any DeleteTask tag is accepted; the index comes from the task, while the
                    // action is whatever pendingAction holds at callback time.
                    if (tag is DeleteTask) {
                        ToastUtils.show(activity, "删除成功")
                        activity.removeItems(pendingAction, tag.getIndex())
                    }
                }

                override fun onFailure(tag: Any?, status: ResponseCode?) {
                    ToastUtils.show(activity, status?.message)
                }

                override fun onStart(tag: Any?) {}
            }
            deleteTask = DeleteTask(activity, callback).apply {
                setIndex(index)
                setShopList(shopList)
            }
        }

        private fun cancelLoad() {
            loadTask?.toCancel()
            loadTask = null
        }

        private fun cancelDelete() {
            deleteTask?.toCancel()
            deleteTask = null
        }

        private fun cancelCollect() {
            collectTask?.toCancel()
            collectTask = null
        }

        fun showDeleteDialog(action: Int, index: Int) {
            pendingAction = action
            pendingIndex = index

            // Built once and reused; button index 1 confirms the deletion.
            if (deleteDialog == null) {
                deleteDialog = CommonDialog(activity, 0).apply {
                    setMessage("你确定要删除吗？")
                    setOnButtonClickListener(object : ConfirmDialog.OnButtonClickListener {
                        override fun onButtonClick(dialog: BaseDialog?, buttonIndex: Int) {
                            if (buttonIndex == 1) {
                                deleteAddresses(pendingAction, pendingIndex)
                            }
                        }
                    })
                }
            }
            deleteDialog?.show()
        }

        private fun deleteAddresses(action: Int, index: Int) {
            val addrList = mutableListOf<ShopAddrList>()
            // Single delete converts the row at index; otherwise every selected item is converted
            // and null results are skipped. Example: action 0, index -1, 3 selected gives up to 3
            // entries, and -1 is carried along without being used.
            if (action == ACTION_DELETE) {
                val shopItem =
                    ShopAddrList.buildFromSearchResult(listView!!.mList[index], -1)
                shopItem?.let { addrList.add(it) }
            } else {
                for (item in activity.selectedItems) {
                    ShopAddrList.buildFromSearchResult(item, -1)?.let { addrList.add(it) }
                }
            }
            requestDelete(addrList, index)
        }

        fun showCancelCollectDialog(position: Int) {
            if (collectDialog == null) {
                collectDialog = CommonDialog(activity, 0).apply {
                    setTitle("取消收藏")
                    setHint("手滑了")
                    setMessage("您确定要取消收藏地址吗？")
                }
            }
            // The listener is replaced on every call so it captures the current position, unlike
            // the delete dialog, which reads the operator's fields.
            collectDialog?.setOnButtonClickListener(object : ConfirmDialog.OnButtonClickListener {
                override fun onButtonClick(dialog: BaseDialog?, buttonIndex: Int) {
                    if (buttonIndex == 1) {
                        val shops = mutableListOf<ShopAddrList>()
                        val item =
                            ShopAddrList.buildFromSearchResult(listView!!.mList[position], 5)
                        item?.let { shops.add(it) }
                        collectAddresses(shops, 5)
                    }
                }
            })
            collectDialog?.show()
        }
    }

    companion object {
        const val STATE_NORMAL = -1
        const val STATE_SELECT = 0
        const val ACTION_DELETE = 2
    }
}
