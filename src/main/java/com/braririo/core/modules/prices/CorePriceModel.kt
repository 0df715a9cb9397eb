/*
 * Gson reads one number per currency key, and a currency missing from the JSON stays 0.0.
 * inCurrency uppercases the code before matching, so inCurrency("mxn") gives mxn.
 */
package com.braririo.core.modules.prices

import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One amount per currency the app shows. Stored embedded in its activity's row, one column per
 * currency under the field's prefix (minPrice_eur, officialPrice_usd, ...).
 */
class CorePriceModel : CoreBaseModel() {

    /**
     * This is also what inCurrency returns for any code it does not list, such as an empty or
     * misspelled one.
     */
    @Expose
    @SerializedName("eur")
    var eur: Double = 0.0

    @Expose
    @SerializedName("usd")
    var usd: Double = 0.0

    @Expose
    @SerializedName("gbp")
    var gbp: Double = 0.0

    @Expose
    @SerializedName("brl")
    var brl: Double = 0.0

    @Expose
    @SerializedName("mxn")
    var mxn: Double = 0.0

    @Expose
    @SerializedName("ars")
    var ars: Double = 0.0

    @Expose
    @SerializedName("cop")
    var cop: Double = 0.0

    @Expose
    @SerializedName("clp")
    var clp: Double = 0.0

    /**
     * A new currency needs both a field here and a branch in inCurrency; without the branch its
     * code reads euros.
     */
    @Expose
    @SerializedName("pen")
    var pen: Double = 0.0

    /**
     * The amount in the currency of the code ("EUR", "usd", ...); an unknown code gives euros.
     */
    fun inCurrency(code: String): Double = when (code.uppercase()) {
        "USD" -> usd
        "GBP" -> gbp
        "BRL" -> brl
        "MXN" -> mxn
        "ARS" -> ars
        "COP" -> cop
        "CLP" -> clp
        "PEN" -> pen
        else -> eur
    }
}
