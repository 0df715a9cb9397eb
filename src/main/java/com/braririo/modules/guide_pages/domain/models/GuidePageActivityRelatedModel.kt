package com.braririo.modules.guide_pages.domain.models

import com.braririo.app.data.models.BaseModel

/**
 * An activity a guide page recommends; slug is the end of the activity's urlRelative.
 */
class GuidePageActivityRelatedModel(var slug: String = "") : BaseModel()
