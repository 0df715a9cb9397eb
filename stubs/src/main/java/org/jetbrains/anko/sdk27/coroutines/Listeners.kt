/*
 * Stand-in for Anko's onClick (org.jetbrains.anko.sdk27.coroutines, from anko-sdk27-coroutines,
 * which no registry serves), written from the screens' `view.onClick { ... }` calls.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

/**
 * Runs the handler with the clicked view on each click; Android delivers clicks on the main
 * thread. It takes the view's one click listener slot, replacing any earlier listener.
 */
fun View.onClick(handler: (v: View?) -> Unit) {
    // Runs the handler directly; Anko launches a coroutine instead.
    setOnClickListener { view -> handler(view) }
}
