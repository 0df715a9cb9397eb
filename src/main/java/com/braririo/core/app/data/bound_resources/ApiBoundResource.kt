/*
 * A subclass supplies the call and the mapping, and consumers read asLiveData. The call itself
 * starts only once result is observed, because the call's LiveData is only a source of result.
 */
package com.braririo.core.app.data.bound_resources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.app.domain.models.CoreResource

/**
 * Runs one API call and delivers LOADING, then the transformed body or the error. The
 * transformation runs on the disk executor.
 */
abstract class ApiBoundResource<ApiType, ResultType>(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<CoreResource<ResultType>>()

    init {
        // setValue must run on the main thread, so these resources are built there.
        result.value = CoreResource.loading()
        // Runs inside the base constructor, before any property initialiser of the subclass has
        // run.
        val apiResponse = createApiCall()
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            val body = response.body
            when {
                // A successful response with a null body, e.g. a 204, takes the else branch: an
                // error with an empty message.
                response.isSuccessful && body != null -> appExecutors.diskIO().execute {
                    val value = try {
                        CoreResource.success(transformResultFromApi(body))
                    } catch (e: Exception) {
                        CoreResource.errorUnknown<ResultType>(e.message)
                    }
                    // The result goes back to the main thread because it is set with setValue.
                    appExecutors.mainThread().execute { result.value = value }
                }
                response.isNetworkError -> result.value = CoreResource.errorNetwork(response.errorMessage)
                else -> result.value = CoreResource.error(response.errorMessage)
            }
        }
    }

    protected abstract fun createApiCall(): LiveData<ApiResponse<ApiType>>

    protected abstract fun transformResultFromApi(it: ApiType): ResultType

    fun asLiveData(): LiveData<CoreResource<ResultType>> = result
}
