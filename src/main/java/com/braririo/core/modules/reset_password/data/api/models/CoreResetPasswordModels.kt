/*
 * Two types without fields: a CoreBaseModel for the request and a BaseResponse for the answer.
 */
package com.braririo.core.modules.reset_password.data.api.models

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.app.data.models.CoreBaseModel

/*
 * Request and answer of a password reset; nothing in the app uses them yet.
 */

class CoreResetPasswordParams : CoreBaseModel()

/**
 * Only the fields of BaseResponse can be read from it.
 */
class CoreResetPasswordResponse : BaseResponse()
