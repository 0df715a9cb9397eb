/*
 * Wraps a result together with its Status; the companion factories fix which fields each state
 * carries.
 */
package com.braririo.core.app.domain.models

/**
 * A value with the state it was obtained in; data is null while loading and on most failures.
 */
data class CoreResource<out T>(val status: Status, val data: T?, val message: String?) {

    /**
     * Only SUCCESS counts, and SUCCESS with null data still returns true.
     */
    fun isSuccess() = status == Status.SUCCESS

    companion object {
        fun <T> success(data: T?): CoreResource<T> = CoreResource(Status.SUCCESS, data, null)

        /**
         * Loading may carry data that is already in hand.
         */
        fun <T> loading(data: T? = null): CoreResource<T> = CoreResource(Status.LOADING, data, null)

        /**
         * Plain ERROR may keep partial data, unlike the error kinds below.
         */
        fun <T> error(message: String?, data: T? = null): CoreResource<T> = CoreResource(Status.ERROR, data, message)

        /**
         * Network, database and unknown errors always carry null data.
         */
        fun <T> errorNetwork(message: String?): CoreResource<T> = CoreResource(Status.ERROR_NETWORK, null, message)

        fun <T> errorDb(message: String?): CoreResource<T> = CoreResource(Status.ERROR_DB, null, message)

        fun <T> errorUnknown(message: String? = null): CoreResource<T> = CoreResource(Status.ERROR_UNKNOWN, null, message)

        /**
         * The class only fixes the type of the resource.
         */
        @Suppress("UNUSED_PARAMETER")
        fun <T> errorUnknown(message: String?, clazz: Class<T>): CoreResource<T> = errorUnknown(message)
    }
}
