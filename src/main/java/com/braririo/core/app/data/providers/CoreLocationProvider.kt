/*
 * Wraps LocationManager as one provider per application context. Each callback passed to start
 * gets its own LocationListener, registered with every enabled provider except the passive one.
 * The listeners map ties the two together so that stop can unregister it.
 */
package com.braririo.core.app.data.providers

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Locations from the platform's network and GPS providers. Callers hold the location permission.
 */
class CoreLocationProvider private constructor(private val context: Context) : AbsLocationProvider<CoreLocationProvider.Request>() {

    class Request : LocationProviderRequest {
        /**
         * Metres the device must move between updates; it is read on each start, so a change
         * affects only later starts.
         */
        var smallestDisplacement = 10f
            private set

        override fun setSmallDisplacement(displacement: Float) {
            smallestDisplacement = displacement
        }
    }

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Keyed by the callback object itself, so stop must get the same instance that start got.
     */
    private val listeners = mutableMapOf<(Location) -> Unit, LocationListener>()

    override val request = Request()

    private val providers get() = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }

    @SuppressLint("MissingPermission")
    override fun lastLocation(): Location? = try {
        // The newest fix by its time wins; the result is null when no provider has a fix or
        // permission is missing.
        providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }

    @SuppressLint("MissingPermission")
    override fun start(onLocation: (Location) -> Unit) {
        // A callback that is already started is ignored, so it never gets a second listener.
        if (listeners.containsKey(onLocation)) return
        val listener = LocationListener { onLocation(it) }
        try {
            providers.forEach {
                // At most one update every 5000 ms, delivered on the main looper.
                manager.requestLocationUpdates(it, 5000L, request.smallestDisplacement, listener, Looper.getMainLooper())
            }
            listeners[onLocation] = listener
            lastLocation()?.let(onLocation)
        } catch (e: SecurityException) {
            // Undoes any providers already registered; the callback is not stored, so a later
            // start tries again.
            manager.removeUpdates(listener)
        }
    }

    override fun stop(onLocation: (Location) -> Unit) {
        listeners.remove(onLocation)?.let { manager.removeUpdates(it) }
    }

    companion object {
        private var instance: CoreLocationProvider? = null

        /**
         * A new instance is built when the application context differs; otherwise the one instance
         * is reused.
         */
        fun getInstance(context: Context): CoreLocationProvider =
            instance?.takeIf { it.context === context.applicationContext }
                ?: CoreLocationProvider(context.applicationContext).also { instance = it }
    }
}
