/*
 * Builds an address-entry panel with a send row and a receive row, each with an address line, a
 * phone-number field and a contacts button, plus a pair of mode tabs. It keeps no order data
 * itself: clicks and number edits go to one OperationListener, and the fill methods copy an
 * AddOrderModel back into the rows. setAddrMode relabels the panel for type 13 or 14, while tab
 * clicks only ask the listener for a switch through onTypeSwitch. addTextWatchers must be called
 * separately, and each call adds another pair of watchers.
 */
package com.milanix.paotui.customer.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.alvirel.bean.AddOrderModel
import com.milanix.paotui.customer.R
import finals.view.FEditTextView

class UStyleAddOrderAddrView : FrameLayout, View.OnClickListener {

    /**
     * Receives every forwarded event. It is null until setOnUStyleAddrOperationListener runs, and
     * each call through it is null-safe, so events before then are dropped.
     */
    private var operationListener: OperationListener? = null

    //标题切换
    private var titleLayout: View? = null
    /**
     * The tabs' isSelected state is set only by setAddrMode, and onClick reads it to skip
     * redundant switch requests.
     */
    private var sendTitle: View? = null
    private var getTitle: View? = null

    /**
     * sendAddrText shows the formatted address, while sendAddr is the clickable row that reports
     * onAddrClick(1).
     */
    private var sendAddrText: TextView? = null
    private var collectSendAddr: View? = null
    private var sendAddr: View? = null

    private var receiveAddrText: TextView? = null
    private var collectReceiveAddr: View? = null
    private var receiveAddr: View? = null

    private var switchAddr: View? = null

    /**
     * The number fields are FEditTextView instances. Besides the number, each carries a right-side
     * hint that shows the number's tag.
     */
    private var sendNumView: FEditTextView? = null
    private var receiveNumView: FEditTextView? = null

    private var readContactsSend: View? = null
    private var readContactsReceive: View? = null

    private var switchNum: View? = null

    private var contactsSendIcon: View? = null
    private var contactsReceiveIcon: View? = null

    private var contactsSendName: TextView? = null
    private var contactsReceiveName: TextView? = null

    private var contactSendLine: View? = null
    private var contactReceiveLine: View? = null

