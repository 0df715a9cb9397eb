/*
 * Adds an item to the cart through the token-protected API. The cart id is read from CartManager
 * before the call. The cart in the answer is written back to CartManager, so the next call adds to
 * that same cart.
 */
package com.braririo.core.modules.cart.data

import androidx.lifecycle.LiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.commons.cart.CartManager
import com.braririo.core.app.data.api.CoreApiBraririo
import com.braririo.core.app.data.bound_resources.TokenApiBoundResource
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.data.repositories.CoreBaseRepository
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.modules.cart.data.api.CoreNewCartResponseModel
import com.braririo.core.modules.cart.data.models.api.AddItemCartRequestModel

/**
 * For example, an answer with cartId "c9", action "/cart?p=X7" and three items becomes
 * CartModel("c9", "X7", 3). An action without "p=" gives an empty pin.
 */
class CoreCartRepository : CoreBaseRepository() {

    /**
     * Adds the item to the user's cart (CartManager's), or to a new cart when there is none yet,
     * and keeps the cart that comes back in CartManager.
     */
    fun addItemCart(request: AddItemCartRequestModel): LiveData<CoreResource<CartModel>> {
        // The id is read once, when the resource is built, and it decides which endpoint the
        // request goes to.
        val cartId = CartManager.getCart().cartId
        // TokenApiBoundResource supplies the authorization passed to createApiCall. It then turns
        // the answer into the cart through transformResultFromApi.
        return object : TokenApiBoundResource<CoreNewCartResponseModel, CartModel>(CoreManager.executors) {
            /**
             * An empty id means there is no cart yet, so the API creates one. Otherwise the item
             * goes into the known cart.
             */
            override fun createApiCall(api: CoreApiBraririo, authorization: String) =
                if (cartId.isEmpty()) api.addItemCart(authorization, request)
                else api.addItemCartToExistingCart(authorization, cartId, request)

            // The pin is the "p" of the cart's page, "/cart?p=<pin>".
            override fun transformResultFromApi(it: CoreNewCartResponseModel) =
                CartModel(it.cartId, it.action.substringAfter("p=", ""), it.items.size).also { cart -> CartManager.setCart(cart) }
        }.asLiveData()
    }
}
