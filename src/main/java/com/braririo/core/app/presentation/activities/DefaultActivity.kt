/*
 * Activity base that handles common chores between onCreate and onDestroy. onCreate sets the
 * layout through setupLayout and then calls setup. onStart reports the current connection and
 * registers a default-network callback that onStop removes, so the connection hooks fire only
 * while the activity is started. withPermissions stores the location permissions, asks for any
 * that are missing, and starts the shared location provider once any of them is granted. onDestroy
 * stops the provider with the same callback instance.
 */
package com.braririo.core.app.presentation.activities

import android.location.Location
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.LayoutRes
import com.airbnb.deeplinkdispatch.DeepLink
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.permissions.PermissionModel
import com.braririo.core.app.presentation.AbsActivity
import java.io.Serializable

/**
 * A screen that shows activityLayout, then runs setup(). It offers a loading overlay, the error
 * messages, typed access to the extras and the deep link it was opened with, hooks for the
 * connection coming and going, and location fixes once the permissions asked with
 * withPermissions are granted.
 */
abstract class DefaultActivity : AbsActivity() {

    @get:LayoutRes
    open val activityLayout: Int = 0

    abstract fun setup()

    private var loadingView: View? = null
    private var locationPermissions: List<PermissionModel> = emptyList()
    /**
     * One instance for the activity's whole life, so stop in onDestroy matches the key that start
     * stored.
     */
    private val onLocation: (Location) -> Unit = { locationChanged(it) }
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()
        setup()
    }

    open fun setupLayout() {
        setContentView(activityLayout)
    }

    // region Loading and errors

    fun setLoading(isLoading: Boolean) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        // Repeated true calls add no second overlay; false removes the overlay if it is present.
        if (isLoading && loadingView == null) {
            loadingView = FrameLayout(this).apply {
                // Clickable so that touches on the overlay do not reach the content below.
                isClickable = true
                setBackgroundResource(R.color.loading_background)
                // The spinner sits centred at its own size over a full-screen background.
                addView(ProgressBar(context), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }.also { content.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        } else if (!isLoading) {
            loadingView?.let { content.removeView(it) }
            loadingView = null
        }
    }

    fun isLoading() = loadingView != null

    open fun showUnknownError() {
        Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show()
    }

    open fun showNetworkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show()
    }

    // endregion

    // region Extras

    open fun extrasContainsKey(key: String): Boolean = intent.extras?.containsKey(key) == true

    fun getExtra(key: String): Serializable? = intent.getSerializableExtra(key)

    /**
     * The default applies when the extra is missing or null.
     */
    fun getExtraString(key: String, default: String? = null): String? = intent.getStringExtra(key) ?: default

    fun getExtraInt(key: String, default: Int): Int = intent.getIntExtra(key, default)

    /**
     * A Long extra, or a numeric String one; 0 when absent.
     */
    fun getExtraLong(key: String): Long = when (val value = intent.extras?.get(key)) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    fun isDeepLink(): Boolean = intent.getBooleanExtra(DeepLink.IS_DEEP_LINK, false)

    fun getDeepLinkUri(): String? = intent.getStringExtra(DeepLink.URI)

    // endregion

    // region Connection

    open fun onInternetAvailable() {}

    open fun onInternetNotAvailable() {}

    override fun onStart() {
        super.onStart()
        // The current state is reported once on every start, before the callback is registered.
        if (CoreManager.networkUtils.isInternetAvailable()) onInternetAvailable() else onInternetNotAvailable()
        val callback = object : ConnectivityManager.NetworkCallback() {
            // Network callbacks arrive off the main thread, so the hooks are posted to the UI
            // thread.
            override fun onAvailable(network: Network) = runOnUiThread { onInternetAvailable() }
            override fun onLost(network: Network) = runOnUiThread { onInternetNotAvailable() }
        }
        // Registered on each start and unregistered in onStop, so each registration pairs with
        // exactly one removal.
        getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(callback)
        networkCallback = callback
    }

    override fun onStop() {
        networkCallback?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        networkCallback = null
        super.onStop()
    }

    // endregion

    // region Permissions and location

    /**
     * Asks for the permissions not granted yet; location fixes reach locationChanged once the
     * location permissions are granted.
     */
    fun withPermissions(vararg permissions: PermissionModel) {
        locationPermissions = permissions.toList()
        // When request returns false, location starts now; otherwise onRequestPermissionsResult
        // starts it.
        if (!CoreManager.permissions.request(this, REQUEST_PERMISSIONS, *permissions)) startLocation()
    }

    open fun locationChanged(location: Location) {}

    private fun startLocation() {
        // Any one granted permission is enough; with none granted, nothing starts.
        if (locationPermissions.any { CoreManager.permissions.isGranted(this, it) }) {
            CoreManager.locationProvider.start(onLocation)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant results are not read here; startLocation checks the permissions itself.
        if (requestCode == REQUEST_PERMISSIONS) startLocation()
    }

    override fun onDestroy() {
        // Runs even if location never started.
        CoreManager.locationProvider.stop(onLocation)
        super.onDestroy()
    }

    // endregion

    companion object {
        /**
         * Request code that ties the permission result to withPermissions.
         */
        private const val REQUEST_PERMISSIONS = 1400
    }
}
