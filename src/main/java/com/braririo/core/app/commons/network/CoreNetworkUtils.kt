/*
 * Contract that answers whether the device has a connected network.
 */
package com.braririo.core.app.commons.network

interface CoreNetworkUtils {
    fun isInternetAvailable(): Boolean
}
