package com.facebook.internal.instrument.d

import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object a {
    private val b = a::class.java.canonicalName
    // Whether this instrumentation feature has been switched on
    private var c = false

    @JvmStatic
    fun a() {
        c = true
    }
}
