/*
 * Records named Firebase Performance traces through one lazily created instance. start opens a
 * trace and keeps it by name in mapTraces; stop ends it and removes it. When init ran in test mode
 * there is no Firebase handle, so both calls only log.
 */
package com.braririo.core.app.commons.performance

import com.google.firebase.FirebaseApp
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class PerformanceImpl : Performance {

    companion object {
        private lateinit var instance: PerformanceImpl

        fun getInstance(isTest : Boolean): PerformanceImpl {
            if (!::instance.isInitialized) {
                instance = PerformanceImpl()
                instance.init(isTest)
            }

            return instance
        }
    }

    private var performance: FirebasePerformance? = null
    private val mapTraces = mutableMapOf<String, Trace>()

    override fun init(isTest: Boolean) {
        // Firebase Performance is left unset in tests, so no traces are recorded
        if (!isTest) {
            performance = FirebaseApp.getInstance().get(FirebasePerformance::class.java) as FirebasePerformance
        }
    }

    override fun start(name: String) {
        super.start(name)
        performance?.newTrace(name)?.let {
            it.start()
            mapTraces[name] = it
        }
    }

    override fun stop(name: String) {
        super.stop(name)
        // filter builds a new map first, so removing from mapTraces inside forEach does not touch
        // the map being iterated; an unknown name does nothing.
        mapTraces.filter { (it.key == name) }.forEach {
            it.value.stop()
            mapTraces.remove(it.key)
        }
    }
}
