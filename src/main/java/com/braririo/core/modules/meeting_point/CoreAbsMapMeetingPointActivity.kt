package com.braririo.core.modules.meeting_point

import com.braririo.core.app.data.models.CustomLatLng
import com.google.android.gms.maps.model.LatLng

/**
 * LatLng clamps latitude to -90..90 and wraps longitude into -180..180.
 */
internal fun CustomLatLng.toLatLng():LatLng{
    return LatLng(latitude, longitude)
}
