/*
 * The core URL utilities with StringsTextsUtils as the type argument, adding no members.
 */
package com.braririo.app.commons.url_utils

import com.braririo.app.commons.string_utils.StringsTextsUtils
import com.braririo.core.app.commons.url.CoreUrlUtilsImpl

class UrlUtilsImpl : CoreUrlUtilsImpl<StringsTextsUtils>()
