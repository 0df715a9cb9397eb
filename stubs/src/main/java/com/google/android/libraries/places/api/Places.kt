/*
 * Stand-in for Google Places (com.google.android.libraries.places:places): the only versions
 * served need Jetpack Compose, Kotlin 2.4 and resources that Android 10's aapt does not take, and
 * the service itself is Google's. It keeps the API key it is initialised with.
 */
package com.google.android.libraries.places.api

import android.content.Context

object Places {

    var apiKey: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun isInitialized() = apiKey != null
}
