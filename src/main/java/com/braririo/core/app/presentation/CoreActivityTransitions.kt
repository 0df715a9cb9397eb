/*
 * Serializable so that a transition can be passed as an intent extra.
 */
package com.braririo.core.app.presentation

import java.io.Serializable

/**
 * How a screen enters: over the current one (MODAL) or beside it (BROTHER).
 */
enum class CoreActivityTransitions : Serializable {
    MODAL,
    BROTHER
}
