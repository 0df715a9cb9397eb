package com.braririo.core.modules.braririo_activities_offline.domain

import android.content.Context
import androidx.work.WorkerParameters
import com.braririo.core.CoreManager
import com.braririo.core.app.data.workers.CoreBaseWorker
import com.braririo.core.modules.braririo_activities.data.CoreAbsBraririoActivitiesRepository

/**
 * Abstract base worker for loading offline versions of braririo activities.
 *
 * This worker is responsible for fetching activities for a given language
 * and storing them locally using the provided repository.
 */
abstract class CoreAbsBraririoActivitiesOfflineWorker(context: Context, workerParams: WorkerParameters) :
    CoreBaseWorker(context, workerParams) {

    /**
     * These keys must match the ones used when building the input Data for this worker; a mismatch
     * reads as null.
     */
    companion object {
        /** Key for passing the language code as input data. */
        const val KEY_LANGUAGE = "KEY_LANGUAGE"
        /** Key for passing the base URL as input data. */
        const val KEY_BASE_URL = "KEY_BASE_URL"
    }

    /** The repository responsible for data loading and caching. Must be provided by subclasses. */
    abstract var repository: CoreAbsBraririoActivitiesRepository

    /**
     * Performs the background work of caching activities for offline access.
     *
     * Retrieves the language from the worker's input data, then invokes the
     * repository's [CoreAbsBraririoActivitiesRepository.loadOfflineActivities] method.
     * A result of 0 means success, 1 means error and any other value leads to a retry.
     *
     * @return The outcome of the work.
     */
    override fun doWork(): Result {
        // Language may be null here; it is logged first and then checked before the repository is
        // called.
        val language = this.inputData.getString(KEY_LANGUAGE)
        val baseUrl = this.inputData.getString(KEY_BASE_URL)!!

        CoreManager.logger.i("Offline", "BraririoActivitiesOfflineWorker doWork with language - $language")

        // Retrying cannot help when the input is missing, because WorkManager reruns with the same
        // input data, so this ends as failure.
        if (language == null) {
            CoreManager.logger.e("Offline", "BraririoActivitiesOfflineWorker doWork return FAILURE - Language cannot null")
            return Result.failure()
        }

        // Code 0 maps to success and 1 to failure; every other value, negative ones included, asks
        // WorkManager for a retry.
        return when (repository.loadOfflineActivities(this.inputData.getString(KEY_LANGUAGE)!!)) {
            CoreAbsBraririoActivitiesRepository.LOAD_SUCCESS -> {
                CoreManager.logger.i("Offline", "BraririoActivitiesOfflineWorker doWork return SUCCESS")
                Result.success()
            }
            1 -> {
                CoreManager.logger.e("Offline", "BraririoActivitiesOfflineWorker doWork return ERROR")
                Result.failure()
            }
            else -> {
                // A retry is rescheduled under the request's backoff policy, so this path can
                // repeat many times.
                CoreManager.logger.e("Offline", "BraririoActivitiesOfflineWorker doWork return RETRY")
                Result.retry()
            }
        }
    }
}
