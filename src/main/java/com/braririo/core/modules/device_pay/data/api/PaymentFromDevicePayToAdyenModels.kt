/*
 * Two empty types: a request body built on CoreBaseModel and an answer built on BaseResponse.
 */
package com.braririo.core.modules.device_pay.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.app.data.models.CoreBaseModel

/*
 * Google Pay's token handed to Adyen, and Adyen's answer; nothing in the app uses them yet.
 */

class PaymentFromDevicePayToAdyenRequestModel : CoreBaseModel()

/**
 * Has no fields of its own, so only what BaseResponse carries can be read.
 */
class PaymentFromDevicePayToAdyenResponseModel : BaseResponse()
