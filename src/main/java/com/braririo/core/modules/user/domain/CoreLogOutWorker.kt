/*
 * Runs as a WorkManager job that clears the local session synchronously on the worker's thread.
 */
package com.braririo.core.modules.user.domain

import android.content.Context
import androidx.work.WorkerParameters

import com.braririo.core.CoreManager
import com.braririo.core.app.data.workers.CoreBaseWorker

/**
 * Ends the session on this device: the stored user goes, and with it the e-mail that crash
 * reports carry for the signed-in user.
 */
class CoreLogOutWorker(context: Context, workerParams: WorkerParameters) : CoreBaseWorker(context, workerParams) {

    override fun doWork(): Result {
        CoreManager.database.userDao.deleteAll()
        // Overwriting with an empty value stops later reports from carrying the former user's
        // address.
        CoreManager.crashlytics.setCustomKey("email", "")
        // Success is returned unconditionally, so a completed deletion is never retried.
        return Result.success()
    }
}
