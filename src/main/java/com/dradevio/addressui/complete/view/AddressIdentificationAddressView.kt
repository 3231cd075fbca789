/*
 * Hosts an address-entry box with clear, text-recognition and picture-recognition controls, and
 * forwards user actions to an AddressInfoChangeListener along with the number read from an
 * AddressProcessor. initViews inflates the layout, finds each control, and wires one shared click
 * handler plus focus and text listeners. bindData then hands the page data to the processor and
 * takes the hint and the view's visibility from it. The processor exists only outside the layout
 * editor, so bindData, focus gain and picture clicks must not happen in edit mode. Reported
 * actions use fixed codes: 1 for picture, 2 for text recognition, and 3 for clearing or focusing
 * the box.
 */
package com.dradevio.addressui.complete.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvirel.common.view.ClickListener
import com.dradevio.addressui.R
import com.dradevio.addressui.complete.process.AddressProcessor
import com.dradevio.bean.CompleteAddressPageData
import finals.view.BaseEditText

class AddressIdentificationAddressView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)

    }

    private lateinit var clearView:View
    private lateinit var identificationView: View
    private lateinit var contentView: BaseEditText
    private lateinit var pictureIdentifyPanel:View
    private lateinit var pictureIdentifyButton:View
    private lateinit var bottomPanel:View

    private var addressInfoChangeListener: AddressInfoChangeListener? = null
    /**
     * This is created before the constructor body calls initViews, because property initializers
     * run first; it is null in the layout editor.
     */
    private var processor = if (isInEditMode) null else AddressProcessor(context)
    private var activity: Activity? = null

    /**
     * 读取串号
     */
    private fun readAddressNumber(): Int {
        // Falls back to 0 when there is no processor, so listener calls still receive a number.
        return processor?.addressNumber ?:0
    }

    private fun initViews(context: Context) {
        // One handler serves all four clickable views and tells them apart by reference identity.
        val clickListener = object : ClickListener() {
            override fun onClick(view: View) {
                if (view === clearView) {
                    contentView.setText("")
                    addressInfoChangeListener?.onRecognitionClick(3, readAddressNumber())
                } else if (view === identificationView) {
                    val content = contentView.text.toString()
                    // Blank text skips hiding the keyboard and running recognition, yet the code-2
                    // click is still reported below.
                    if (!TextUtils.isEmpty(content)) {
                        addressInfoChangeListener?.hideKeyboard()
                        addressInfoChangeListener?.onRecognizeText(content, readAddressNumber())
                    }
                    addressInfoChangeListener?.onRecognitionClick(2, readAddressNumber())

                } else if (view === pictureIdentifyPanel||view===pictureIdentifyButton) {
                    processor!!.startPictureIdentify()
                    addressInfoChangeListener?.onRecognitionClick(1, readAddressNumber())
                }
            }

        }
        if (!isInEditMode) {
            // Outside the editor the context must be an Activity, or this cast throws.
            activity = context as Activity
        }
        LayoutInflater.from(context).inflate(R.layout.auto_indentification_address, this)
        clearView= findViewById(R.id.clearView)
        clearView.setOnClickListener(clickListener)

        //输入框
        contentView = findViewById(R.id.contentView)

        //输入框获得焦点
        contentView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onContentFocusChanged(view,hasFocus)
        }
        //输入框内容监听
        contentView.addTextChangedListener(object:TextWatcher{
            // Keeps the recognize button and clear icon in step with the text: empty text disables
            // recognition and hides clear. It reads identificationView, which is assigned only
            // further down, so no text change may happen before that assignment.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    identificationView.isEnabled = false
                    clearView.visibility = View.GONE
                } else {
                    identificationView.isEnabled = true
                    clearView.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        identificationView = findViewById(R.id.indentificationView)
        // Starts disabled because the box starts empty and afterTextChanged has not run yet.
        identificationView.isEnabled = false
        identificationView.setOnClickListener(clickListener)

        //识图
        pictureIdentifyPanel=findViewById(R.id.pictureIdentifyPanel)
        pictureIdentifyPanel.setOnClickListener(clickListener)
        pictureIdentifyButton=findViewById(R.id.pictureIdentifyButton)
        pictureIdentifyButton.setOnClickListener(clickListener)

        bottomPanel=findViewById(R.id.bottomPanel)
    }

    private fun onContentFocusChanged(view:View?,hasFocus:Boolean) {
        // Only gaining focus acts; losing focus leaves the picture button hidden and the bottom
        // panel shown.
        if (hasFocus) {
            pictureIdentifyButton.visibility=View.GONE
            bottomPanel.visibility=View.VISIBLE
            contentView.hint=processor!!.focusHint
            addressInfoChangeListener?.onFocusChanged(3, readAddressNumber())
        }
    }

    fun bindData(data: CompleteAddressPageData, isOrigin: Int) {
        processor!!.bindData(data, isOrigin)
        contentView.hint=processor!!.hint
        // Hides this whole view when the processor reports it as invisible after binding.
        visibility=if (processor!!.isVisible) View.VISIBLE else View.GONE
    }

    fun setOnAddressInfoChangeListener(listener: AddressInfoChangeListener?) {
        addressInfoChangeListener = listener
    }
}
