/*
 * Gson fills both fields from the "user" and "errors" keys; either one may be absent.
 */
package com.braririo.core.app.data.api.responses

import com.braririo.core.modules.user.data.models.CoreUserModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to login, sign-up and saving the user: the user, or the reasons it was refused.
 */
class CoreLoginResponse(
    @SerializedName("user")
    @Expose
    val userModel: CoreUserModel? = null,

    @SerializedName("errors")
    @Expose
    val errors: List<String>? = null
) : BaseResponse() {

    /**
     * A null list and an empty list both count as no errors.
     */
    fun hasErrors() = !errors.isNullOrEmpty()
}
