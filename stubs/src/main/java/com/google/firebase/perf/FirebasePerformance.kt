/*
 * Stand-in for Firebase Performance (com.google.firebase:firebase-perf), which no registry
 * serves: traces measure their own duration and are kept in memory.
 */
package com.google.firebase.perf

import com.google.firebase.perf.metrics.Trace

class FirebasePerformance {

    /**
     * The real FirebasePerformance keeps no list of its traces.
     */
    val traces = mutableListOf<Trace>()

    fun newTrace(name: String): Trace = Trace(name).also { traces += it }
}
