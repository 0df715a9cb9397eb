/*
 * Each entry carries the number found in a booking's voucherType; a number without an entry, such
 * as 1, matches none of them.
 */
package com.braririo.core.modules.booking_activity_detail.data.model

/**
 * How the voucher is shown on the day (the booking's "voucher" value): printed, the provider's own
 * voucher, or the provider's PDF.
 */
enum class PrintVoucherInfoType(val type: Int) {
    PRINTED(2),
    PROVIDER(3),
    OWN_PDF(4)
}
