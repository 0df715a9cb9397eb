/*
 * Sends crash data to Firebase Crashlytics, or to logcat when the instance is created for tests.
 * The constructor is private, so getInstance hands out one shared instance for each isTest value.
 */
package com.braririo.core.app.commons.crashlytics

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Reports to Firebase Crashlytics; in tests it only writes to the log.
 */
class CrashlyticsImpl private constructor(private val isTest: Boolean) : Crashlytics {

    companion object {
        private val instances = mutableMapOf<Boolean, CrashlyticsImpl>()

        /**
         * getOrPut builds the instance on the first call for a flag and returns that same instance
         * afterwards.
         */
        fun getInstance(isTest: Boolean): CrashlyticsImpl = instances.getOrPut(isTest) { CrashlyticsImpl(isTest) }

        private const val TAG = "Crashlytics"
    }

    /**
     * Evaluated on every call, so Firebase is never touched when isTest is set.
     */
    private val firebase: FirebaseCrashlytics? get() = if (isTest) null else FirebaseCrashlytics.getInstance()

    override fun setUserId(id: String) {
        // The Firebase call yields Unit, never null, so the log after ?: runs only when firebase
        // is null.
        firebase?.setUserId(id) ?: Log.d(TAG, "userId=$id")
    }

    override fun setCustomKey(key: String, value: String) {
        firebase?.setCustomKey(key, value) ?: Log.d(TAG, "$key=$value")
    }

    override fun setCustomKey(key: String, value: Int) {
        firebase?.setCustomKey(key, value) ?: Log.d(TAG, "$key=$value")
    }

    override fun setCustomKey(key: String, value: Boolean) {
        firebase?.setCustomKey(key, value) ?: Log.d(TAG, "$key=$value")
    }

    override fun log(message: String) {
        firebase?.log(message) ?: Log.d(TAG, message)
    }

    override fun recordException(throwable: Throwable) {
        firebase?.recordException(throwable) ?: Log.e(TAG, throwable.message, throwable)
    }
}
