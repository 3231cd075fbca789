/*
 * Lists a shop's goods under an address: up to MAX_GOODS_COUNT items stay in goodsLayout, and the
 * rest go into moreGoodsLayout, which the moreText label folds and unfolds. bindProcess rebuilds
 * both lists from the process's shop bean. The expanded state is kept only in moreText.isSelected,
 * so it survives later rebinds. toggleMoreGoods and bindProcess share that flag and the 展开/收起
 * wording of the label.
 */
package com.dradevio.orderdetail.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.bean.GoodsBean
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.orderdetail.view.process.AddressProcess
import com.dradevio.orderlib.R
import com.dradevio.util.TextStyler
import kotlin.math.min

/**
 * 描述:地址下的商家商品View
 */
class OrderDetailAddressGoodsView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    // 商品列表
    private lateinit var goodsLayout: LinearLayout
    /**
     * Holds the goods past MAX_GOODS_COUNT; it is visible only while moreText is selected.
     */
    private lateinit var moreGoodsLayout: LinearLayout
    /**
     * Its selected state is the only record of whether the extra goods are expanded.
     */
    private lateinit var moreText: TextView

    /**
     * Built once on first use and shared by every item image; the same default icon serves as both
     * placeholder and error image.
     */
    private val uuImageConfigLazy: ImageOptions by lazy {
        ImageOptions().apply {
            setPlaceholder(R.drawable.icon_slid_item_default)
            setErrorImage(R.drawable.icon_slid_item_default)
        }
    }

    init {
        orientation = VERTICAL
        //初始化View
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_address_goods, this)
        goodsLayout = findViewById(R.id.ll_address_goods)
        moreGoodsLayout = findViewById(R.id.ll_address_goods_more)
        moreText = findViewById(R.id.v_address_goods_more)
        moreText.setOnClickListener {
            toggleMoreGoods()
        }
    }

    /**
     * Flips the selected flag and swaps only the wording in the existing label, so the count
     * suffix is kept: "展开(共5件)" becomes "收起(共5件)" and back.
     */
    private fun toggleMoreGoods() {
        val isShow = !moreText.isSelected
        moreGoodsLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        moreText.isSelected = isShow
        val showText = if (isShow) {
            moreText.text.toString().replace("展开", "收起")
        } else {
            moreText.text.toString().replace("收起", "展开")
        }
        moreText.text = showText
    }

    @SuppressLint("SetTextI18n")
    private fun addGoodsItem(parent: LinearLayout, item: GoodsBean) {
        // Inflated with attachToRoot false so the layout params of parent apply, then added
        // explicitly on the next line.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.order_detail_item_buy_goods, parent, false)
        parent.addView(view)
        val iconView = view.findViewById<ImageView>(R.id.iv_address_good_img)
        val titleView = view.findViewById<TextView>(R.id.tv_address_good_title)
        val priceView = view.findViewById<TextView>(R.id.tv_address_good_price)
        val numberView = view.findViewById<TextView>(R.id.tv_address_good_number)
        ImageLoader.with(context).display(iconView, item.getImageUrl(), uuImageConfigLazy)
        titleView.text = item.getTitle()
        // The price is wrapped in braces for TextStyler.formatBraceText, which also gets a 14sp
        // size, a color and 0.
        priceView.text = TextStyler.formatBraceText(
            context, "预估价  {¥" + item.getPrice() + "}",
            R.dimen.content_14sp, R.color.text_Color_1A1A1A, 0
        )
        numberView.text = "x${item.getNumber()}"
    }

    @SuppressLint("SetTextI18n")
    fun <T> bindProcess(process: AddressProcess<T>) {
        // With no shop bean the method returns before touching any view, so the previous goods
        // stay on screen.
        val shopBean = process.getShopBean() ?: return
        // Only the first list is cleared here; moreGoodsLayout is cleared only in the isShowMore
        // branch below and is otherwise just hidden.
        goodsLayout.removeAllViews()
        // 设置默认显示的商品
        val goodsCount = shopBean.goodsList.size
        // With 5 goods firstCount is 2 (indices 0 and 1); with 1 good it is 1; with an empty list
        // no item is added.
        val firstCount = min(goodsCount, MAX_GOODS_COUNT)
        for (i in 0 until firstCount) {
            addGoodsItem(goodsLayout, shopBean.goodsList[i])
        }
        val isShowMore = shopBean.goodsList.size > MAX_GOODS_COUNT
        // 是否显示更多商品
        moreGoodsLayout.visibility = if (isShowMore && moreText.isSelected) {
            VISIBLE
        } else {
            GONE
        }
        moreText.visibility = if (isShowMore) {
            VISIBLE
        } else {
            GONE
        }
        if (isShowMore) {
            // The label is rebuilt from the full list size, with the wording of the current state.
            moreText.text = (if (moreText.isSelected) "收起" else "展开") + "(共${shopBean.goodsList.size}件)"
            moreGoodsLayout.removeAllViews()
            // With 5 goods, indices 2 to 4 land here, while the label counts all 5, including the
            // two already shown.
            for (i in MAX_GOODS_COUNT until shopBean.goodsList.size) {
                addGoodsItem(moreGoodsLayout, shopBean.goodsList[i])
            }
        }
    }

    /**
     * MAX_GOODS_COUNT sets both how many goods show by default and the size above which the more
     * label appears.
     */
    companion object {
        // 最多显示的商品数
        const val MAX_GOODS_COUNT = 2
    }
}
