/*
 * The values of CoreResource.status; the error values tell apart where a failure came from.
 */
package com.braririo.core.app.domain.models

/**
 * State of a CoreResource: loading, a result, or the kind of failure.
 */
enum class Status {
    LOADING,
    SUCCESS,
    ERROR,
    ERROR_NETWORK,
    ERROR_DB,
    ERROR_UNKNOWN,
    CANCEL,
    MODIFY
}
