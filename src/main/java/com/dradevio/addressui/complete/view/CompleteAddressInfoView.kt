/*
 * Renders the top block of an address-completion screen: a title row the user taps to choose an
 * address, a subtitle, and a note input. It forwards taps, note edits and focus requests to an
 * AddressMainInfoListener set by the owner. initView inflates the layout and wires listeners once,
 * from the constructor, so the lateinit views exist before any public method runs. bindAddressInfo
 * asks the AddressCompleteProcessor for hints, the icon and whether choosing is allowed.
 * bindSearchResult fills the title and subtitle from a picked result and shows or hides the cursor
 * of a separate EditText in the title row.
 */
package com.dradevio.addressui.complete.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addressui.R
import com.dradevio.addressui.complete.process.AddressCompleteProcessor
import com.dradevio.addressui.complete.util.AddressCompleteUtil
import com.dradevio.bean.AddressBean
import com.dradevio.view.MultipleEditTextView

// 地址补全主页面主要信息
class CompleteAddressInfoView : LinearLayout, View.OnClickListener {

    // 地址处理器
    private var addressProcessor: AddressCompleteProcessor? = null

    // 点击选择城市时的相关视图
    private lateinit var chooseAddressView: View // 可点击视图
    private lateinit var addressIconView: View // 地址圆点
    private lateinit var addressTitleView: TextView //地址
    private lateinit var addressTitleViewCursor: EditText // 用于获取光标的地址输入
    private lateinit var arrowView: View // 右方的箭头提示

    // 详细地址输入框
    private lateinit var userNoteView: MultipleEditTextView

    // 选址后的相关视图
    private lateinit var addressSubTitleView: TextView // 地址子标题

    /**
     * Null until setOnAddressMainInfoChangeListener is called; every notification goes through ?.
     * so events raised before then are dropped.
     */
    private var mainInfoListener: AddressMainInfoListener? = null


    /**
     * Host-side callbacks; the code here only ever calls onFocusRequested with 0.
     */
    interface AddressMainInfoListener {

        /*
        * 地址选择响应
        * */
        fun onChooseAddressRequested()

        /*
        * 详细地址发生变化
        * */
        fun onAddressTextChanged(text: String?)

        /*
        * 地址搜索结果发生变化
        * */
        fun onAddressItemSelected(item: SearchResultItem?)

        /*
        * 请求界面焦点
        * */
        fun onFocusRequested(field: Int)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * All three constructors end here, so initView runs exactly once per instance, whether built
     * from code or from XML.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun notifyChooseAddress() {
        mainInfoListener?.onChooseAddressRequested()
    }

    // 详细地址输入变化时通知外部
    private val userNoteViewTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Fires after every edit, including the setText in fillNoteFromItem, so the listener also
        // sees auto-filled notes.
        override fun afterTextChanged(s: Editable?) {
            mainInfoListener?.onAddressTextChanged(s?.toString())
        }
    }

