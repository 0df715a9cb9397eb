/*
 * Unlike ApiBoundResource, the query stays a source, so every change the database reports is
 * transformed again and replaces the value.
 */
package com.braririo.core.app.data.bound_resources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.braririo.core.app.data.executors.AppExecutors
import com.braririo.core.app.domain.models.CoreResource

/**
 * Follows a database query: LOADING first, then each new result transformed on the disk executor.
 * A query that finds nothing, or a transformation that fails, gives ERROR_DB.
 */
abstract class DbBoundResource<DbType, ResultType>(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<CoreResource<ResultType>>()

    init {
        result.value = CoreResource.loading()
        // Called from the base constructor, before the subclass's own properties are set. The
        // query is observed only while result is.
        result.addSource(loadRequestDataFromDb()) { data ->
            appExecutors.diskIO().execute {
                val value = try {
                    if (data == null) CoreResource.errorDb("No data")
                    else CoreResource.success(transformResultFromDb(data))
                } catch (e: Exception) {
                    CoreResource.errorDb<ResultType>(e.message)
                }
                // The result goes back to the main thread for setValue.
                appExecutors.mainThread().execute { result.value = value }
            }
        }
    }

    protected abstract fun loadRequestDataFromDb(): LiveData<DbType>

    /**
     * May return null for data it cannot map.
     */
    protected abstract fun transformResultFromDb(data: DbType): ResultType?

    fun asLiveData(): LiveData<CoreResource<ResultType>> = result
}
