package params

import com.dradevio.retrofit2.bean.BaseRequestBean
import com.dradevio.retrofit2.bean.RequestBodyBuilder

/**
 * One page of the user's order list: page number and size, the list type (the tab's order state:
 * 0 waiting for payment, 1 for a rider, 3 under way, 10 done, -1 cancelled), the largest number
 * of days back, the filter chosen on the list (type and note), and an optional search keyword.
 */
class OrderListRequestParams(
    val pageIndex: Int,
    val pageSize: Int,
    val type: Int,
    val maxDays: Int,
    val selectType: Int,
    val selectNote: String?
) : BaseRequestBean() {

    private var keyword: String? = ""

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun buildRequestBody(): String {
        return RequestBodyBuilder(TAG)
            .add(pageIndex)
            .add(pageSize)
            .add(type)
            .add(maxDays)
            .add(selectType)
            .add(selectNote)
            .add(keyword)
            .toString()
    }

    companion object {
        const val TAG = "3004"
    }
}
