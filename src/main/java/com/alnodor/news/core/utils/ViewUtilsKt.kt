/*
 * Extension helpers that map boolean flags to view visibility and read nullable collections.
 */
package com.alnodor.news.core.utils

import android.view.View

fun View.applyVisibility(isVisible: Boolean, isInvisible: Boolean = false) {
    // isVisible wins; otherwise isInvisible picks INVISIBLE over GONE.
    this.visibility = if (isVisible) View.VISIBLE else (if (isInvisible) View.INVISIBLE else View.GONE)
}

fun <T> Collection<T>?.sizeOrDefault(default: Int = 0): Int {
    return this?.size ?: default
}

fun <T> Collection<T>?.isNotEmpty(): Boolean {
    return !this.isNullOrEmpty()
}
