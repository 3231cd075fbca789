package com.dradevio.loginui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import com.dradevio.loginui.databinding.DialogLoginImageCodeBinding

/**
 * The picture check: shows the picture the server sent, takes the characters the user reads off
 * it, and hands them on ([ValidateListener.onSubmit]); tapping the picture asks for a new one.
 */
open class ImageValidateDialog(context: Context) : Dialog(context) {

    interface ValidateListener {
        fun onSubmit(code: String?)

        fun onRefresh()
    }

    protected val mContext: Context = context
    private val binding: DialogLoginImageCodeBinding =
        DialogLoginImageCodeBinding.inflate(LayoutInflater.from(context))
    private var listener: ValidateListener? = null

    init {
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnSubmit.setOnClickListener {
            listener?.onSubmit(binding.etCode.text?.toString())
        }
        binding.ivImageCode.setOnClickListener { listener?.onRefresh() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    /** Shows the loaded picture; null (the load failed) clears it. */
    open fun onImageLoaded(data: ByteArray?) {
        val bitmap = data?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        binding.ivImageCode.setImageBitmap(bitmap)
    }

    /** Clears what was typed and the picture, before a new check. */
    fun reset() {
        binding.etCode.setText("")
        binding.ivImageCode.setImageBitmap(null)
    }

    fun setListener(listener: ValidateListener?) {
        this.listener = listener
    }
}
