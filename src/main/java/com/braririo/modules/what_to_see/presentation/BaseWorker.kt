/*
 * Abstract WorkManager Worker that adds nothing and passes context and parameters straight
 * through.
 */
package com.braririo.modules.what_to_see.presentation

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

abstract class BaseWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams)
