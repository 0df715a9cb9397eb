/*
 * Builds request parameters as a map with string keys. Each setter puts one named entry,
 * setTimeText and addPassengers add entries only for usable values, and toString serialises the
 * whole map to JSON with coreGson.
 */
package com.braririo.core.modules.availability_activity.data.model.api

import com.braririo.core.app.commons.coreGson
import java.io.Serializable

/**
 * Calling a setter again replaces the earlier value under the same key, because every setter uses
 * put.
 */
open class CoreAvailabilityActivityRequestModel : HashMap<String, Any?>(), Serializable {
    fun setProductType(productType: Int) {
        put("productType", productType)
    }

    fun setDateText(dateText: String) {
        put("date", dateText)
    }

    fun setTimeText(timeText: String?) {
        // Left-pads four-character times with a zero
        val time = timeText
            ?.let {
                // "9:30" becomes "09:30". "10:30" passes unchanged, and null leaves "time" out,
                // since a query map takes no null values.
                if (it.length == 4) {
                    "0$it"
                } else {
                    it
                }
            }

        if (time != null) put("time", time)
    }

    fun setCurrencyCode(currencyCode: String) {
        put("currency", currencyCode)
    }

    fun addPassengers(passengers: Map<Int, Int>) {
        // Adds one key per passenger type, made of "nP" plus the map key, and skips zero or
        // negative counts, so {1: 2, 3: 0} adds only nP1 = 2.
        passengers.forEach { entry ->
            if (entry.value > 0) {
                put("nP${entry.key}", entry.value)
            }
        }
    }

    override fun toString(): String {
        return coreGson.toJson(this)
    }
}
