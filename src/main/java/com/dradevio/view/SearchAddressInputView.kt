/*
 * Wraps a search text field, an optional city label and a loading indicator into one input row and
 * forwards their events to a single OnInputDataChangeListener. Construction inflates the layout
 * and uses the layoutType attribute to decide whether the city label shows. setupInput then fills
 * the field and attaches the text, blank-touch and clear-input callbacks. Every forwarded event is
 * dropped while no listener is set.
 */
package com.dradevio.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.address.R
import finals.view.FEditTextView

class SearchAddressInputView : LinearLayout {

    private var loadingView: SelectAddressSearchLoadingView? = null
    private lateinit var search_edit: FEditTextView
    private lateinit var chooseCityView: TextView
    private var inputDataListener: OnInputDataChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    /**
     * Implementers must supply onTextChanged2 and onSearch; the other three callbacks default to
     * doing nothing.
     */
    interface OnInputDataChangeListener {
        fun onTextChanged2(searchStr: String?)
        fun onClearInput() {}
        fun onCityClick() {}
        fun onBlankTouch() {}
        fun onSearch(text: String?)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        // Without attributes, as in code-only construction, the type falls back to 0, which hides
        // the city label.
        val nType = if (null != attributeSet) {
            val hAs = context.obtainStyledAttributes(
                attributeSet, R.styleable.SearchAddressInputView
            )
            // apply recycles the TypedArray after the read and still yields the int, so
            // layoutType=1 shows the city label and any other value hides it.
            hAs.getInt(R.styleable.SearchAddressInputView_layoutType, 0).apply {
                hAs.recycle()
            }
        } else {
            0
        }
        LayoutInflater.from(context).inflate(R.layout.view_search_address_input, this)
        loadingView = findViewById(R.id.selectAddressSearchLoadingView)
        search_edit = findViewById(R.id.search_edit)
        chooseCityView = findViewById(R.id.tv_city)
        if (nType == 1) {
            chooseCityView.visibility = View.VISIBLE
            chooseCityView.setOnClickListener {
                inputDataListener?.onCityClick()
            }
        } else {
            chooseCityView.visibility = View.GONE
        }
        // The search-key listener is not attached in the layout editor preview.
        if (!isInEditMode) {
            search_edit.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputDataListener?.onSearch(search_edit.text.toString())
                    true
                } else {
                    false
                }
            }
        }
    }

    fun setSearchHint(hint: String?) {
        search_edit.hint = hint
    }

    fun clearSearchText() {
        search_edit.setText("")
    }

    fun getSearchString(): String {
        return search_edit.text.toString()
    }

    fun setupInput(searchKey: String?, cityName: String?, hint: String?) {
        if (null != hint) {
            search_edit.hint = hint
        }
        // The key is set before the watcher below is attached, so this initial text is not
        // reported through onTextChanged2. Later edits, including clearSearchText, are reported.
        search_edit.setText(searchKey)
        ToastUtils.initEditText(search_edit)
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                inputDataListener?.onTextChanged2(s.toString())
            }
        })
        search_edit.onBlankViewTouchListener = object : FEditTextView.BlankViewTouchListener {
            override fun onBlankViewTouch() {
                inputDataListener?.onBlankTouch()
            }
        }
        search_edit.clearInputListener = object : FEditTextView.ClearInputListener {
            override fun onClearInput() {
                inputDataListener?.onClearInput()
            }
        }
        chooseCityView.text = cityName
    }

    fun showLoading() {
        // Throws if the inflated layout had no loading view, because findViewById then left the
        // field null.
        loadingView!!.show()
    }

    fun hideLoading() {
        loadingView!!.hide()
    }

    fun setCityText(city: String?) {
        chooseCityView.text = city
    }

    /**
     * Each callback reads this field when its event fires, so a replaced listener receives all
     * later events.
     */
    fun setOnIputDataChangeListener(inputDataListener: OnInputDataChangeListener?) {
        this.inputDataListener = inputDataListener
    }
}
