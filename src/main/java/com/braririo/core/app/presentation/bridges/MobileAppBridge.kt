/*
 * Parses each JSON message from the page with CoreManager.gson and passes the result to the
 * matching listener, moving the call to the main thread first. Both methods run on the thread the
 * page calls from, so only the parsing happens there.
 */
package com.braririo.core.app.presentation.bridges

import android.app.Activity
import android.webkit.JavascriptInterface
import com.braririo.core.CoreManager
import com.braririo.core.app.data.models.CartModel
import com.braririo.core.app.presentation.web_views.default_web_view.CoreDefaultWebView
import com.google.gson.JsonParseException

/**
 * The object the site's pages reach as "mobileApp": they report the cart each time it changes
 * and, in the booking flow, each step they reach, both as JSON. The pages call it off the main
 * thread; the listeners run on the main thread (through the activity, or the web view when there
 * is none). A message that is not valid JSON is logged and dropped.
 */
class MobileAppBridge(
    private val activity: Activity?,
    private val webView: CoreDefaultWebView,
    onCartChanged: (CartModel?) -> Unit,
    onEvent: (BridgeDataModel) -> Unit = {}
) {

    private val cartListener = onCartChanged
    private val eventListener = onEvent

    /**
     * The cart, {"cartId", "cartPin", "totalItems"}; "null" or empty when the site has none.
     */
    @JavascriptInterface
    fun onCartChanged(cart: String?) {
        // Gson gives null for an empty text or the literal null, so a missing cart reaches the
        // listener as null.
        val model = try {
            CoreManager.gson.fromJson(cart.orEmpty(), CartModel::class.java)
        } catch (e: JsonParseException) {
            return dropped(cart)
        }
        onMainThread { cartListener(model) }
    }

    /**
     * A booking step, {"step", "date"}.
     */
    @JavascriptInterface
    fun onEvent(event: String?) {
        val model = try {
            CoreManager.gson.fromJson(event.orEmpty(), BridgeDataModel::class.java)
        } catch (e: JsonParseException) {
            return dropped(event)
        } ?: return
        onMainThread { eventListener(model) }
    }

    private fun dropped(message: String?) = CoreManager.logger.e("mobileApp: unreadable message $message")

    private fun onMainThread(block: () -> Unit) {
        // Without an activity, the web view's own queue runs the block on its UI thread.
        if (activity != null) activity.runOnUiThread(block) else webView.post(block)
    }
}
