package com.milanix.paotui.customer.asyn.net

import android.content.Context
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.netlib.core.ResponseCode
import com.dradevio.retrofit2.bean.RequestBodyBuilder
import com.milanix.paotui.customer.bean.CityConfigRequest

/**
 * Loads a city's configuration for the React Native order pages (tag [TAG]; fields: city id,
 * city name, district, the version the app keeps). The answer's Body, as text, is [resultData].
 */
class CityConfigTask(
    context: Context?,
    showDialog: Boolean,
    listener: NetCallbacks.Listener?
) : NetTask(context, showDialog, true, "", null) {

    /** The configuration the server answered, as JSON text; null until it answers. */
    var resultData: String? = null
        private set

    init {
        callback = object : NetCallbacks.NetCallback {
            override fun onSuccess(connection: Any?, code: NetResult.ResponseCode?) {
                listener?.onSuccess(connection, code)
            }

            override fun onFailure(connection: Any?, code: NetResult.ResponseCode?) {
                listener?.onFailure(connection, code)
            }

            override fun onCancel(connection: Any?) {
                listener?.onCancel(connection)
            }
        }
    }

    fun execute(request: CityConfigRequest) {
        send(
            RequestBodyBuilder(TAG)
                .add(request.cityId)
                .add(request.cityName)
                .add(request.county)
                .add(request.version)
                .toString()
        )
    }

    override fun parseResponse(mCode: ResponseCode): ResponseCode {
        if (mCode.isSuccess) {
            resultData = bodyOf(mCode).toString()
        }
        return super.parseResponse(mCode)
    }

    companion object {
        const val TAG = "1207"
    }
}
