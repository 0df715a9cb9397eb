/*
 * Declares a named-trace contract; the default start and stop only write a debug log.
 */
package com.braririo.core.app.commons.performance

import com.braririo.core.CoreManager

interface Performance {

    fun init(isTest: Boolean)

    fun start(name : String) {
        CoreManager.logger.d("Start new trace called $name")
    }

    fun stop(name : String) {
        CoreManager.logger.d("Start new trace called $name")
    }
}
