/*
 * One-field wrappers; BraririoActivityHtmlDetailsResponse reads their html and turns an absent
 * wrapper into an empty string.
 */
package com.braririo.core.modules.braririo_activity_details.data.api

import com.braririo.core.app.data.models.CoreBaseModel

/*
 * The HTML of an activity's prices, comments and provider; CoreManager's Gson builds them from the
 * API's text or data.
 */

class BraririoActivityPricesHtmlResponse(val html: String) : CoreBaseModel()

class CoreBraririoActivityCommentsHtmlResponse(val html: String) : CoreBaseModel()

class CoreBraririoActivityProviderInfoHtmlResponse(val html: String) : CoreBaseModel()
