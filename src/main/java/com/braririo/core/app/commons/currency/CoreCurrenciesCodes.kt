/*
 * Currency codes the app offers; CoreCurrencyUtilsImpl finds each code's symbol by its ordinal.
 */
package com.braririo.core.app.commons.currency

enum class CoreCurrenciesCodes(val value: String) {
    EUR_CODE("EUR"),
    GBP_CODE("GBP"),
    USD_CODE("USD"),
    BRL_CODE("BRL"),
    MXN_CODE("MXN"),
    COP_CODE("COP"),
    ARS_CODE("ARS"),
    CLP_CODE("CLP"),
    PEN_CODE("PEN")
}
