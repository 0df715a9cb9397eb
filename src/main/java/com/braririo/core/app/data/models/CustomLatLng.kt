package com.braririo.core.app.data.models

/**
 * A point on the map in degrees, free of any map library; the map screens turn it into their own
 * type (toLatLng).
 */
data class CustomLatLng(val latitude: Double, val longitude: Double)
