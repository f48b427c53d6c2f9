/*
 * Keeps the ad slots of a list in sorted parallel arrays: pending slots as keys (list positions)
 * paired with values, and placed slots as sortedIndices, positions and the Ad objects.
 * createPositions builds the first pending slots from fixed positions and a repeating interval.
 * insertAd moves a pending slot into the placed arrays, and removeRange turns placed ads back into
 * pending slots. shiftUp and shiftDown keep both sets in step when content items are added or
 * removed, and the lookup methods convert between list positions and content values by counting
 * placed ads. Each array holds at most 200 entries, and every binary search relies on the arrays
 * staying ascending.
 */
package com.admob.core

import com.admob.core.positioning.AdPositioning

open class AdPositionTable private constructor(array: IntArray) {

    companion object {
        fun createEmpty(): AdPositionTable {
            return AdPositionTable(IntArray(0))
        }

        /*
         * Create position table
         */
        fun createPositions(adPositioning: AdPositioning.AdMobConfig, specialArray: List<Int>): AdPositionTable {
            val intervals = adPositioning.fixedPositions
            val betweenCount = adPositioning.interval
            // An interval of Int.MAX_VALUE means fixed positions only, so the table holds exactly
            // those; otherwise it is filled up to 200 entries.
            val size = if (betweenCount == Int.MAX_VALUE) intervals.size else 200
            val positions = IntArray(size)
            var i = 0
            var last = 0
            for (iterator in intervals) {
                // Each fixed position is reduced by the number of fixed positions before it, then
                // pushed past special values; fixed [1, 4] with no specials gives 1 and 3.
                last = skipSpecial(iterator - i, specialArray)
                positions[i++] = last
            }

            while (i < size) {
                // Later slots follow the last one at a step of betweenCount - 1, so interval 3
                // after 3 gives 5, 7, 9 and so on; with no fixed positions the first slot is
                // betweenCount - 1.
                last = skipSpecial(last + betweenCount - 1, specialArray)
                positions[i++] = last
            }
            return AdPositionTable(positions)
        }

        /**
         * Returns the first value at or above i that is not in specialArray, recursing once per
         * consecutive special value; specials [5, 6] turn 5 into 7.
         */
        private fun skipSpecial(i: Int, specialArray: List<Int>): Int {
            var i = i
            if (specialArray.contains(i)) {
                i = skipSpecial(i + 1, specialArray)
            }
            return i
        }

        /**
         * Returns the index of the first element equal to value, or the insertion point when value
         * is absent, by walking left from whichever match the binary search hit.
         */
        private fun findLowerBound(arr: IntArray, len: Int, value: Int): Int {
            val index = searchIndex(arr, 0, len, value)
            if (index < 0)
                return index.inv()

            val v = arr[index]
            var low = index
            while (low >= 0 && arr[low] == v) {
                low--
            }
            return low + 1
        }

        /**
         * Returns the index just past the last element equal to value, or the insertion point when
         * absent, which is the count of elements less than or equal to value.
         */
        private fun findUpperBound(arr: IntArray, len: Int, value: Int): Int {
            val idx = searchIndex(arr, 0, len, value)
            if (idx < 0)
                return idx.inv()


            val intArray = arr[idx]
            var low = idx
            while (low < len && arr[low] == intArray) {
                low++
            }
            return low
        }

        /**
         * Binary search over [low, high) of an ascending array; returns a matching index, or the
         * bitwise inverse of the insertion point (always negative) when not found.
         */
        private fun searchIndex(arr: IntArray, low: Int, high: Int, value: Int): Int {
            var low = low
            var high = high
            --high

            while (low <= high) {
                // Parsed as (low + high) ushr 1, since infix ushr binds looser than +; the
                // unsigned shift keeps the midpoint right even if the sum overflows.
                val mid = low + high ushr 1
                val midValue = arr[mid]
                if (midValue < value) {
                    low = mid + 1
                } else {
                    if (midValue <= value)
                        return mid

                    high = mid - 1
                }
            }

            return (low.inv())
        }
    }

