/*
 * Drags a ParallaxBackLayout on a plain activity rightwards with a down, ten evenly spaced moves
 * and an up, then checks whether the activity is finishing. A drag over six tenths of the width
 * finishes it, two tenths does not, and once parallax back is disabled six tenths does not either.
 */
package com.github.anzewei.parallaxbacklayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ParallaxBackLayoutTest {

    /** Drags slowly from x 10 rightwards over fraction of the width, and lets go. */
    private static Activity dragRight(float fraction, boolean disabled) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParallaxBackLayout layout = ParallaxHelper.getParallaxBackLayout(activity, true);
        layout.setEdgeMode(ParallaxBackLayout.EDGE_MODE_FULL);
        if (disabled) {
            ParallaxHelper.disableParallaxBack(activity);
        }
        // Runs work still queued on the main looper before the layout's width is read.
        shadowOf(Looper.getMainLooper()).idle();
        // For a width of 1000 and fraction 0.6, toX is 10 + 600 = 610.
        int toX = 10 + (int) (layout.getWidth() * fraction);

        long down = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= 10; i++) {
            // Integer steps: with toX 610, move i lands at 10 + 600 * i / 10 = 10 + 60 * i,
            // reaching 610 at i = 10.
            int x = 10 + (toX - 10) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        // The up comes at the last move's x, a second after it.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, toX, 200, 0));
        // Moves the looper clock on two seconds, so the settle and any finish it leads to run
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void dragPastAThirdFinishesTheActivityAndAShortOneDoesNot() {
        assertTrue(dragRight(0.6f, false).isFinishing());
        assertFalse(dragRight(0.2f, false).isFinishing());
    }

    @Test
    public void disabledLayoutIgnoresTheDrag() {
        assertFalse(dragRight(0.6f, true).isFinishing());
    }
}
