/*
 * Runs in a fixed order. onCreate calls onCreateFragment, where a subclass records its layout and
 * permissions; onCreateView inflates that layout; onViewCreated finds the permissions still
 * missing and either calls setupLayout with true or asks the user. The user's answer arrives in
 * onRequestPermissionsResult, which then calls setupLayout. Subclasses override setupLayout rather
 * than onViewCreated.
 */
package com.braririo.core.app.presentation.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braririo.core.app.commons.permissions.PermissionModel

/**
 * A fragment that declares its layout and permissions in onCreateFragment(), then builds its views
 * in setupLayout(), once: at once when the permissions are granted, else with the user's answer to
 * the request for the missing ones (permissionsReady tells whether all were granted).
 */
abstract class CoreBaseFragment : Fragment() {

    @LayoutRes
    private var layoutId = 0
    /**
     * Holds PermissionModel values; only their permission strings are checked and requested.
     */
    private var permissions: List<PermissionModel> = emptyList()

    val baseActivity: AppCompatActivity get() = requireActivity() as AppCompatActivity

    /**
     * True once the fragment has been shown in an activity, even after it has left it.
     */
    var wasAttached = false
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        wasAttached = true
    }

    open fun onCreateFragment() {}

    fun withViews(@LayoutRes layout: Int) {
        layoutId = layout
    }

    fun withPermissions(vararg permissions: PermissionModel) {
        // Replaces any earlier list instead of adding to it.
        this.permissions = permissions.toList()
    }

    open fun setupLayout(view: View, layoutInflater: LayoutInflater, permissionsReady: Boolean) {}

    /**
     * Called when the fragment's page comes into view.
     */
    open fun onBecomesVisible() {}

    open fun onBackPressed() {
        baseActivity.onBackPressed()
    }

    /**
     * Lists the permission strings not yet granted. With no permissions declared the result is
     * empty, so setupLayout runs at once with true.
     */
    private fun missingPermissions() = permissions.map { it.permission }.filter {
        requireContext().checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateFragment()
    }

    /**
     * Without a layout from withViews, Fragment's own onCreateView is used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (layoutId != 0) inflater.inflate(layoutId, container, false)
        else super.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val missing = missingPermissions()
        if (missing.isNotEmpty()) requestPermissions(missing.toTypedArray(), REQUEST_PERMISSIONS)
        else setupLayout(view, layoutInflater, true)
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val root = view
        // The request code separates this fragment's request from any other. When the view is
        // already gone, setupLayout is skipped. permissionsReady is worked out from the current
        // grants, not from grantResults.
        if (requestCode == REQUEST_PERMISSIONS && root != null) {
            setupLayout(root, layoutInflater, missingPermissions().isEmpty())
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 1500
    }
}
