/*
 * Stand-in for Firebase Performance's Trace (com.google.firebase:firebase-perf), which no registry
 * serves: it measures the time between start and stop.
 */
package com.google.firebase.perf.metrics

class Trace(val name: String) {

    private var startedAt = 0L
    var durationMillis = 0L
        private set

    fun start() {
        startedAt = System.currentTimeMillis()
    }

    fun stop() {
        // This only measures, while a real Firebase trace is also sent once it stops.
        durationMillis = System.currentTimeMillis() - startedAt
    }
}
