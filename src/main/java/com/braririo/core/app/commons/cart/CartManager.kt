/*
 * Process-wide cart state: a LiveData holding the current CartModel, mirrored as Gson JSON under
 * one preferences key. startCart fills it from storage. setCart and removeCart write storage first
 * and then publish, so observers and later reads agree with what is stored.
 */
package com.braririo.core.app.commons.cart

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.data.models.CartModel

/**
 * The user's cart (its id, pin and number of items), kept in the preferences so that it outlives
 * the app, and published to the screens that show its badge.
 */
object CartManager {

    private const val KEY_CART = "cart"

    /**
     * Starts as an empty CartModel, so observers receive one even before startCart runs.
     */
    private val cart = MutableLiveData(CartModel())

    val cartChanges: LiveData<CartModel> get() = cart

    /**
     * Loads the stored cart; CoreManager's preferences and Gson must be set.
     */
    fun startCart() {
        val json = CoreManager.sharedPreferences.preferences.getString(KEY_CART, null)
        // No stored JSON, or JSON that Gson reads as null, gives an empty cart. This sets value
        // directly, so it must run on the main thread.
        cart.value = json?.let { CoreManager.gson.fromJson(it, CartModel::class.java) } ?: CartModel()
    }

    fun getCart(): CartModel = cart.value ?: CartModel()

    /**
     * Stores the cart; null removes it.
     */
    fun setCart(newCart: CartModel?) {
        // removeCart returns Unit, so this line both removes the cart and returns.
        if (newCart == null) return removeCart()
        CoreManager.sharedPreferences.preferences.edit().putString(KEY_CART, CoreManager.gson.toJson(newCart)).apply()
        publish(newCart)
    }

    fun removeCart() {
        CoreManager.sharedPreferences.preferences.edit().remove(KEY_CART).apply()
        publish(CartModel())
    }

    private fun publish(newCart: CartModel) {
        // LiveData's setValue works only on the main thread; elsewhere postValue delivers later,
        // and only the last value posted before delivery reaches observers.
        if (Looper.myLooper() == Looper.getMainLooper()) cart.value = newCart else cart.postValue(newCart)
    }

    /**
     * Shows the number of items in the badge of a cart icon, white over a photo (expanded
     * header) or in the brand colour over a plain bar; an empty cart shows no badge.
     */
    fun badgeWithData(container: ViewGroup, isExpanded: Boolean) {
        val badge = container.findViewById<TextView>(R.id.tvTotalProductsCart) ?: return
        // The number is written even when the badge ends up hidden.
        val total = getCart().totalItems
        badge.text = total.toString()
        badge.visibility = if (getCart().isNotEmptyCart()) View.VISIBLE else View.GONE
        badge.setTextColor(ContextCompat.getColor(container.context, if (isExpanded) R.color.colorBraririo else R.color.white_100))
        badge.setBackgroundResource(if (isExpanded) R.drawable.bg_menu_badge_light else R.drawable.bg_menu_badge_default)
    }
}
