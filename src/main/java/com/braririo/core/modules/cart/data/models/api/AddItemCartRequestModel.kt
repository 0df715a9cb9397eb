/*
 * Concrete add-item cart request with no members beyond CoreAddItemCartRequestModel.
 */
package com.braririo.core.modules.cart.data.models.api

import com.braririo.core.modules.cart.data.api.CoreAddItemCartRequestModel

class AddItemCartRequestModel : CoreAddItemCartRequestModel()