    // Number of entries in keys and values
    private var keyCount: Int

    /**
     * Number of placed ads held in sortedIndices, positions and ads.
     */
    private var adCount = 0

    /**
     * values[i] and keys[i] describe the same pending slot; keys is searched by list position,
     * values by content value in shiftUp and shiftDown.
     */
    private val values = IntArray(200)
    private val keys = IntArray(200)
    /**
     * Placed slots, paired by index and ascending: each slot's content value, its list position
     * and its ad.
     */
    private val sortedIndices = IntArray(200)
    private val positions = IntArray(200)
    // The Ad list
    private val ads = arrayOfNulls<Ad>(200)

    /**
     * Both pending arrays start with the same numbers; entries beyond 200 are dropped.
     */
    init {
        keyCount = Math.min(array.size, 200)
        System.arraycopy(array, 0, keys, 0, keyCount)
        System.arraycopy(array, 0, values, 0, keyCount)
    }

    fun containsKey(key: Int): Boolean {
        return searchIndex(keys, 0, keyCount, key) >= 0
    }

    /**
     * Returns the first pending position greater than value, or -1 when none is left.
     */
    fun findKey(value: Int): Int {
        val index = findUpperBound(keys, keyCount, value)
        return if (index == keyCount) -1 else keys[index]
    }

    /**
     * Places an ad into the pending slot whose key equals position; a position without such a slot
     * is ignored.
     */
    fun insertAd(position: Int, ad: Ad?) {
        var low = findLowerBound(keys, keyCount, position)

        // Only a pending slot at exactly this position can take an ad.
        if (low == keyCount || keys[low] != position) {

            return
        }

        val value = values[low]

        // The new entry goes after any placed entries with an equal or smaller value, and later
        // ones shift right so all three arrays stay ascending.
        var index = findUpperBound(sortedIndices, adCount, value)

        if (index < adCount) {
            val length = adCount - index
            System.arraycopy(sortedIndices, index, sortedIndices, index + 1, length)
            System.arraycopy(positions, index, positions, index + 1, length)
            System.arraycopy(ads, index, ads, index + 1, length)
        }

        sortedIndices[index] = value
        positions[index] = position
        ads[index] = ad
        adCount++

        val length = keyCount - low - 1
        // Removes the used pending slot by shifting the later pending entries left by one.
        System.arraycopy(keys, low + 1, keys, low, length)
        System.arraycopy(values, low + 1, values, low, length)
        keyCount--

        var i = low
        while (i < keyCount) {
            // The index is read before i++ runs, so this adds one to keys[i]: the new ad sits
            // before every later pending slot and pushes it down one list position.
            keys[i] = keys[i++] + 1
        }
        i = index + 1
        while (i < adCount) {
            // Each placed ad after the new one likewise moves down one list position.
            positions[i] = positions[i++] + 1
        }
    }

    fun containsPosition(position: Int): Boolean {
        return searchIndex(positions, 0, adCount, position) >= 0
    }

    fun getAd(position: Int): Ad? {
        val index = searchIndex(positions, 0, adCount, position)
        return if (index < 0) null else ads[index]
    }

    fun getPositions(): IntArray {
        val result = IntArray(adCount)
        System.arraycopy(positions, 0, result, 0, adCount)
        return result
    }

    /**
     * Returns position minus the number of placed ads before it, or -1 when an ad sits there; with
     * ads at [2, 5], 4 gives 3 and 5 gives -1.
     */
    fun countBefore(position: Int): Int {
        return searchIndex(positions, 0, adCount, position).let { if (it < 0) position - it.inv() else -1 }
    }

    /**
     * Adds to value the number of placed ads whose value is at most value; with placed values [2,
     * 4] and value 4 the result is 6.
     */
    fun toPosition(value: Int): Int {
        return value + findUpperBound(sortedIndices, adCount, value)
    }

