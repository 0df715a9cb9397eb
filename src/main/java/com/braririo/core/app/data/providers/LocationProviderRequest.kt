/*
 * Declares one setter that takes a Float displacement for a location provider request.
 */
package com.braririo.core.app.data.providers

interface LocationProviderRequest {
    fun setSmallDisplacement(displacement: Float)
}
