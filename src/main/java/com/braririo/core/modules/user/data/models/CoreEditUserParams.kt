package com.braririo.core.modules.user.data.models

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The user data to save; nothing in the app fills it yet.
 */

class CoreEditUserParams : CoreBaseModel()
