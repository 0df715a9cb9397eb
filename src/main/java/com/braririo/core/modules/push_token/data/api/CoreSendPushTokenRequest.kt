package com.braririo.core.modules.push_token.data.api

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The body of the push-token request; nothing in the app fills it yet.
 */

class CoreSendPushTokenRequest : CoreBaseModel()
