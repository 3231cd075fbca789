/*
 * A search box bar. It inflates the input layout, reads its layoutType and background attributes,
 * and passes typing, search-key, clear, blank-touch and city taps to one
 * OnInputDataChangeListener. The listener is read when each event fires, so it may be set before
 * or after bindData, which wires the text, clear and touch hooks. The loading indicator and the
 * city label are driven from outside through showLoading, hideLoading and setCityName.
 */
package com.dradevio.uufreight.address.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.uufreight.address.R
import com.dradevio.uufreight.ui.xview.FEditTextView
import com.dradevio.uufreight.util.lib.ContactUtil

class SearchAddressInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context,attrs,defStyleAttr) {

    /**
     * Only onSearch has no default. Each other event method forwards to its counterpart below, so
     * an implementer may override either name.
     */
    interface OnInputDataChangeListener {
        fun onTextChanged2(value: String?) { onInputChanged(value) }
        fun onSearch(value: String?)
        fun onClearInput() { onClearClick() }
        fun onCityClicked() { onCityClick() }
        fun onBlankTouched() { onInputClick() }

        /** The same calls under the names the search page uses. */
        fun onInputChanged(value: String?) {}
        fun onClearClick() {}
        fun onCityClick() {}
        fun onInputClick() {}
    }

    private var loadingView: SelectAddressSearchLoadingView? = null
    private lateinit var search_edit: FEditTextView
    private lateinit var searchIcon : View
    private lateinit var chooseCityView : TextView
    private var listener : OnInputDataChangeListener? = null

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Without attributes, the defaults are layout 0 and no custom background.
        var layoutType = 0
        var searchBg : Drawable? = null
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.SearchAddressInputView)
            layoutType = typedArray.getInt(R.styleable.SearchAddressInputView_freight_layoutType,0)
            searchBg = typedArray.getDrawable(R.styleable.SearchAddressInputView_freight_search_bg)
            typedArray.recycle()
        }
        LayoutInflater.from(context).inflate(R.layout.freight_view_search_address_input,this)
        loadingView = findViewById(R.id.selectAddressSearchLoadingView)
        search_edit = findViewById(R.id.search_edit)
        searchIcon = findViewById(R.id.search_icon)
        chooseCityView = findViewById(R.id.tv_city)
        // layoutType 1 swaps the search icon for the tappable city label. Any other value keeps
        // the icon and hides the city.
        if (layoutType == 1) {
            searchIcon.visibility = View.GONE
            chooseCityView.visibility = View.VISIBLE
            chooseCityView.setOnClickListener {
                listener?.onCityClicked()
            }
        } else {
            chooseCityView.visibility = View.GONE
            searchIcon.visibility = View.VISIBLE
        }
        if (searchBg != null) {
            // The background goes on the first child of the inflated layout, not on this view
            // itself.
            getChildAt(0)?.background = searchBg
        }
        // The editor action hook is not set in layout editor previews.
        if (!isInEditMode) {
            search_edit.setOnEditorActionListener { v, actionId, event ->
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener?.onSearch(search_edit.text.toString())
                    return@setOnEditorActionListener  true
                }
                return@setOnEditorActionListener  false
            }
        }
    }

    fun setHint(hint: String?) {
        search_edit.hint = hint
    }

    fun clearText() {
        // Once bindData has added its watcher, this reports an empty string through
        // onTextChanged2.
        search_edit.setText("")
    }

    val searchString: String
        get() = search_edit.text.toString()

    fun bindData(
        searchContent: String?,
        cityName: String?, hint: String?,
    ) {
        if (hint != null){
            search_edit.hint = hint
        }
        // The text is set before the watcher below is added, so a first call does not report it as
        // a change.
        search_edit.setText(searchContent)
        ContactUtil.initEditText(search_edit)
        // Each bindData call adds another watcher, so after two calls every edit is reported
        // twice.
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                listener?.onTextChanged2(editable.toString())
            }
        })
        search_edit.onBlankViewTouchListener = object : finals.view.FEditTextView.BlankViewTouchListener {
            override fun onBlankViewTouch() { listener?.onBlankTouched() }
        }
        search_edit.clearInputListener = object : finals.view.FEditTextView.ClearInputListener {
            override fun onClearInput() { listener?.onClearInput() }
        }
        chooseCityView.text = cityName
    }


    fun showLoading() {
        // Throws if the layout has no selectAddressSearchLoadingView.
        loadingView!!.startLoading()
    }

     fun hideLoading() {
        loadingView!!.stopLoading()
    }

    /** Closes the soft keyboard of the search box. */
    fun hideKeyboard() {
        // If the service is not an InputMethodManager, the as? cast gives null and nothing
        // happens.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(search_edit.windowToken, 0)
    }

    /** The search box gives up its focus. */
    fun clearInputFocus() {
        search_edit.clearFocus()
    }

    fun setCityName(cityName: String?) {
        chooseCityView.text = cityName
    }

    /**
     * Passing null stops all event reports.
     */
    fun setOnIputDataChangeListener(listener: OnInputDataChangeListener?) {
        this.listener = listener
    }


}
