package com.braririo.core.modules.braririo_activity_details.data.api

import com.braririo.core.app.data.api.responses.BaseResponse

/*
 * An activity's page data; nothing in the app reads it yet.
 */

class CoreBraririoActivityResponseModel : BaseResponse()
