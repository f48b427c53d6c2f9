/*
 * Holds one process-wide countdown that fires at most once per start. tick lowers the count by one
 * and passes the new value to each listener. It then sets notifying, so later ticks do nothing
 * until start is called again.
 */
package com.quaderel.news.user.helper;

import android.util.SparseArray;

public class CountdownManager {
    private SparseArray<CountdownListener> listeners = new SparseArray<>();
    private int countdown = 0;
    private boolean notifying = false;

    private CountdownManager() {
    }

    public void addListener(Object object, CountdownListener listener) {
        int hashCode = object.hashCode();
        // Listeners are keyed by the object's hashCode, so objects with equal hash codes replace
        // each other's listener.
        listeners.put(hashCode, listener);
    }

    public void removeListener(Object object) {
        int hashCode = object.hashCode();
        listeners.remove(hashCode);
    }

    public static CountdownManager getInstance() {
        return SingletonHolder.instance;
    }

    public void start(int countdown) {
        this.countdown = countdown;
        this.notifying = false;
    }

    public boolean isCountingDown() {
        return countdown > 0 && !notifying;
    }

    public void tick() {
        if (isCountingDown()) {
            // Example: after start(3), one tick sends 2 to each listener; a second tick sends
            // nothing.
            countdown--;
            notifying = true;
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(listeners.keyAt(i)).onTick(countdown);
            }
        }
    }

    /**
     * A rebirth card is left while start's count is above 0 and none was used since start.
     */
    public boolean hasRebirthCard() {
        return isCountingDown();
    }

    /**
     * Uses a card: the listeners get the count left.
     */
    public void useRebirthCard() {
        tick();
    }

    private static final class SingletonHolder {
        private static final CountdownManager instance = new CountdownManager();
    }

    public interface CountdownListener {
        void onTick(int countdown);
    }
}
