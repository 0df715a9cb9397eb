/*
 * Takes all its behaviour from CoreCurrencyUtilsImpl and adds no members.
 */
package com.braririo.app.commons.currency_utils

import com.braririo.core.app.commons.currency.CoreCurrencyUtilsImpl

class CurrencyUtilsImpl : CoreCurrencyUtilsImpl()
