package com.braririo.core.modules.sign_up.data

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The sign-up form; nothing in the app fills it yet.
 */

class CoreSignUpParams : CoreBaseModel()
