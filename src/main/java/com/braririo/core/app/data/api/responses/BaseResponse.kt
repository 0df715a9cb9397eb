package com.braririo.core.app.data.api.responses

import com.braririo.core.app.data.models.CoreBaseModel

/**
 * Base of the API response bodies.
 */
open class BaseResponse : CoreBaseModel()
