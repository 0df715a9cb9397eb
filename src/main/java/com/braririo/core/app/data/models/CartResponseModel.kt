/*
 * Gson-mapped cart reply with an optional cart, an action path and messages, plus helpers for the
 * item count, the action without its language prefix, and the pin after "p=".
 */
package com.braririo.core.app.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CartResponseModel : CoreBaseModel() {
    @SerializedName("cart")
    @Expose
    var cart: CartModel? = null

    @SerializedName("action")
    @Expose
    var action: String? = null

    @SerializedName("urlButton")
    @Expose
    var urlButton: String? = null

    @SerializedName("messageSuccess")
    @Expose
    var messageSuccess: String? = null

    @SerializedName("reqId")
    @Expose
    var reqId: String? = null

    @SerializedName("errors")
    @Expose
    var errors = emptyArray<String>()

    /**
     * True when the action is missing or empty, the cart or its count is missing, or the count is
     * zero or below.
     */
    val isEmpty: Boolean
        get() = action.isNullOrEmpty() || cart?.totalItems?.let { it <= 0 } ?: true

    fun getNumberOfCartItems() = cart?.totalItems ?: 0

    fun getCartAction(): String {
        // Each call writes the trimmed path back into action, so "/es/cart" becomes "/cart" for
        // later reads too.
        if (action?.isNotEmpty() == true) {
            // Strips the leading language segment from the action path
            action?.let { a ->
                when {
                    a.startsWith("/es/") -> action =  a.replaceFirst("/es".toRegex(), "")
                    a.startsWith("/en/") -> action =  a.replaceFirst("/en".toRegex(), "")
                    a.startsWith("/fr/") -> action =  a.replaceFirst("/fr".toRegex(), "")
                    a.startsWith("/it/") -> action =  a.replaceFirst("/it".toRegex(), "")
                    a.startsWith("/pt/") -> action =  a.replaceFirst("/pt".toRegex(), "")
                }
            }
        }
        return action ?: ""
    }

    /**
     * If action lacks "p=", substringAfter returns the whole action.
     */
    fun getCartPin() = action?.substringAfter("p=") ?: ""
}
