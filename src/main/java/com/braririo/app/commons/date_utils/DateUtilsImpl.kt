/*
 * Takes all its behaviour from CoreDateUtilsImpl and adds no members.
 */
package com.braririo.app.commons.date_utils

import com.braririo.core.app.commons.date.CoreDateUtilsImpl

class DateUtilsImpl : CoreDateUtilsImpl()
