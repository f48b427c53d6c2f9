// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.core.positioning;

import java.util.ArrayList;
import java.util.List;

/** Where ads would go in a list adapter. */
public class AdPositioning {

    /** Fixed ad rows, then one every interval rows (Integer.MAX_VALUE: none). */
    public static class AdMobConfig {
        private final List<Integer> mFixedPositions = new ArrayList<>();
        private int mInterval = Integer.MAX_VALUE;

        public AdMobConfig(List<Integer> fixedPositions, int interval) {
            mFixedPositions.addAll(fixedPositions);
            mInterval = interval;
        }

        public List<Integer> getFixedPositions() {
            return mFixedPositions;
        }

        public int getInterval() {
            return mInterval;
        }
    }
}
