/*
 * Extends CoreBaseModel with no members of its own, as the app's model base.
 */
package com.braririo.app.data.models

import com.braririo.core.app.data.models.CoreBaseModel

open class BaseModel : CoreBaseModel()
