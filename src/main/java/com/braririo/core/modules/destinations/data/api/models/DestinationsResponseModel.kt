package com.braririo.core.modules.destinations.data.api.models

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * The destinations list; nothing in the app reads it yet.
 */

class DestinationsResponseModel : BaseResponse()
