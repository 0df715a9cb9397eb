/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which this build
 * does not take: it keeps the user id, custom keys, log lines and recorded exceptions in memory,
 * where a report would send them.
 */
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    var userId: String? = null
        private set
    val customKeys = linkedMapOf<String, Any>()
    val logs = mutableListOf<String>()
    val recordedExceptions = mutableListOf<Throwable>()

    fun setUserId(id: String) {
        userId = id
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun setCustomKey(key: String, value: Int) {
        customKeys[key] = value
    }

    fun setCustomKey(key: String, value: Boolean) {
        customKeys[key] = value
    }

    fun log(message: String) {
        logs += message
    }

    fun recordException(throwable: Throwable) {
        // Kept only in this list, while Firebase Crashlytics writes a non-fatal report that it
        // sends to Firebase.
        recordedExceptions += throwable
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
