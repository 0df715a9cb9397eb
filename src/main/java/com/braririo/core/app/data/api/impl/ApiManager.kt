/*
 * Callers pass an API interface class and its base URL and get back an implementation.
 */
package com.braririo.core.app.data.api.impl

/**
 * Builds the clients of the app's APIs.
 */
interface ApiManager {
    fun <T> getInstance(clazz: Class<T>, baseUrl: String): T
}
