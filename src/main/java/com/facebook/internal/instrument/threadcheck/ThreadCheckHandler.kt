package com.facebook.internal.instrument.threadcheck

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object ThreadCheckHandler {
    private val TAG = ThreadCheckHandler::class.java.canonicalName
    // Whether this instrumentation feature has been switched on
    private var enabled = false

    @JvmStatic
    fun enable() {
        enabled = true
    }
}
