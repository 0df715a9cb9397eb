/*
 * Logging contract for debug, info and error levels, with or without a tag.
 */
package com.braririo.core.app.commons.logger

interface Logger {
    fun d(message: String)
    fun i(message: String)
    fun e(message: String)
    fun d(tag: String, message: String)
    fun i(tag: String, message: String)
    fun e(tag: String, message: String)
}
