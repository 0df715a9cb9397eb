/*
 * Sends events to Firebase Analytics, or to Logcat when isTest is set. There is one instance per
 * isTest value. The FirebaseAnalytics handle is fetched lazily, so a test instance never touches
 * Firebase.
 */
package com.braririo.core.app.commons.analytics

import android.os.Bundle
import android.util.Log
import com.braririo.core.CoreManager
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs events to Firebase Analytics; in tests it only writes them to the log.
 */
class AnalyticsImpl private constructor(private val isTest: Boolean) : Analytics {

    companion object {
        /**
         * Holds at most two entries, keyed by isTest.
         */
        private val instances = mutableMapOf<Boolean, AnalyticsImpl>()

        fun getInstance(isTest: Boolean): AnalyticsImpl = instances.getOrPut(isTest) { AnalyticsImpl(isTest) }
    }

    private val firebase: FirebaseAnalytics? by lazy {
        // Needs CoreManager's context lambda at first use, not at construction.
        if (isTest) null else FirebaseAnalytics.getInstance(CoreManager.contextLambda())
    }

    private fun log(event: String, params: Bundle) {
        // logEvent returns Unit, never null, so the log line is written only when firebase is
        // null; setUserId below works the same way.
        firebase?.logEvent(event, params) ?: Log.d("Analytics", "$event $params")
    }

    override fun setUserId(id: String) {
        firebase?.setUserId(id) ?: Log.d("Analytics", "userId=$id")
    }

    override fun logLoginEvent(method: String) =
        log(FirebaseAnalytics.Event.LOGIN, Bundle().apply { putString(FirebaseAnalytics.Param.METHOD, method) })

    override fun logShare(url: String, contentType: Params.Share.ContentType) =
        log(FirebaseAnalytics.Event.SHARE, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, url)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType.value)
        })

    override fun logAddToCart(category: Params.AddToCart.Category, activityName: String, activityUrl: String) =
        log(FirebaseAnalytics.Event.ADD_TO_CART, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category.value)
            putString(FirebaseAnalytics.Param.ITEM_NAME, activityName)
            putString(FirebaseAnalytics.Param.ITEM_ID, activityUrl)
        })

    /**
     * The custom type's value is the event name, for example "log" for LOG, with event sent as
     * ITEM_NAME and value as VALUE.
     */
    override fun send(type: Params.CustomType, event: String, value: Int) =
        log(type.value, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, event)
            putInt(FirebaseAnalytics.Param.VALUE, value)
        })
}
