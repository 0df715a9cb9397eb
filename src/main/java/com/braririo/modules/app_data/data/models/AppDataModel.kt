package com.braririo.modules.app_data.data.models

import com.braririo.app.data.models.BaseModel

/**
 * What the app knows about its own use: whether this is the first launch.
 */
class AppDataModel(val isFirstTimeLaunch: Boolean) : BaseModel()
