/*
 * Inflates the form's layout and wires its widgets in init. Taps and text edits go to
 * editListener. The recognition and sure taps go to inputListener, tagged with the current type.
 * The form keeps the shown item and the type. updateAddressInfo fills the place and pre-fills the
 * name and phone. showAddressOptions builds one row per offered item, and a tap on a row clears
 * the options and reports that item through onAddressChanged. Both listeners are optional; an
 * event that comes before its listener is set is dropped.
 */
package com.dradevio.uufeight.addressui.complete.view

import addressedit.AddressEditListener
import addressinput.AddressInputInfo
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.freight.addressui.R
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * The freight complete-address form: the place (a tap searches it), the person's name and phone
 * (or one from the contacts), a note, the places offered for a text read as an address, and the
 * sure button. Edits go to the [AddressEditListener], the form's own events to the
 * [AddressInputListener].
 */
class CompleteAddressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val typeView: TextView
    private val addressView: TextView
    private val nameView: EditText
    private val phoneView: EditText
    private val noteView: EditText
    private val optionsView: LinearLayout
    private val recognizeInput: EditText
    private val sureView: TextView

    private var editListener: AddressEditListener? = null
    private var inputListener: AddressInputListener? = null
    private var item: SearchResultItem? = null
    private var type = 0
    private var sourceType = 0

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.freight_view_complete_address, this)
        typeView = findViewById(R.id.tv_address_kind)
        addressView = findViewById(R.id.tv_complete_address)
        nameView = findViewById(R.id.et_complete_name)
        phoneView = findViewById(R.id.et_complete_phone)
        noteView = findViewById(R.id.et_complete_note)
        optionsView = findViewById(R.id.ll_address_options)
        recognizeInput = findViewById(R.id.et_recognize)
        sureView = findViewById(R.id.tv_complete_sure)
        // The search starts from the current item's name, or from "" when no item is shown.
        addressView.setOnClickListener { editListener?.onSearchAddress(item?.name ?: "") }
        findViewById<View>(R.id.tv_complete_contact).setOnClickListener { editListener?.onSelectContact("选择联系人") }
        nameView.addTextChangedListener(watcher { editListener?.onNameChanged(it) })
        phoneView.addTextChangedListener(watcher { editListener?.onPhoneChanged(it) })
        noteView.addTextChangedListener(watcher { editListener?.onUserNoteChanged(it) })
        findViewById<View>(R.id.tv_recognize).setOnClickListener {
            val text = recognizeInput.text.toString()
            // Empty or whitespace-only text starts no recognition.
            if (text.isNotBlank()) inputListener?.onStartAddressRecognition(text, type)
        }
        sureView.setOnClickListener {
            // The sure tap sends the current item, which may be null, with the three fields' texts
            // as they stand and without checking them.
            val info = AddressInputInfo(item, nameView.text.toString(), phoneView.text.toString(), noteView.text.toString())
            inputListener?.onSure(info, type)
        }
        // type is still 0 here, so the kind label reads as the loading address until setType is
        // called.
        setType(type)
    }

    private fun watcher(onChanged: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // A null Editable is reported as "".
        override fun afterTextChanged(s: Editable?) = onChanged(s?.toString() ?: "")
    }

    fun setListener(listener: AddressEditListener?) {
        editListener = listener
    }

    fun setOnAddressInputInfoChangeListener(listener: AddressInputListener?) {
        inputListener = listener
    }

    /** The form shows [item]: the place, and its person's name and phone. */
    fun updateAddressInfo(item: SearchResultItem?) {
        this.item = item
        // Empty parts are left out. For example, name "A" with a null address shows just "A"; with
        // both set, each shows on its own line.
        addressView.text = if (item == null) "" else listOf(item.name, item.address).filter { !it.isNullOrEmpty() }.joinToString("\n")
        // The name field takes the item's tagText and the phone field takes its uid; null clears
        // the field.
        setIfChanged(nameView, item?.tagText)
        setIfChanged(phoneView, item?.uid)
    }

    private fun setIfChanged(view: EditText, text: String?) {
        // setText runs the field's TextWatcher, so skipping equal text keeps onNameChanged and
        // onPhoneChanged from firing again for a text that has not changed.
        if (view.text.toString() != (text ?: "")) view.setText(text ?: "")
    }

    /** The end being completed: 0 the loading, 1 the unloading address. */
    fun setType(type: Int) {
        this.type = type
        // Every type other than 1, including the initial 0, is labelled as the loading address.
        typeView.text = if (type == 1) "卸货地址" else "装货地址"
    }

    fun showAddress(item: SearchResultItem, type: Int) {
        // The type is set before the item, so the label and the place change together.
        setType(type)
        updateAddressInfo(item)
    }

    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType
    }

    fun setSureText(text: String?) {
        sureView.text = text
    }

    /** Offers [items]; a tap on one makes it the address. */
    fun showAddressOptions(items: List<SearchResultItem>?) {
        optionsView.removeAllViews()
        items?.forEach { option -> optionsView.addView(optionRow(option)) }
        // A null or empty list hides the options area.
        optionsView.visibility = if (items.isNullOrEmpty()) GONE else VISIBLE
    }

    /**
     * A null item hides the options.
     */
    fun showAddressOption(item: SearchResultItem?) = showAddressOptions(item?.let { listOf(it) })

    private fun optionRow(option: SearchResultItem): View {
        // The row is inflated against optionsView without being attached; the cast needs the
        // layout's root to be a TextView.
        val row = LayoutInflater.from(context).inflate(R.layout.freight_item_address_option, optionsView, false) as TextView
        row.text = listOf(option.name, option.address).filter { !it.isNullOrEmpty() }.joinToString("  ")
        row.setOnClickListener {
            // The options, this row among them, are cleared before the choice is reported.
            showAddressOptions(null)
            editListener?.onAddressChanged(option, true)
        }
        return row
    }
}
