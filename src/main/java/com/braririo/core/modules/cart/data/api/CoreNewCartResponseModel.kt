package com.braririo.core.modules.cart.data.api

import com.braririo.core.app.data.api.responses.BaseResponse
import com.braririo.core.app.data.models.ItemCartModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The cart after an item was added (v1/cart/): its id, its page on the site ("/cart?p=<pin>",
 * the pin after "p=") and everything it holds. NewCartResponseModel reads another version of this
 * answer under its own JSON names, so these names must differ from its ones.
 */
open class CoreNewCartResponseModel(
    @SerializedName("cartId")
    @Expose
    open val cartId: String = "",

    @SerializedName("cartAction")
    @Expose
    open val action: String = "",

    @SerializedName("cartItems")
    @Expose
    open val items: List<ItemCartModel> = emptyList()
) : BaseResponse()