    /*
    * 初始化视图
    * */
    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context) {
        // Created before inflating; bindAddressInfo relies on it being non-null afterwards.
        addressProcessor = AddressCompleteProcessor(context)
        LayoutInflater.from(context).inflate(R.layout.complete_address_info_layout, this)
        chooseAddressView = findViewById(R.id.chooseAddressView)
        addressTitleView = findViewById(R.id.addressTitleView)
        addressTitleViewCursor = findViewById(R.id.addressTitleViewCursor)
        addressIconView = findViewById(R.id.addressIconView)
        addressSubTitleView = findViewById(R.id.addressSubTitleView)
        userNoteView = findViewById(R.id.userNoteView)
        arrowView = findViewById(R.id.arrowView)
        // The note cursor starts hidden; onBackKey and onUserNoteFocusChanged read its visibility
        // as a state flag.
        userNoteView.isCursorVisible = false
        userNoteView.setOnFocusChangeListener { v, hasFocus ->
            onUserNoteFocusChanged(this, v, hasFocus)
        }
        chooseAddressView.setOnClickListener(this)
        addressTitleView.setOnLongClickListener { v ->
            onTitleLongClick(v)
        }
        // Touch-down on the title opens address choice and consumes the event, and the long-click
        // handler also returns true, so the title never handles its own press or selection.
        addressTitleView.setOnTouchListener { v, event ->
            onTitleTouch(this, v, event)
        }
        userNoteView.addTextChangedListener(userNoteViewTextWatcher)
    }

    /*
    * 设置光标状态
    * */
    private fun setCursorVisible(isVisible: Boolean) {
        // When showing, the field is made focusable before requestFocus, since a non-focusable
        // view cannot take focus; when hiding, focus is cleared before focusability is removed.
        if (isVisible) {
            // 设置光标可见
            addressTitleViewCursor.isCursorVisible = true
            addressTitleViewCursor.isFocusable = true
            addressTitleViewCursor.isFocusableInTouchMode = true
            addressTitleViewCursor.requestFocus()
        } else {
            // 隐藏光标
            addressTitleViewCursor.isCursorVisible = false
            addressTitleViewCursor.clearFocus()
            addressTitleViewCursor.isFocusable = false
            addressTitleViewCursor.isFocusableInTouchMode = false
        }
    }

    /*
    * 将光标展示出来
    * */
    fun showCursorIfTitleEmpty() {
        val addressText = addressTitleView.text.toString()
        // The cursor appears only when no title is bound, e.g. after bindSearchResult(null) set
        // the title to "".
        if (TextUtils.isEmpty(addressText)) {
            setCursorVisible(true)
        }
    }

    fun setProcessIndex(index: Int) {
        addressProcessor?.setProcessIndex(index)
    }

    fun bindAddressInfo(info: AddressBean?) {
        // The process type is read before bindAddress and falls back to 0 without a processor; the
        // !! calls that follow throw if addressProcessor is null.
        val useProcessType = addressProcessor?.processType() ?: 0
        addressProcessor!!.bindAddress(info)
        addressTitleView.hint = AddressCompleteUtil.titleHint(useProcessType,info)
        userNoteView.hint = addressProcessor!!.noteHint(info)
        addressIconView.setBackgroundResource(addressProcessor!!.iconResource())
        // Arrow and clickability follow one rule: when the processor disallows choosing, the arrow
        // is gone and chooseAddressView ignores clicks.
        arrowView.visibility = if (addressProcessor!!.canChooseAddress()) View.VISIBLE else View.GONE
        chooseAddressView.isEnabled = addressProcessor!!.canChooseAddress()
    }

    fun onBackKey(type: Int) {
        // Only type -3 is handled; any other value does nothing.
        if (type == -3) {
            // 首先找到光标是否展示，个人理解，光标是在EditText被点击后展示，和界面焦点没什么关系了，所以这里优先判断光标是否展示，再去判断用户输入框是否是输入状态
            if (!userNoteView.isCursorVisible) {
                // 有焦点说明，优先将焦点从输入栏转移
                if (userNoteView.isFocused() == true) {
                    // Focus is handed back only when the note field holds focus while its cursor
                    // is still hidden.
                    mainInfoListener?.onFocusRequested(0)
                }
            }
            // After any -3 back key the note cursor is visible, so a later focus gain makes
            // onUserNoteFocusChanged call onFocusRequested(0).
            userNoteView.isCursorVisible = true
        }
    }

    /*
    * 绑定地址信息
    * */
    fun bindSearchResult(item: SearchResultItem?) {
        // The listener is told first, even for null, before the views change.
        mainInfoListener?.onAddressItemSelected(item)
        if (item != null) {
            addressSubTitleView.visibility = View.VISIBLE
            addressTitleView.text = item.name
            setCursorVisible(false)
            // The icon is marked selected only when the result has a non-empty name.
            addressIconView.isSelected = !item.name.isNullOrEmpty()
            // The trim drops every character up to and including space at both ends, so an address
            // of only blanks hides the subtitle.
            if (!TextUtils.isEmpty(item.address?.trim { stripChar -> stripChar <= ' ' })) {
                addressSubTitleView.visibility = View.VISIBLE
                addressSubTitleView.text = item.address
            } else {
                addressSubTitleView.visibility = View.GONE
            }
        } else {
            // A null result clears the title and subtitle and shows the cursor, marking the field
            // as empty.
            addressTitleView.text = ""
            setCursorVisible(true)
            addressIconView.isSelected = false
            addressSubTitleView.text = ""
            addressSubTitleView.visibility = View.GONE
        }
    }

    /*
    * 将item对应的district et subName 填充到详细地址输入框
    * */
    fun fillNoteFromItem(item: SearchResultItem?) {
        // The note is overwritten only when district or subName is non-empty; e.g. district "A"
        // with a null subName gives "A".
        if (item != null && (!TextUtils.isEmpty(item.district) || !TextUtils.isEmpty(item.subName))) {
            userNoteView.setText(item.district.orEmpty() + item.subName.orEmpty())
            ToastUtils.showSoftInput(userNoteView)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            chooseAddressView, addressTitleView -> {
                notifyChooseAddress()
            }
        }
    }

    /*
    * 请求详细地址输入框焦点
    * */
    fun requestNoteFocus() {
        userNoteView.requestFocus()
    }

    /*
    * 设置监听，此地址补全界面基本上是将所有的操作和数据全部由外部实现
    * */
    fun setOnAddressMainInfoChangeListener(listener: AddressMainInfoListener?) {
        mainInfoListener = listener
    }

    private fun onUserNoteFocusChanged(infoView: CompleteAddressInfoView, view: View, hasFocus: Boolean) {
        // Gaining focus while the cursor is visible asks the host to move focus to field 0; losing
        // focus is ignored.
        if (hasFocus) {
            if (userNoteView.isCursorVisible) {
                mainInfoListener?.onFocusRequested(0)
            }
        }
    }

    // 消费长按事件
    private fun onTitleLongClick(view: View): Boolean {
        return true
    }

    private fun onTitleTouch(infoView: CompleteAddressInfoView, view: View, event: MotionEvent): Boolean {
        when(event.action) {
            // Only ACTION_DOWN is consumed; the other events of the gesture return false.
            MotionEvent.ACTION_DOWN -> {
                notifyChooseAddress()
                return true
            }
        }
        return false
    }

}
