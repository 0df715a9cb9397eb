/*
 * Symbols are paired with CoreCurrenciesCodes by position, so both enums must list the currencies
 * in the same order.
 */
package com.braririo.core.app.commons.currency

/**
 * One symbol per currency, each distinct, so that a symbol names its currency.
 */
enum class CoreCurrenciesSymbols(val value: String) {
    EUR_SYMBOL("€"),
    GBP_SYMBOL("£"),
    USD_SYMBOL("US$"),
    BRL_SYMBOL("R$"),
    MXN_SYMBOL("MX$"),
    COP_SYMBOL("COL$"),
    ARS_SYMBOL("AR$"),
    CLP_SYMBOL("CLP$"),
    PEN_SYMBOL("S/")
}
