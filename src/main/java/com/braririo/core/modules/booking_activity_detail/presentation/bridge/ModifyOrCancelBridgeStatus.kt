/*
 * Each entry keeps its lowercase string, "modify" or "cancel", in value, apart from the entry's
 * own name.
 */
package com.braririo.core.modules.booking_activity_detail.presentation.bridge

/**
 * What the manage-booking page reports back through its bridge ("KEY_MODIFY_OR_CANCEL"): the
 * booking was changed or cancelled.
 */
enum class ModifyOrCancelBridgeStatus(val value: String) {
    MODIFY("modify"),
    CANCEL("cancel")
}
