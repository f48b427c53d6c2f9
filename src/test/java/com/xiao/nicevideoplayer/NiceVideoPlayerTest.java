/*
 * Runs the video player on Robolectric's ShadowMediaPlayer, given a 3000 ms media entry for the
 * test URL, so preparing and playback move only as the main looper is idled. The first test drives
 * one player through start, pause and restart via the manager, and completion. It checks the state
 * codes the controller reports and the views it shows. The second test pauses a video in one view
 * and continues it in another until the end. tearDown releases the shared manager's player between
 * tests.
 */
package com.xiao.nicevideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The player on Robolectric's MediaPlayer: states reach the controller's listener in order and
 * the controller shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class NiceVideoPlayerTest {
    private static final String URL = "http://127.0.0.1:8080/video/1.mp4";

    @After
    public void tearDown() {
        NiceVideoPlayerManager.getInstance().release();
    }

    @Test
    public void playsPausesResumesAndCompletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(3000, 0) means a duration of 3000 ms and a preparation delay of 0, so prepare
        // finishes on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL), (Map<String, String>) null),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        NiceVideoPlayer player = new NiceVideoPlayer(activity);
        activity.setContentView(player);
        // The controller is inflated without being attached and is handed to the player by
        // setController.
        TxVideoPlayerController controller = (TxVideoPlayerController) LayoutInflater.from(activity)
                .inflate(R.layout.tx_video_palyer_controller, player, false);
        final List<Integer> states = new ArrayList<>();
        controller.setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
            @Override
            public void onControlsVisibilityChanged(boolean show) {
            }

            @Override
            public void onPlayStateChanged(TxVideoPlayerController c, int playState) {
                states.add(playState);
            }

            @Override
            public boolean hasNextVideo() {
                return false;
            }
        });
        player.setController(controller);
        player.continueFromLastPosition(false);
        player.setUp(URL, null);

        player.start();
        // start only begins preparing; the rest waits for the main looper to run.
        assertTrue(player.isPreparing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(player, NiceVideoPlayerManager.getInstance().getCurrentPlayer());
        // center_start is hidden once the video plays.
        assertEquals(View.GONE, controller.findViewById(R.id.center_start).getVisibility());

        // Pause and restart go through the manager, which acts on the current player just
        // asserted.
        NiceVideoPlayerManager.getInstance().pause();
        assertTrue(player.isPaused());
        NiceVideoPlayerManager.getInstance().restart();
        assertTrue(player.isPlaying());

        // Four seconds of looper time passes the 3000 ms duration, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(player.isCompleted());
        // Six codes arrive: 1 from start, 2 and 3 while the looper idles, 4 from pause, 3 again
        // from restart and 7 at completion.
        assertEquals(Arrays.asList(1, 2, 3, 4, 3, 7), states);
        assertEquals(View.VISIBLE, controller.findViewById(R.id.completed).getVisibility());
    }

    @Test
    public void anotherViewGoesOnWithThePausedVideoAndShowsItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL), (Map<String, String>) null),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        NiceVideoPlayer first = new NiceVideoPlayer(activity);
        // Only the second player gets a controller, so the end state is checked there.
        NiceVideoPlayer second = new NiceVideoPlayer(activity);
        activity.setContentView(first);
        activity.addContentView(second, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        View controller = LayoutInflater.from(activity).inflate(R.layout.tx_video_palyer_controller, second, false);
        second.setController((TxVideoPlayerController) controller);
        first.continueFromLastPosition(false);
        first.setUp(URL, null);
        first.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Paused after it has prepared and played, so there is a position to continue from.
        first.pause();

        // the same video opened in another view goes on from the pause and plays to its end there
        second.continuePlay(second);
        // The whole 3000 ms fits in 4 s of looper time, so the video ends wherever it was paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(second.isCompleted());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.completed).getVisibility());
    }
}
