/*
 * Chains two calls with switchMap: the token call's result decides which LiveData result listens
 * to. The real call starts only after a token arrives, and only while result is observed.
 */
package com.braririo.core.app.data.bound_resources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.data.api.CoreApiBraririo
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.modules.location_activity.data.api.CoreAuthTokenRequestModel
import com.braririo.kosmo.string
import java.io.IOException

/**
 * An ApiBoundResource for the booking API (CoreApiBraririo), whose calls need a token: it first
 * asks v1/auth/ for one with the app's credentials, then makes the call with "Bearer <token>".
 * A failed token request is the result.
 */
abstract class TokenApiBoundResource<ApiType, ResultType>(appExecutors: AppExecutors) :
    ApiBoundResource<ApiType, ResultType>(appExecutors) {

    // Runs from the parent's constructor, so it reads nothing of this class's state.
    final override fun createApiCall(): LiveData<ApiResponse<ApiType>> {
        // Client for the booking API at the configured base URL.
        val api = CoreManager.apiManager.getInstance(CoreApiBraririo::class.java, CoreManager.urlUtils.apiUrl)
        val credentials = CoreAuthTokenRequestModel(string(R.string.api_braririo_username), string(R.string.api_braririo_password))
        return Transformations.switchMap(api.getToken(credentials)) { token ->
            val body = token.body
            if (token.isSuccessful && body != null) {
                // E.g. a token "abc" gives the header value "Bearer abc".
                createApiCall(api, "Bearer ${body.token}")
            } else {
                // The error type carries the failure's kind into ApiBoundResource. E.g. a 401
                // token answer with body "bad credentials" gives an IllegalStateException, so code
                // 0 and no network error, and the result is CoreResource.error("bad credentials").
                // A timeout gives an IOException and the result is errorNetwork.
                val error = if (token.isNetworkError) IOException(token.errorMessage) else IllegalStateException(token.errorMessage)
                // Holds the failure from the start, so switchMap passes it on at once.
                MutableLiveData(ApiResponse<ApiType>(null, error))
            }
        }
    }

    /**
     * authorization is the full header value, scheme included.
     */
    protected abstract fun createApiCall(api: CoreApiBraririo, authorization: String): LiveData<ApiResponse<ApiType>>
}
