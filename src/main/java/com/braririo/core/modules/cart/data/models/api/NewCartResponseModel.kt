/*
 * Immutable Gson model for a new-cart response, mapping the JSON keys onto the properties that
 * CoreNewCartResponseModel declares.
 */
package com.braririo.core.modules.cart.data.models.api

import com.braririo.core.app.data.models.ItemCartModel
import com.braririo.core.modules.cart.data.api.CoreNewCartResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON "cart" key fills cartId, and all three values are also passed up to the parent
 * constructor.
 */
data class NewCartResponseModel(@SerializedName("cart")
                                @Expose
                                override val cartId: String,

                                @SerializedName("action")
                                @Expose
                                override val action: String,

                                @SerializedName("items")
                                @Expose
                                override val items: List<ItemCartModel>) : CoreNewCartResponseModel(cartId, action, items)
