package com.braririo.core.app.data.models

import java.io.Serializable

/**
 * Base of the models; Serializable so that screens can pass them in intents.
 */
open class CoreBaseModel : Serializable
