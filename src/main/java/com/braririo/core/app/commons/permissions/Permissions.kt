/*
 * Contract for checking and requesting runtime permissions given as PermissionModel.
 */
package com.braririo.core.app.commons.permissions

import android.app.Activity
import android.content.Context

interface Permissions {
    /**
     * Answers for one permission in the given context.
     */
    fun isGranted(context: Context, permission: PermissionModel): Boolean

    /**
     * Asks for the permissions not granted yet; false when all are granted already.
     */
    fun request(activity: Activity, requestCode: Int, vararg permissions: PermissionModel): Boolean
}
