/*
 * A typealias adds no class: each name here is the shared Gson adapter itself, so this module and
 * other code share one class, and retargeting an alias changes every user in this module.
 */
package com.braririo.core.modules.activity_html_details.presentation

import com.braririo.core.app.commons.gson.CoreBraririoActivityCommentsHtmlGsonAdapter
import com.braririo.core.app.commons.gson.CoreBraririoActivityPricesHtmlGsonAdapter
import com.braririo.core.app.commons.gson.CoreBraririoActivityProviderInfoHtmlGsonAdapter

/*
 * The activity HTML details module's names for the activity HTML adapters.
 */

typealias CoreActivityHtmlPricesResponseAdapter = CoreBraririoActivityPricesHtmlGsonAdapter

typealias CoreActivityHtmlCommentsResponseAdapter = CoreBraririoActivityCommentsHtmlGsonAdapter

typealias CoreActivityHtmlProviderInfoResponseAdapter = CoreBraririoActivityProviderInfoHtmlGsonAdapter
