/*
 * Plugs the app's repository into the shared offline worker and provides enqueue to start it. The
 * worker receives the language and base URL as input data under KEY_LANGUAGE and KEY_BASE_URL.
 */
package com.braririo.modules.braririo_activities.domain

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.braririo.core.CoreManager
import com.braririo.core.modules.braririo_activities.data.CoreAbsBraririoActivitiesRepository
import com.braririo.core.modules.braririo_activities_offline.domain.CoreAbsBraririoActivitiesOfflineWorker

/**
 * Downloads the city's activities in the background into the app's database.
 */
class BraririoActivitiesOfflineWorker(context: Context, workerParams: WorkerParameters) :
    CoreAbsBraririoActivitiesOfflineWorker(context, workerParams) {

    /**
     * Each worker instance builds its own repository.
     */
    override var repository: CoreAbsBraririoActivitiesRepository = BraririoActivitiesRepository()

    companion object {
        /** The unique work of a language is named WORK_NAME + language. */
        const val WORK_NAME = "braririo_activities_offline_"

        /**
         * Enqueues the download of the activities in language, unless one is already waiting or
         * running; a failed download is retried with WorkManager's backoff.
         */
        fun enqueue(context: Context, language: String) {
            val input = Data.Builder()
                .putString(KEY_LANGUAGE, language)
                .putString(KEY_BASE_URL, CoreManager.urlUtils.getBaseUrl())
                .build()
            val request = OneTimeWorkRequest.Builder(BraririoActivitiesOfflineWorker::class.java).setInputData(input).build()
            // Under KEEP, a second enqueue for a language whose work is still pending or running
            // is ignored. Finished work does not block a new request. For example, two calls with
            // "en" share the name "braririo_activities_offline_en". Different languages run
            // independently.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME + language, ExistingWorkPolicy.KEEP, request)
        }
    }
}
