/*
 * Clients are cached per API class, base URL and device id, so repeated getInstance calls share
 * one Retrofit client and its OkHttp stack. Each client runs two interceptors in order: the first
 * sets the three headers on the outgoing request, the second rewrites JSON response bodies through
 * responseTreatment.
 */
package com.braririo.core.app.data.api.impl

import com.braririo.core.CoreManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API clients with Retrofit: JSON through CoreManager's Gson, LiveData results, and
 * every request marked with the app's user agent, the device's id and the app's package. Each
 * response body may be reshaped by the treatment set with withResponseTreatment before it is read.
 */
open class CoreApiManagerImpl(
    private val isDebug: Boolean,
    private val userAgent: String,
    private val deviceUserId: String,
    private val appPackageName: String
) : ApiManager {

    /**
     * Identity by default: the body is returned unchanged.
     */
    private var responseTreatment: (String, String, MediaType?) -> String = { _, body, _ -> body }
    /**
     * The key includes the device id, so the three-argument getInstance can build clients that
     * send a different id.
     */
    private val instances = mutableMapOf<Triple<Class<*>, String, String>, Any>()

    fun withResponseTreatment(treatment: (url: String, body: String, mediaType: MediaType?) -> String) {
        responseTreatment = treatment
        // The interceptor reads this field on every response, so clients already built pick up the
        // new treatment as well. The cache is still emptied, and the next getInstance builds fresh
        // clients.
        instances.clear()
    }

    /**
     * Uses the device id given to the constructor.
     */
    override fun <T> getInstance(clazz: Class<T>, baseUrl: String): T = getInstance(clazz, baseUrl, deviceUserId)

    @Suppress("UNCHECKED_CAST")
    fun <T> getInstance(clazz: Class<T>, baseUrl: String, deviceUserId: String): T = synchronized(instances) {
        instances.getOrPut(Triple(clazz, baseUrl, deviceUserId)) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(deviceUserId))
                .addConverterFactory(GsonConverterFactory.create(CoreManager.gson))
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
                .create(clazz) as Any
        } as T
    }

    private fun client(deviceUserId: String) = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .header(HEADER_DEVICE_ID, deviceUserId)
                    .header(HEADER_APP_PACKAGE, appPackageName)
                    .build()
            )
        }
        .addInterceptor(Interceptor { chain ->
            val response = chain.proceed(chain.request())
            val body = response.body() ?: return@Interceptor response
            val mediaType = body.contentType()
            // Only bodies whose subtype is exactly json are treated. application/json, with or
            // without a charset, passes; text/html or application/problem+json (subtype
            // "problem+json") come back unread.
            if (mediaType?.subtype() != "json") return@Interceptor response
            // string() consumes the body stream, which is why the response is rebuilt with a new
            // body made from the treated text.
            val treated = responseTreatment(chain.request().url().toString(), body.string(), mediaType)
            // Logs the URL and treated body only in debug.
            if (isDebug) CoreManager.logger.d("Api", "${chain.request().url()} -> $treated")
            response.newBuilder().body(ResponseBody.create(mediaType, treated)).build()
        })
        .build()

    companion object {
        // Names of the two custom headers every request carries.
        const val HEADER_DEVICE_ID = "X-Device-Id"
        const val HEADER_APP_PACKAGE = "X-App-Package"
    }
}
