// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.core.config;

import java.util.ArrayList;
import java.util.List;

/** Where ads would go in a list. */
public class AdMobConfig {
    private final List<Integer> mFixedPositions = new ArrayList<>();
    private int mAdInterval = Integer.MAX_VALUE;

    public void setFirstAdIndex(int index) {
        mFixedPositions.clear();
        mFixedPositions.add(index);
    }

    public void setAdInterval(int interval) {
        mAdInterval = interval;
    }

    public List<Integer> getFixedPositions() {
        return mFixedPositions;
    }

    public int getAdInterval() {
        return mAdInterval;
    }

    /** Fixed ad rows. */
    public void setFixedPositions(List<Integer> positions) {
        mFixedPositions.clear();
        mFixedPositions.addAll(positions);
    }
}
