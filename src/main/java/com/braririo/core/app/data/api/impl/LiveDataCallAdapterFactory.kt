/*
 * Retrofit calls get for each interface method. Only LiveData return types are claimed, and the
 * adapter wraps each Call in a LiveData that enqueues it on first activation and posts the single
 * ApiResponse it produces.
 */
package com.braririo.core.app.data.api.impl

import androidx.lifecycle.LiveData
import com.braririo.core.app.data.api.responses.ApiResponse
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lets API interfaces return LiveData<ApiResponse<T>>: the call runs once, when the LiveData is
 * first observed, and delivers its response or its failure.
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // null lets Retrofit try its other call adapter factories for this method.
        if (getRawType(returnType) != LiveData::class.java) return null
        // E.g. for LiveData<ApiResponse<UserBody>> this gives ApiResponse<UserBody>; the next
        // unwrapping gives UserBody, the type the converter parses the body into.
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        // Fails with IllegalArgumentException when Retrofit sets up the method, e.g. for
        // LiveData<UserBody> or a raw ApiResponse.
        require(getRawType(responseType) == ApiResponse::class.java && responseType is ParameterizedType) {
            "LiveData results must be ApiResponse<T>"
        }
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, responseType))
    }

    private class LiveDataCallAdapter<T>(private val responseType: Type) : CallAdapter<T, LiveData<ApiResponse<T>>> {

        override fun responseType() = responseType

        override fun adapt(call: Call<T>): LiveData<ApiResponse<T>> = object : LiveData<ApiResponse<T>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                // Later activations do nothing, since a Call can be enqueued only once; a LiveData
                // is never retried.
                if (!started.compareAndSet(false, true)) return
                call.enqueue(object : Callback<T> {
                    // postValue works from whatever thread the callback runs on.
                    override fun onResponse(call: Call<T>, response: Response<T>) = postValue(ApiResponse(call, response))
                    override fun onFailure(call: Call<T>, t: Throwable) = postValue(ApiResponse(call, t))
                })
            }
        }
    }
}
