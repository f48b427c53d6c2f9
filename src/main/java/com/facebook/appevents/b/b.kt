package com.facebook.appevents.b

import android.content.Context
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object b {
    @JvmStatic
    fun a(context: Context) {
        // Returns at once when crashshield.a.a reports this class; throwables are passed to it
        // instead of propagating.
        if (com.facebook.internal.instrument.crashshield.a.a(b::class.java)) return
        try {
            val cls = "com.android.billingclient.api.Purchase"
            h.a(cls) ?: return
            val billingClient = c.a(context) ?: return
            if (c.a().get()) {
                val skuType = "inapp"
                if (e.b()) {
                    // Both branches end in a(); e.b() only picks which call on billingClient is
                    // used.
                    billingClient.a(skuType) { b() }
                } else {
                    billingClient.b(skuType) { c() }
                }
            }
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.a.a(t, b::class.java)
        }
    }

    @JvmStatic
    private fun b() {
        if (com.facebook.internal.instrument.crashshield.a.a(b::class.java)) return
        try {
            a()
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.a.a(t, b::class.java)
        }
    }

    @JvmStatic
    private fun c() {
        if (com.facebook.internal.instrument.crashshield.a.a(b::class.java)) return
        try {
            a()
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.a.a(t, b::class.java)
        }
    }

    private fun a() {
        if (com.facebook.internal.instrument.crashshield.a.a(this)) return
        try {
            e.a(c.b(), c.c())
            // Cleared only after e.a returns; if e.a throws, c.b() keeps its contents.
            c.b().clear()
        } catch (t: Throwable) {
            com.facebook.internal.instrument.crashshield.a.a(t, this)
        }
    }
}
