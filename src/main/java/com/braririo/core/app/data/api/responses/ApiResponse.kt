/*
 * Two constructors turn Retrofit's two callback outcomes into one shape. isNetworkError separates
 * transport failures from HTTP error answers.
 */
package com.braririo.core.app.data.api.responses

import retrofit2.Call
import retrofit2.Response

/**
 * The outcome of one API call: the body of a successful response, or the HTTP code and message of
 * a failed one. A call that never got a response has code 0.
 */
class ApiResponse<T> private constructor(
    val code: Int,
    val body: T?,
    val errorMessage: String,
    val isNetworkError: Boolean
) {

    /**
     * On failure the error body text is used when it is not blank; otherwise the status message is
     * used, e.g. a 404 with an empty body gives the status line's text.
     */
    constructor(@Suppress("UNUSED_PARAMETER") call: Call<T>?, response: Response<T>) : this(
        response.code(),
        response.body(),
        if (response.isSuccessful) "" else response.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: response.message(),
        false
    )

    /**
     * E.g. a SocketTimeoutException with no message gives "SocketTimeoutException" and counts as a
     * network error, since it is an IOException.
     */
    constructor(@Suppress("UNUSED_PARAMETER") call: Call<T>?, error: Throwable) : this(
        0, null, error.message ?: error.javaClass.simpleName, error is java.io.IOException
    )

    /**
     * Code 0 never counts as success. A 204 counts as success but carries a null body.
     */
    val isSuccessful: Boolean get() = code in 200..299
}
