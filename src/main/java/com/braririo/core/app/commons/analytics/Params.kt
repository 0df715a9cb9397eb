/*
 * Fixed strings for analytics: AnalyticsImpl sends ContentType as CONTENT_TYPE, Category as
 * ITEM_CATEGORY, and CustomType as the event name.
 */
package com.braririo.core.app.commons.analytics

/**
 * Names of the analytics events' parameters.
 */
object Params {

    object Login {
        const val EMAIL = "email"
    }

    object Share {
        enum class ContentType(val value: String) {
            ACTIVITY("activity")
        }
    }

    object AddToCart {
        enum class Category(val value: String) {
            ACTIVITY("activity")
        }
    }

    enum class CustomType(val value: String) {
        LOG("log")
    }
}
