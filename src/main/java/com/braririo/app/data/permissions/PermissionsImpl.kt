/*
 * Checks and asks for runtime permissions through the AndroidX compat helpers. request asks only
 * for the permissions not yet granted and reports whether it asked. That tells the caller whether
 * an answer will reach the activity's permission result callback under requestCode.
 */
package com.braririo.app.data.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.braririo.core.app.commons.permissions.PermissionModel
import com.braririo.core.app.commons.permissions.Permissions

class PermissionsImpl : Permissions {

    override fun isGranted(context: Context, permission: PermissionModel) =
        ContextCompat.checkSelfPermission(context, permission.permission) == PackageManager.PERMISSION_GRANTED

    override fun request(activity: Activity, requestCode: Int, vararg permissions: PermissionModel): Boolean {
        val missing = permissions.filterNot { isGranted(activity, it) }.map { it.permission }
        // When all are granted, or none were given, no dialog is shown and the result is false.
        if (missing.isEmpty()) return false
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        return true
    }
}
