/*
 * Asks the system ConnectivityManager, reached through CoreManager's context, about the active
 * network.
 */
package com.braririo.core.app.commons.network

import android.content.Context
import android.net.ConnectivityManager
import com.braririo.core.CoreManager

class CoreNetworkUtilsImpl : CoreNetworkUtils {

    @Suppress("DEPRECATION")
    override fun isInternetAvailable(): Boolean {
        val manager = CoreManager.contextLambda().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, which == true turns into false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
