/*
 * Robolectric tests of the lineup editor and its preview, run against the stub server. The editor
 * lists players in a RecyclerView beside a pitch, and a position must be checked there before a
 * player is placed. Its Next button writes the picture and starts the preview for a result, and
 * the preview's Finish, Save and Share act on that picture file. Each test builds its activities
 * through controllers kept in fields so tearDown can destroy them. waitFor drives the main looper
 * while loading and saving finish.
 */
package com.quaderel.news.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.LineUpManagerSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.game.activity.BattleArrayMasterEditActivity;
import com.quaderel.news.game.activity.BattleArrayMasterPreviewActivity;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 12: a comment asks for a lineup; a player is placed on the pitch and the picture is handed back. */
@RunWith(RobolectricTestRunner.class)
public class LineupTest {
    /**
     * These are fields, not locals, so tearDown can take down whichever activities a test got as
     * far as building; a null one was never started.
     */
    private ActivityController<BattleArrayMasterEditActivity> mEdit;
    private ActivityController<BattleArrayMasterPreviewActivity> mPreview;

    @Before
    public void setUp() throws Exception {
        AppStart.server();
    }

    @After
    public void tearDown() {
        // The preview is destroyed before the editor, the reverse of the order the first test
        // opens them, and only then is the server stopped.
        if (mPreview != null) {
            mPreview.pause().stop().destroy();
        }
        if (mEdit != null) {
            mEdit.pause().stop().destroy();
        }
        StubServer.stop();
    }