    /**
     * Returns 0 for position 0, otherwise one more than countBefore of the preceding position, or
     * -1 when that position holds an ad.
     */
    fun indexOfPosition(position: Int): Int {
        var index = -1
        if (position == 0) {
            index = 0
        } else {
            val before = countBefore(position - 1)
            if (before != -1) {
                index = before + 1
            }
        }
        return index
    }

    /**
     * Returns 0 for 0, otherwise the list position just after the one toPosition gives for
     * position - 1.
     */
    fun positionAfter(position: Int): Int {
        return if (position == 0) 0 else toPosition(position - 1) + 1
    }

    /**
     * Destroys each placed ad whose list position is in [start, end), compacts the survivors and
     * turns each removed ad back into a pending slot; returns how many were removed. Placed
     * positions [2, 5, 8] with range [4, 9) remove two ads, restore pending keys 5 and 7 and keep
     * 2 placed.
     */
    fun removeRange(start: Int, end: Int): Int {
        var drop = 0
        val newCounts = IntArray(adCount)
        val newKeys = IntArray(adCount)
        var i = 0
        while (i < adCount) {
            val count = sortedIndices[i]
            val key = positions[i]
            val needDrop = start <= key && key < end
            if (needDrop) {
                newKeys[drop] = count
                // Each earlier removal lowers this position by one, so newCounts holds positions
                // and newKeys holds values, whatever the names say.
                newCounts[drop] = key - drop
                if (i < ads.size) {
                    var ad = ads[i]
                    ad?.destroy()
                    ads[i] = null
                    drop++
                }
            } else {
                if (drop > 0) {
                    val index = i - drop
                    sortedIndices[index] = count
                    // Survivors move down by drop in both array index and list position.
                    positions[index] = key - drop
                    if (i < ads.size) {
                        ads[index] = ads[i]
                    }
                }
            }
            // The scan continues with the next entry
            i++
        }
        if (drop != 0) {
            val temp = newCounts[0]
            // Pending slots from the first removed position onward move drop places right in the
            // arrays and drop places up the list (keys - drop), leaving room at low for the
            // restored slots.
            val low = findLowerBound(keys, keyCount, temp)
            i = keyCount - 1
            while (i >= low) {
                values[i + drop] = values[i]
                keys[i + drop] = keys[i] - drop
                i--
            }
            i = 0
            while (i < drop) {
                val index = low + i
                values[index] = newKeys[i]
                keys[index] = newCounts[i]
                i++
            }
            keyCount += drop
            adCount -= drop
        }
        return drop
    }

    /**
     * The range [0, last + 1) spans every placed position because positions is ascending, so every
     * placed ad is removed and becomes pending again.
     */
    fun removeLast() {
        if (adCount != 0) {
            val last = positions[adCount - 1]
            removeRange(0, last + 1)
        }
    }

    /**
     * A content item inserted at value start: every pending or placed entry whose value is at or
     * above start moves up one in both value and list position.
     */
    fun shiftUp(start: Int) {
        var low = findLowerBound(values, keyCount, start)
        while (low < keyCount) {
            values[low] += 1
            keys[low] += 1
            low++
        }
        low = findLowerBound(sortedIndices, adCount, start)
        while (low < adCount) {
            sortedIndices[low] += 1
            positions[low] += 1
            low++
        }
    }

    /**
     * A content item removed at value start: only entries whose value is above start move down
     * one; an entry equal to start keeps its place.
     */
    fun shiftDown(start: Int) {
        var high = findUpperBound(values, keyCount, start)
        while (high < keyCount) {
            values[high] -= 1
            keys[high] -= 1
            high++
        }
        high = findUpperBound(sortedIndices, adCount, start)
        while (high < adCount) {
            sortedIndices[high] -= 1
            positions[high] -= 1
            high++
        }
    }
}
