package com.braririo.core.modules.booking_activity_detail.data.model

/**
 * The errors an API answer reports, one message each.
 */
class CoreBookingErrorsModel : ArrayList<String>()

/**
 * A supplier's e-mail addresses.
 */
class ProviderEmailsModel : ArrayList<String>()
