/*
 * A full-page placeholder with an icon, title, subtitle and one button. The four values can come
 * from XML attributes, which are read before the layout is inflated, and are applied to the child
 * views after binding. The text setters hide their view when the text is empty and show it
 * otherwise. Button clicks are reported to an optional listener with index 1. attachTo and
 * removeFromParent add the page to a container at full size and take it out again.
 */
package finals.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dradevio.ui.R

/**
 * 无资源页
 */
class EmptyPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context,attrs), View.OnClickListener {
    /**
     * Set from the emptyPageIcon attribute, and 0 when none is given, which means bindViews leaves
     * the icon alone.
     */
    var defaultIcon = 0
    var titleString: String? = null
    var subTitleString: String? = null
    var buttonString: String? = null
    private var iconView: View? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var buttonView: TextView? = null

    init {
        initView(context, attrs)
    }

    /**
     * Attributes must be read before bindViews, since bindViews uses defaultIcon. Inflation must
     * also come before bindViews so findViewById can find the children.
     */
    private fun initView(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.EmptyPageView)
            defaultIcon =
                typedArray.getResourceId(R.styleable.EmptyPageView_emptyPageIcon, 0)
            titleString =
                typedArray.getString(R.styleable.EmptyPageView_emptyTitle)
            subTitleString =
                typedArray.getString(R.styleable.EmptyPageView_emptySubTitle)
            buttonString = typedArray.getString(R.styleable.EmptyPageView_emptyButton)
            typedArray.recycle()
        }
        // Inflated straight into this LinearLayout, so the layout's views become direct children
        // of the page.
        LayoutInflater.from(context).inflate(R.layout.no_resources_page, this)
        bindViews()
        // Only attributes that are present are applied, so absent ones keep whatever the inflated
        // layout shows.
        if (attrs != null) {
            if (titleString != null) {
                setTitleText(titleString)
            }
            if (subTitleString != null) {
                setSubTitleText(subTitleString)
            }
            if (buttonString != null) {
                setButtonText(buttonString)
            }
        }
    }

    private fun bindViews() {
        iconView = findViewById(R.id.empty_icon)
        titleView = findViewById(R.id.empty_title)
        subTitleView = findViewById(R.id.empty_sub_title)
        buttonView = findViewById(R.id.functionBtn)
        // The page listens to its own button, and onClick turns that click into a listener
        // callback.
        if (buttonView != null) {
            buttonView!!.setOnClickListener(this)
        }
        if (defaultIcon != 0) {
            setIconBackground(defaultIcon)
        }
    }

    /**
     * 删除自身
     */
    fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * 添加到底盘view
     */
    fun attachTo(view: ViewGroup?) {
        // A null container does nothing. A page that already has a parent is not added again, so
        // calling attachTo twice never adds it twice.
        if (view != null) {
            val params =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // addView exceptions are caught and logged, so a failed attach leaves the page
            // detached instead of crashing.
            try {
                if (parent == null) {
                    view.addView(this, params)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置是否显示按钮
     *
     * @param visible
     */
    fun setButtonVisible(visible: Boolean) {
        if (visible) {
            if (buttonView != null) {
                buttonView!!.visibility = VISIBLE
            }
        } else {
            if (buttonView != null) {
                buttonView!!.visibility = GONE
            }
        }
    }

    /**
     * 设置按钮文字，文字为空时隐藏按钮，否则显示按钮
     *
     * @param text
     */
    fun setButtonText(text: CharSequence?) {
        // Empty or null text hides the button but still writes the text, so a later
        // setButtonVisible(true) would show an empty label.
        if (TextUtils.isEmpty(text)) {
            if (buttonView != null) {
                buttonView!!.visibility = GONE
            }
            if (buttonView != null) {
                buttonView!!.text = text
            }
        } else {
            if (buttonView != null) {
                buttonView!!.visibility = VISIBLE
            }
            if (buttonView != null) {
                buttonView!!.text = text
            }
        }
    }

    /**
     * 设置空白页图标信息
     *
     * @param resId
     */
    fun setIconBackground(resId: Int) {
        if (iconView != null) {
            iconView!!.setBackgroundResource(resId)
        }
    }

    /**
     * 设置子标题信息
     *
     * @param text
     */
    fun setSubTitleText(text: CharSequence?) {
        // Empty text only hides the subtitle and leaves the old text in place, unlike
        // setButtonText.
        if (TextUtils.isEmpty(text)) {
            if (subTitleView != null) {
                subTitleView!!.visibility = GONE
            }
        } else {
            if (subTitleView != null) {
                subTitleView!!.visibility = VISIBLE
            }
            if (subTitleView != null) {
                subTitleView!!.text = text
            }
        }
    }

    /**
     * 设置标题信息
     *
     * @param text
     */
    fun setTitleText(text: CharSequence?) {
        // As with the subtitle, empty text hides the title without clearing it.
        if (TextUtils.isEmpty(text)) {
            if (titleView != null) {
                titleView!!.visibility = GONE
            }
        } else {
            if (titleView != null) {
                titleView!!.visibility = VISIBLE
            }
            if (titleView != null) {
                titleView!!.text = text
            }
        }
    }

    /**
     * Only the function button triggers a callback, always with index 1. Nothing happens if no
     * listener is set.
     */
    override fun onClick(v: View) {
        if (v == buttonView) {
            onItemClickListener?.onItemClick(1)
        }
    }

    /**
     * Status 0 switches the icon to the network-error drawable. Any other value changes nothing,
     * including an icon set earlier.
     */
    fun setStatus(status: Int) {
        if (status == 0) {
            setIconBackground(R.drawable.empty_net_error_icon)
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    /**
     * Null by default, and setting it to null again turns off button callbacks.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

}
