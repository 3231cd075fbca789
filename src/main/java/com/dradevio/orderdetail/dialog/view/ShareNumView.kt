/*
 * Combines a number row, an address block and a caption into one view that can be saved as a
 * picture. bindModel passes the model's serviceIcon characters to ItemShareNumView, the model
 * itself to ItemShareAddressView, and a random caption to the text view. saveAsImage then renders
 * the whole view to a bitmap with the map SDK's BitmapDescriptorFactory and writes it to a .png
 * file in the save directory. Call bindModel before saveAsImage so that the picture holds the
 * order's data.
 */
package com.dradevio.orderdetail.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.alvirel.common.FileUtil
import com.milanix.paotui.customer.model.OrderModel
import com.dradevio.orderdetail.R
import java.io.File
import java.util.Random

class ShareNumView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var numView: ItemShareNumView? = null
    private var addressView: ItemShareAddressView? = null
    private var textView: TextView? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_share_num, this)
        bindViews()
    }

    private fun bindViews() {
        numView = findViewById(R.id.item_share_num)
        addressView = findViewById(R.id.item_share_address)
        textView = findViewById(R.id.share_text)
    }

    private val textNotes: CharSequence
        get() {
            val strings = arrayOf(
                """
     帮送鲜花
     爱情不多等1秒
     """.trimIndent(),
                """
     帮送文件
     掌握打工人的职场秘籍
     """.trimIndent(),
                """
     懒癌犯了吗
     小蜂跑腿帮你 快递送上门
     """.trimIndent(),
                """
     帮买咖啡
     开启元气满满的一天
     """.trimIndent(),
                """
     办事排队叫小蜂跑腿
     省时省力 更高效
     """.trimIndent(),
                """
     家里狗子要遛嘛
     小蜂跑腿铲屎官来了
     """.trimIndent(),
                """
     游戏缺个陪玩的
     小蜂跑腿带上“王者”
     """.trimIndent()
            )
            val random = Random()
            // nextInt(7) yields 0 to 6, which matches the seven captions; every read of this
            // property draws a new one.
            return strings[random.nextInt(7)]
        }

    /**
     * 将该界面保存为图片，并保存于本地
     */
    fun saveAsImage(): File? {
        // 获取当前视图对应的bitmap
        val bitmapDescriptor = BitmapDescriptorFactory.fromView(this)
        // Stays null when no descriptor is produced, and in that case nothing is written.
        var result: File? = null
        if (bitmapDescriptor != null) {
            val bitmap = bitmapDescriptor.bitmap
            // The file name is fixed, so each save replaces the previous picture.
            result = File(FileUtil.getSaveDir(context), "receiveCode1.png")
            if (result.exists()) {
                result.delete()
            }
            FileUtil.saveBitmap(
                context, bitmap, result.absolutePath,
                100
            )
            // The descriptor is recycled only after its bitmap has been written out.
            bitmapDescriptor.recycle()
        }
        return result
    }

    fun bindModel(model: OrderModel?) {
        numView?.setNumber(
            context,
            model?.serviceIcon.orEmpty()
        )
        // A null model makes setOrderModel return at once, so the address block keeps its old
        // text.
        addressView?.setOrderModel(model)
        textView?.text = textNotes
    }
}
