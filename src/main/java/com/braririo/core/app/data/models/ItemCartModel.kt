package com.braririo.core.app.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One booking in a cart: the activity, its product type, date and time, how many people and what
 * they pay.
 */
class ItemCartModel(
    @SerializedName("activityId")
    @Expose
    val activityId: Int = 0,

    @SerializedName("productType")
    @Expose
    val productType: Int = 0,

    @SerializedName("date")
    @Expose
    val date: String = "",

    @SerializedName("time")
    @Expose
    val time: String? = null,

    @SerializedName("people")
    @Expose
    val people: Int = 0,

    @SerializedName("totalPrice")
    @Expose
    val totalPrice: Double = 0.0,

    @SerializedName("currency")
    @Expose
    val currency: String = ""
) : CoreBaseModel()
