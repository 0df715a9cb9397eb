/*
 * The untagged methods forward to the tagged ones with DEFAULT_TAG, so each level writes to logcat
 * in one place.
 */
package com.braririo.core.app.commons.logger

import android.util.Log

/**
 * Writes to logcat; messages without a tag go under DEFAULT_TAG.
 */
class LoggerImpl : Logger {
    override fun d(message: String) = d(DEFAULT_TAG, message)
    override fun i(message: String) = i(DEFAULT_TAG, message)
    override fun e(message: String) = e(DEFAULT_TAG, message)
    /**
     * The braces discard the Int that Log returns, matching the interface's Unit.
     */
    override fun d(tag: String, message: String) { Log.d(tag, message) }
    override fun i(tag: String, message: String) { Log.i(tag, message) }
    override fun e(tag: String, message: String) { Log.e(tag, message) }

    companion object {
        const val DEFAULT_TAG = "Braririo"
    }
}
