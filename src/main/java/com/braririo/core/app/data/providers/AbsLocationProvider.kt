/*
 * Base for location sources: start and stop are paired by the same callback object, and request
 * holds the provider's tuning.
 */
package com.braririo.core.app.data.providers

import android.location.Location

/**
 * Delivers the device's location fixes while started; Request tunes how often.
 */
abstract class AbsLocationProvider<Request : LocationProviderRequest> {

    abstract val request: Request

    abstract fun lastLocation(): Location?

    abstract fun start(onLocation: (Location) -> Unit)

    abstract fun stop(onLocation: (Location) -> Unit)
}
