package com.braririo.core.app.commons.permissions

/**
 * A runtime permission a screen asks for, by its Manifest.permission name.
 */
data class PermissionModel(val permission: String)
