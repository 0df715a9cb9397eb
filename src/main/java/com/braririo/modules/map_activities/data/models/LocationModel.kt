package com.braririo.modules.map_activities.data.models

import com.braririo.app.data.models.BaseModel

/**
 * A position of the device, in degrees.
 */
class LocationModel(val latitude: Double, val longitude: Double) : BaseModel()
