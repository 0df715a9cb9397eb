/*
 * Turns add-to-cart input into a request and exposes the repository's result as LiveData.
 * setRequest builds an AddItemCartRequestModel and posts it into the request LiveData.
 * cartResponse switches to the repository's LiveData for each new request.
 */
package com.braririo.core.modules.cart.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.braririo.core.app.commons.currency.CoreCurrenciesCodes
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.cart.data.CoreCartRepository
import com.braririo.core.modules.cart.data.models.api.AddItemCartRequestModel

class AddItemCartViewModel : CoreBaseKtViewModel() {

    private val repository: CoreCartRepository = CoreCartRepository()
    private var request = MutableLiveData<AddItemCartRequestModel>()
    /**
     * Each new request value calls repository.addItemCart, and observers follow only the LiveData
     * from the latest call. Nothing runs until cartResponse has an active observer.
     */
    val cartResponse: LiveData<CoreResource<CartModel>> = Transformations.switchMap(request) { repository.addItemCart(it) }

    fun setRequest(activityId: Int,
                   productType: Int,
                   dateText: String,
                   timeText: String?,
                   passengers: MutableMap<Int, Int>,
                   currencyCode: String = CoreCurrenciesCodes.EUR_CODE.value) {

        // If no currency is given, the EUR code from CoreCurrenciesCodes is used.
        val model = buildAddItemCartRequest(activityId, productType, dateText, timeText, currencyCode, passengers)
        // postValue hands the value to the main thread, so this may be called from any thread. If
        // it is called twice before that dispatch, only the last model is delivered.
        request.postValue(model)
    }

    private fun buildAddItemCartRequest(activityId: Int,
                                        productType: Int,
                                        dateText: String,
                                        timeText: String?,
                                        currencyCode: String,
                                        passengers: MutableMap<Int, Int>): AddItemCartRequestModel {
        // Each setter writes its field into the same request instance before that instance is
        // returned.
        return AddItemCartRequestModel().apply {
            setActivityId(activityId)
            setProductType(productType)
            setDateText(dateText)
            setTimeText(timeText)
            setCurrencyCode(currencyCode)
            addPassengers(passengers)
        }
    }
}
