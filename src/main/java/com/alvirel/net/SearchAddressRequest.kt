package com.alvirel.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.bean.AddressPhoneParam
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.asyn.net.NetTask
import com.milanix.paotui.customer.model.SearchResultItem
import param.AddressSearchParam

/**
 * The user's addresses of several kinds (each an [AddressSearchParam]) whose contact phone is
 * the one given, through the address list request ([LoadTask.TAG][com.milanix.paotui.customer.asyn.net.LoadTask.TAG]).
 */
class SearchAddressRequest(
    context: Context?,
    callback: NetCallbacks.NetCallback?
) : NetTask(context, false, true, "", callback) {

    private var resultList: MutableList<SearchResultItem> = ArrayList()

    fun getResultList(): MutableList<SearchResultItem> = resultList

    /** The kinds are sent together; page, size, province and city are the first param's. */
    fun request(params: Array<AddressSearchParam>, phoneParam: AddressPhoneParam) {
        val first = params.firstOrNull() ?: return
        send(
            RequestBodyBuilder(com.milanix.paotui.customer.asyn.net.LoadTask.TAG)
                .add(params.joinToString("|") { it.type.toString() })
                .add(first.pageIndex).add(first.pageSize)
                .add(first.provinceName).add(first.cityName)
                .add(phoneParam.getPhone())
                .toString()
        )
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            resultList = AddressRequest.parseList(bodyOf(mCode))
        }
        return super.parseResponse(mCode)
    }
}
