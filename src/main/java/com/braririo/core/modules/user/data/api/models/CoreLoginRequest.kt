package com.braririo.core.modules.user.data.api.models

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The login form; nothing in the app fills it yet.
 */

class CoreLoginRequest : CoreBaseModel()
