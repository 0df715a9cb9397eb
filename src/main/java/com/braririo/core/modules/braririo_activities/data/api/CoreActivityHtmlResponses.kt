/*
 * Type aliases only: each name is the very class of the details module, so values pass between the
 * activities and details modules without conversion, and anything registered for the class applies
 * to the alias too.
 */
package com.braririo.core.modules.braririo_activities.data.api

import com.braririo.core.modules.braririo_activity_details.data.api.BraririoActivityPricesHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityCommentsHtmlResponse
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityProviderInfoHtmlResponse

/*
 * The activities module's names for the activity HTML responses.
 */

typealias CoreActivityHtmlPricesResponse = BraririoActivityPricesHtmlResponse

typealias CoreActivityHtmlCommentsResponse = CoreBraririoActivityCommentsHtmlResponse

typealias CoreActivityHtmlProviderInfoResponse = CoreBraririoActivityProviderInfoHtmlResponse