    /**
     * Each constructor inflates the panel at once, so every view lookup exists before any public
     * method can run.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private fun initViews() {
        // Because this view is passed as the root, the layout is attached as children of this
        // frame, and inflate returns this frame. Later lookups therefore search the whole panel.
        val contentView = LayoutInflater.from(context).inflate(R.layout.ustyle_addorder_addr_panel, this)
        titleLayout = contentView.findViewById(R.id.title_type_layout)
        sendTitle = contentView.findViewById(R.id.type_send_title)
        getTitle = contentView.findViewById(R.id.type_get_title)

        sendAddrText = contentView.findViewById(R.id.set_send_addr)
        receiveAddrText = contentView.findViewById(R.id.set_receive_addr)

        collectSendAddr = contentView.findViewById(R.id.collect_addr_send)
        collectReceiveAddr = contentView.findViewById(R.id.collect_addr_receive)
        sendAddr = contentView.findViewById(R.id.send_addr)
        receiveAddr = contentView.findViewById(R.id.receive_addr)

        switchAddr = contentView.findViewById(R.id.switch_addr)

        sendNumView = contentView.findViewById(R.id.set_send_num)
        sendNumView?.setCloseButton(true)
        receiveNumView = contentView.findViewById(R.id.set_receive_num)
        receiveNumView?.setCloseButton(true)

        readContactsSend = contentView.findViewById(R.id.read_contacts_send)
        readContactsReceive = contentView.findViewById(R.id.read_contacts_receive)

        contactsSendIcon = contentView.findViewById(R.id.contacts_send_icon)
        contactsSendName = contentView.findViewById(R.id.contacts_send_name)
        contactSendLine = contentView.findViewById(R.id.contact_send_line)

        contactsReceiveIcon = contentView.findViewById(R.id.contacts_receive_icon)
        contactsReceiveName = contentView.findViewById(R.id.contacts_receive_name)
        contactReceiveLine = contentView.findViewById(R.id.contact_receive_line)

        switchNum = contentView.findViewById(R.id.switch_num)

        // Every clickable view shares this class as its listener, and onClick tells them apart by
        // identity.
        collectSendAddr?.setOnClickListener(this)
        collectReceiveAddr?.setOnClickListener(this)

        sendAddr?.setOnClickListener(this)
        receiveAddr?.setOnClickListener(this)

        switchAddr?.setOnClickListener(this)

        readContactsSend?.setOnClickListener(this)
        readContactsReceive?.setOnClickListener(this)

        switchNum?.setOnClickListener(this)

        getTitle?.setOnClickListener(this)
        sendTitle?.setOnClickListener(this)
    }

    /**
     * Each watcher forwards the full text after every edit. It also clears the tag hint whenever
     * the number is shorter than 11 characters. For example, deleting one digit from an 11-digit
     * number leaves 10 characters and blanks the tag.
     */
    fun addTextWatchers() {
        val numSendWatcher = object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(inputText: Editable) {
                if (operationListener != null) {
                    operationListener?.onSendNumChanged(inputText.toString())
                }
                val num = inputText.toString()
                // The watcher only ever clears the tag. A tag is shown only by the fill methods.
                if (TextUtils.isEmpty(num) || num.length < 11) {
                    sendNumView?.setRightHitText("")
                }
            }
        }
        val numReceiveWatcher = object : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(inputText: Editable) {
                if (operationListener != null) {
                    operationListener?.onReceiveNumChanged(inputText.toString())
                }
                val num = inputText.toString()
                if (TextUtils.isEmpty(num) || num.length < 11) {
                    receiveNumView?.setRightHitText("")
                }
            }
        }
        // The watchers also fire when the fill methods call setText, so filling a number reports
        // it to the listener as an ordinary edit.
        receiveNumView?.addTextChangedListener(numReceiveWatcher)
        sendNumView?.addTextChangedListener(numSendWatcher)
    }

    /**
     * Both collect buttons are toggled together. A disabled view does not deliver clicks, so
     * onCollectAddr stays silent while collecting is disabled.
     */
    fun enableCollect() {
        collectSendAddr?.isEnabled = true
        collectReceiveAddr?.isEnabled = true
    }

    fun disableCollect() {
        collectSendAddr?.isEnabled = false
        collectReceiveAddr?.isEnabled = false
    }

    //13：发货，14：取货
    fun setAddrMode(type: Int) {
        // Any type other than 13 or 14 leaves the panel unchanged. In either mode, one side shows
        // the fixed name text with its divider line and hides its contact icon, while the other
        // side shows the icon with a blank name.
        when(type) {
            13 -> {
                sendTitle?.isSelected = true
                getTitle?.isSelected = false
                titleLayout?.setBackgroundResource(R.drawable.uman_send_title_bg)

                sendAddrText?.hint = "请选择发货地址"

                //显示名称
                contactsSendIcon?.visibility = View.GONE
                contactsSendName?.text = "替他人下单"
                contactSendLine?.visibility = View.VISIBLE
                // Only the send-side number hint is set in either mode. The receive-side number
                // keeps the hint its layout defines.
                sendNumView?.hint = "请输入发货人手机号码"

                //显示名称
                contactsReceiveIcon?.visibility = View.VISIBLE
                contactsReceiveName?.text = ""
                contactReceiveLine?.visibility = View.GONE

            }
            14 -> {
                sendTitle?.isSelected = false
                getTitle?.isSelected = true
                titleLayout?.setBackgroundResource(R.drawable.uman_get_title_bg)

                sendAddrText?.hint = "请选择取货地址"

                //显示名称
                contactsSendIcon?.visibility = View.VISIBLE
                contactsSendName?.text = ""
                contactSendLine?.visibility = View.GONE

                //显示名称
                contactsReceiveIcon?.visibility = View.GONE
                contactsReceiveName?.text = "替他人下单"
                contactReceiveLine?.visibility = View.VISIBLE
                sendNumView?.hint = "请输入取货人手机号码"
            }
        }
    }

    override fun onClick(v: View) {
        // A tab click only requests a switch, and only when that tab is not already selected. The
        // selection itself moves only when setAddrMode is called.
        if (v === sendTitle) {
            if (sendTitle?.isSelected != true) {
                operationListener?.onTypeSwitch(13)
            }
        } else if (v === getTitle) {
            if (getTitle?.isSelected != true) {
                operationListener?.onTypeSwitch(14)
            }
        } else if (v === readContactsSend) {
            operationListener?.onReadContactsSend()
        } else if (v === readContactsReceive) {
            operationListener?.onReadContactsReceive()
        } else if (v === switchNum) {
            // The view always passes false to onSwitchNum and onSwitchAddr.
            operationListener?.onSwitchNum(false)
        } else if (v === collectSendAddr) {
            // Address and collect events use 1 for the send side and 2 for the receive side.
            operationListener?.onCollectAddr(1)
        } else if (v === collectReceiveAddr) {
            operationListener?.onCollectAddr(2)
        } else if (v === switchAddr) {
            operationListener?.onSwitchAddr(false)
        } else if (v === sendAddr) {
            operationListener?.onAddrClick(1)
        } else if (v === receiveAddr) {
            operationListener?.onAddrClick(2)
        }
    }

    fun fillReceive(addOrderModel: AddOrderModel) {
        fillReceiveAddr(addOrderModel)
        fillReceiveNum(addOrderModel)
    }

    /**
     * setText runs first and may trigger the watcher's clearing. The tag is set afterwards, so it
     * survives. The tag appears in parentheses only when the number has at least 11 characters and
     * the tag is non-empty. For example, an 11-digit number with tag T shows "(T)", and a 10-digit
     * number shows no tag.
     */
    fun fillReceiveNum(addOrderModel: AddOrderModel) {
        val numText = addOrderModel.receiveNum
        val numTag = addOrderModel.receiveNumTag

        val numTextView = receiveNumView
        numTextView?.let {
            numTextView.setText(numText)
            // This moves the cursor to the end of the filled number.
            numTextView.setSelection(numTextView.text.toString().length)
            // TextUtils.isEmpty is true for null, so numText is non-null once the !! is reached.
            if (!TextUtils.isEmpty(numText) && numText!!.length >= 11 && !TextUtils.isEmpty(numTag)) {
                receiveNumView?.setRightHitText("($numTag)")
            } else {
                receiveNumView?.setRightHitText("")
            }
        }
    }

    /**
     * Joins the receive address's name and district with one space, then trims the result. For
     * example, name A with district B gives "A B", name alone gives "A", and a null address gives
     * empty text.
     */
    fun fillReceiveAddr(addOrderModel: AddOrderModel) {
        val targetAddress = addOrderModel.receiveAddress

        val name = targetAddress?.name ?: ""
        val address = targetAddress?.district ?: ""

        val addrText = StringBuilder()
        if (!TextUtils.isEmpty(name)) {
            addrText.append(name)
        }
        addrText.append(" ")
        if (!TextUtils.isEmpty(address)) {
            addrText.append(address)
        }

        // The trim removes every leading and trailing character at or below the space character,
        // which drops the separator when either part is empty.
        receiveAddrText?.text = addrText.toString().trim { it <= ' ' }
    }

    fun fillSend(addOrderModel: AddOrderModel) {
        fillSendAddr(addOrderModel)
        applySendNum(addOrderModel)
    }

    /**
     * Uses the same name-plus-district formatting as fillReceiveAddr, applied to sendAddress and
     * the send row.
     */
    fun fillSendAddr(addOrderModel: AddOrderModel) {
        val targetAddress = addOrderModel.sendAddress

        val name = targetAddress?.name ?: ""
        val address = targetAddress?.district ?: ""

        val addrText = StringBuilder()
        if (!TextUtils.isEmpty(name)) {
            addrText.append(name)
        }
        addrText.append(" ")
        if (!TextUtils.isEmpty(address)) {
            addrText.append(address)
        }

        sendAddrText?.text = addrText.toString().trim { it <= ' ' }
    }

    /**
     * Follows the same setText, cursor and tag rule as fillReceiveNum. Unlike the receive side, it
     * is private and runs only through fillSend.
     */
    private fun applySendNum(order: AddOrderModel) {
        val numText = order.sendNum
        val numTag = order.sendNumTag

        val numTextView = sendNumView
        numTextView?.let {
            numTextView.setText(numText)
            numTextView.setSelection(numTextView.text.toString().length)
            if (!TextUtils.isEmpty(numText) && numText!!.length >= 11 && !TextUtils.isEmpty(numTag)) {
                sendNumView?.setRightHitText("($numTag)")
            } else {
                sendNumView?.setRightHitText("")
            }
        }
    }

    fun getSendNumView(): EditText? {
        return sendNumView
    }

    fun getReceiveNumView(): EditText? {
        return receiveNumView
    }

    /**
     * onTypeSwitch receives 13 or 14. onAddrClick and onCollectAddr receive 1 for send and 2 for
     * receive.
     */
    interface OperationListener {
        fun onReadContactsSend()
        fun onReadContactsReceive()
        fun onSendNumChanged(inputText: String?)
        fun onReceiveNumChanged(inputText: String?)
        fun onTypeSwitch(type: Int)
        fun onAddrClick(type: Int)
        fun onCollectAddr(type: Int)
        fun onSwitchNum(userSelf: Boolean)
        fun onSwitchAddr(userHistory: Boolean)
    }

    /**
     * A new listener replaces any earlier one, and passing null stops all forwarding.
     */
    fun setOnUStyleAddrOperationListener(operationListener: OperationListener?) {
        this.operationListener = operationListener
    }

}
