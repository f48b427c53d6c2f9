/*
 * Refuses every drag, so the AppBarLayout cannot be dragged by touching it directly.
 */
package com.quaderel.news.match.activity

import com.google.android.material.appbar.AppBarLayout

class NoDragBehavior : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return false
    }
}
