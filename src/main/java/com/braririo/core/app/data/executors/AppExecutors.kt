/*
 * Groups three executors so that callers pick a thread by the kind of work; each default can be
 * replaced through the constructor.
 */
package com.braririo.core.app.data.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The threads the app works on: one for the database, a pool for the network and the main thread.
 */
open class AppExecutors(
    private val diskIO: Executor = Executors.newSingleThreadExecutor(),
    private val networkIO: Executor = Executors.newFixedThreadPool(3),
    private val mainThread: Executor = MainThreadExecutor()
) {
    fun diskIO() = diskIO

    fun networkIO() = networkIO

    fun mainThread() = mainThread

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            // Posting queues the command on the main looper, so it runs later even when called
            // from the main thread.
            handler.post(command)
        }
    }
}
