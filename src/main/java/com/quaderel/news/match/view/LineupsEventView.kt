/*
 * Holds placement data for one lineup event marker: a home or away place, an x/y position and an
 * event position index. It draws nothing of its own. Both coordinates are set together through
 * setPosition and are read-only from outside.
 */
package com.quaderel.news.match.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout

class LineupsEventView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context,
    attrs,
    defStyleAttr
) {

    companion object{
        const val EVENT_RIGHT_TOP = 1
        const val EVENT_RIGHT_BOTTOM = 2

        const val PLACE_HOME = "home"
        const val PLACE_AWAY = "away"
    }

    private var mPlace: String? = null
    var positionX: Int = 0
        private set
    var positionY: Int = 0
        private set

    var eventPosition: Int = 0
        set(value) {
            // Values outside 0 to 3 are ignored and the previous value is kept; for example, 5
            // leaves eventPosition unchanged.
            if (value !in 3 downTo 0){
                return
            }
            field = value
        }

    fun setPosition(x: Int, y: Int){
        positionX = x
        positionY = y
    }

    fun setPlace(place: String?){
        mPlace = place
    }

    fun isAway(): Boolean {
        // A null or empty place gives false, and so does "home" or any other text.
        return !TextUtils.isEmpty(mPlace) && mPlace == PLACE_AWAY
    }
}
