package com.braririo.core.modules.newsletter.data.api.models

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The body of the newsletter campaign request; nothing in the app fills it yet.
 */

class CampaignRequestModel : CoreBaseModel()
