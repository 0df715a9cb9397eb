package com.braririo.core.modules.auth.data.api.models

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The body of the auth-protected booking lists; nothing in the app fills it yet.
 */

class CoreAuthRequest : CoreBaseModel()
