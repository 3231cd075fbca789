package com.dradevio.retrofit2.bean

/**
 * A request bean whose text the freight requests name [buildBody]; it is the bean's request text
 * ([BaseRequestBean.buildRequestBody]).
 */
abstract class BaseRequest : BaseRequestBean() {

    abstract fun buildBody(): String

    override fun buildRequestBody(): String = buildBody()
}
