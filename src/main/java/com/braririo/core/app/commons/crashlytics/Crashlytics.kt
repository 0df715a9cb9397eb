/*
 * Crash-reporting contract covering a user id, typed custom keys, breadcrumb messages and caught
 * exceptions.
 */
package com.braririo.core.app.commons.crashlytics

interface Crashlytics {
    fun setUserId(id: String)
    fun setCustomKey(key: String, value: String)
    fun setCustomKey(key: String, value: Int)
    fun setCustomKey(key: String, value: Boolean)
    fun log(message: String)
    fun recordException(throwable: Throwable)
}
