/*
 * Defines the shared contract for reading a remote configuration value by key and converting it
 * into a given class. A value can be read in two ways: as an observable LiveData of CoreResource,
 * or through a Listener callback.
 */
package com.braririo.core.app.data.api.remote_config

import androidx.lifecycle.LiveData

import com.braririo.core.app.domain.models.CoreResource
import com.braririo.kosmo.then

/**
 * Subclasses provide the fetch and parse, and inherit the error text and fetch interval.
 */
abstract class AbsApiRemoteConfig {

    /**
     * Error text that subclasses use when a failed fetch has no exception message.
     */
    protected val unknownError = "Unknown Error"

    /**
     * Callback target for getValueBackground, with one method for success and one for failure.
     */
    interface Listener {
        /**
         * Receives the parsed value wrapped in a CoreResource.
         */
        fun <T> addCompleteListener(data: CoreResource<T>)
        /**
         * Receives the error wrapped in a CoreResource.
         */
        fun <T>addErrorListener(data: CoreResource<T>)
    }

    /**
     * Returns a LiveData that receives exactly one CoreResource when the fetch finishes.
     */
    abstract fun <T> getValue(
        key: String,
        clazzSuccessful: Class<T>
    ): LiveData<CoreResource<T>>

    /**
     * Returns nothing and reports the outcome through the listener instead.
     */
    abstract fun <T> getValueBackground(
        key: String,
        clazzSuccessful: Class<T>,
        listener: Listener
    )


    // Minimum fetch interval in seconds
    protected val cacheExpiration: Long get() = true.then(10800L) ?: 10L
}
