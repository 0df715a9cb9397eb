/*
 * Gson-mapped cart with an id, a pin and an item count, plus checks that both identifiers are set
 * and that such a cart holds items.
 */
package com.braririo.core.app.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CartModel (
        @SerializedName("cartId")
        @Expose
        val cartId: String = "",

        @SerializedName("cartPin")
        @Expose
        var cartPin: String = "",

        @SerializedName("totalItems")
        @Expose
        var totalItems: Int = 0
        ): CoreBaseModel() {

    fun isValid() = cartId.isNotEmpty() && cartPin.isNotEmpty()

    fun isNotEmptyCart() = isValid() && totalItems > 0
}
