/*
 * Holds an access token string and its expiry time, and passes both to the CoreAuthTokenModel base
 * constructor.
 */
package com.braririo.core.modules.auth.data

import com.braririo.core.modules.location_activity.data.models.CoreAuthTokenModel
import org.joda.time.LocalDateTime

@Deprecated("Remove if not used")
data class AuthTokenModel(
    override val token: String,
    override val expiresIn: LocalDateTime
) : CoreAuthTokenModel(token, expiresIn)