    /**
     * Polls the condition while advancing both real time and the main looper, so work finished on
     * other threads can post its results back to the main thread.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms sleep and 100 ms of looper time, which is about 5 s of wall
        // time and 20 s of looper time; a condition that never holds returns silently, leaving the
        // next assertion to report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void lineupFromCommentIsSavedAndHandedBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a player with a long name: the list cuts it after 10 characters
        StubServer.store().item("persons", "id", "202").addProperty("name", "Bartholomew Oyelaran");
        // Only this test builds the intent with setSelectable(true), and later it expects the
        // preview intent to carry isFromComment.
        Intent intent = new LineUpManagerSchemer.AtUserSchemeBuilder().setSelectable(true).build(context);
        assertNotNull(intent);
        mEdit = Robolectric.buildActivity(BattleArrayMasterEditActivity.class, intent).setup().visible();
        BattleArrayMasterEditActivity edit = mEdit.get();
        RecyclerView hot = edit.findViewById(R.id.gv_list_hot);
        // Waits for laid-out child views as well as adapter items, since the clicks below need
        // real child views.
        waitFor(() -> hot.getAdapter().getItemCount() > 0 && hot.getChildCount() > 0);
        // every seed player: 3 players, two a column
        assertEquals(2, hot.getAdapter().getItemCount());
        assertNotNull(AppStart.findText(hot, "Bartholome…"));

        // check the goalkeeper's position, then place the first hot player there
        ViewGroup pitch = edit.findViewById(R.id.battle_edit_view);
        pitch.getChildAt(0).performClick();
        // the column's cells carry their list index as id, so the first cell is child 0
        ((ViewGroup) hot.getChildAt(0)).getChildAt(0).performClick();
        // Placement shows in the pitch cell's second child, a TextView, once it holds the first
        // hot player's shown name.
        waitFor(() -> "A. Striker".contentEquals(((TextView) ((ViewGroup) pitch.getChildAt(0)).getChildAt(1)).getText()));
        assertEquals("A. Striker", ((TextView) ((ViewGroup) pitch.getChildAt(0)).getChildAt(1)).getText().toString());

        // Next: the picture is written and the preview opens for the comment
        edit.findViewById(R.id.title_view_right).performClick();
        ShadowActivity shadowEdit = shadowOf(edit);
        // Next starts the preview for a result, so the for-result queue is polled; peek leaves the
        // entry in place for the get on the next line.
        waitFor(() -> shadowEdit.peekNextStartedActivityForResult() != null);
        Intent previewIntent = shadowEdit.getNextStartedActivityForResult().intent;
        assertEquals(BattleArrayMasterPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertTrue(previewIntent.getBooleanExtra("isFromComment", false));
        // A non-empty file at the path in the battle extra shows the picture was written before
        // the preview started.
        assertTrue(new File(previewIntent.getStringExtra("battle")).length() > 0);

        // Finish on the preview saves the picture and hands its path back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The preview is built from the exact intent the editor started, so it sees the same
        // extras.
        mPreview = Robolectric.buildActivity(BattleArrayMasterPreviewActivity.class, previewIntent).setup().visible();
        BattleArrayMasterPreviewActivity preview = mPreview.get();
        preview.findViewById(R.id.title_view_right).performClick();
        // Finish does not complete at once, so the test waits for isFinishing before reading the
        // result intent.
        waitFor(preview::isFinishing);
        assertTrue(preview.isFinishing());
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra("isFinish", false));
        assertTrue(new File(result.getStringExtra("path")).length() > 0);

        // the editor passes the path on to the comment and closes
        shadowEdit.receiveResult(previewIntent, Activity.RESULT_CANCELED, result);
        assertTrue(edit.isFinishing());
        assertEquals(result.getStringExtra("path"), shadowEdit.getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aPlayerNeedsAPositionAndGoesOnThePitchOnce() throws Exception {
        Intent intent = new LineUpManagerSchemer.AtUserSchemeBuilder().build(RuntimeEnvironment.getApplication());
        mEdit = Robolectric.buildActivity(BattleArrayMasterEditActivity.class, intent).setup().visible();
        BattleArrayMasterEditActivity edit = mEdit.get();
        RecyclerView hot = edit.findViewById(R.id.gv_list_hot);
        waitFor(() -> hot.getChildCount() > 0);
        ViewGroup pitch = edit.findViewById(R.id.battle_edit_view);
        // One view is kept for every click, so the refused case below reuses the very player
        // already placed.
        android.view.View striker = ((ViewGroup) hot.getChildAt(0)).getChildAt(0);

        // no position checked: nothing is placed
        striker.performClick();
        // Clicking a player before any position is checked only raises the battle_prompt_select2
        // toast.
        assertEquals(edit.getString(R.string.battle_prompt_select2), ShadowToast.getTextOfLatestToast());

        pitch.getChildAt(0).performClick();
        striker.performClick();
        waitFor(() -> ((TextView) ((ViewGroup) pitch.getChildAt(0)).getChildAt(1)).length() > 0);

        // the same player for another position is refused; that position stays empty
        pitch.getChildAt(1).performClick();
        striker.performClick();
        assertEquals(edit.getString(R.string.battle_prompt_checked), ShadowToast.getTextOfLatestToast());
        // A full second of looper time lets any delayed placement run, so the empty text checked
        // below shows none happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", ((TextView) ((ViewGroup) pitch.getChildAt(1)).getChildAt(1)).getText().toString());
    }

    @Test
    public void lineupPictureIsSavedThenSharedFromTheSavedFile() throws Exception {
        // the editor's picture, as it hands it over
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "battle-test");
        // A 40x60 bitmap compressed as JPEG at quality 70 gives a non-empty picture file; the
        // intent built from it has no isFromComment extra.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BattleArrayMasterPreviewActivity.class)
                .putExtra("battle", picture.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPreview = Robolectric.buildActivity(BattleArrayMasterPreviewActivity.class, intent).setup().visible();
        BattleArrayMasterPreviewActivity preview = mPreview.get();
        // The save toast is this string followed by the saved path, so stripping the prefix below
        // yields that path.
        String savedTo = preview.getString(com.quaderel.news.businessbase.R.string.savepic_to);

        preview.findViewById(R.id.ll_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(savedTo));
        String saved = ShadowToast.getTextOfLatestToast().substring(savedTo.length());
        assertTrue(new File(saved).length() > 0);

        // share reuses the saved file
        preview.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertNotNull(share);
        ShareScheme scheme = (ShareScheme) new ShareScheme().parse(share);
        // Share names the file that Save already wrote rather than a new copy.
        assertEquals(saved, scheme.imagePath);

        // Finish closes the screen; the picture saved to the gallery is kept
        preview.findViewById(R.id.title_view_right).performClick();
        assertTrue(preview.isFinishing());
        // Finishing leaves the gallery copy on disk.
        assertTrue(new File(saved).length() > 0);
    }
}
