package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static com.quaderel.news.AppStart.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnodor.news.core.event.ImageSelectedEvent;
import com.quaderel.news.AppStart;
import com.quaderel.news.game.activity.BattleArrayMasterEditActivity;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.news.activity.BaseCommentActivity;
import com.quaderel.news.news.activity.CreateCommentActivity;
import com.quaderel.news.news.fragment.CommentFragment;
import com.quaderel.news.ui.photo.album.activity.AlbumActivity;
import com.quaderel.news.user.activity.LoginInfoActivity;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Job 3: from the app's start, the comment list's edit bar opens CreateCommentActivity; an empty comment is refused;
 * a comment with a picture is uploaded, posted by the signed-in user and then listed. A comment's reply button opens
 * the editor for a reply to its writer (@name), where the lineup tool attaches the lineup editor's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCommentTest {
    private Context mContext;
    private BaseCommentActivity mList;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        CommentReplyTest.commentChatsOff();
        Activity home = AppStart.home();
        signIn();
        mList = CommentListTest.openComments(home);
        waitForText(mList.findViewById(android.R.id.content), "What a finish!");
    }

    @After
    public void tearDown() {
        AppStart.stop();
    }

    @Test
    public void emptyCommentIsRefusedAndPostedCommentLists() throws Exception {
        mList.findViewById(R.id.news_detail_edit_comment).performClick();
        Intent write = shadowOf(mList).getNextStartedActivity();
        assertEquals(CreateCommentActivity.class.getName(), write.resolveActivity(mContext.getPackageManager()).getClassName());

        CreateCommentActivity create = AppStart.open(CreateCommentActivity.class, write).get();
        create.findViewById(R.id.send).performClick();
        assertEquals(create.getString(R.string.chat_send_message_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.comment_content)).setText("Header of the year");
        pickPicture(create);
        create.findViewById(R.id.send).performClick();
        waitFor(create::isFinishing);

        JSONObject posted = latestComment();
        assertEquals("Header of the year", posted.getString("content"));
        assertEquals("alice", posted.getJSONObject("user").getString("username"));
        assertEquals(1, posted.getJSONArray("attachments").size());

        // the result comes back to the list's fragment, which started the screen with request code 1
        AppStart.fragment(mList, CommentFragment.class).onActivityResult(1, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertNotNull(waitForText(mList.findViewById(android.R.id.content), "Header of the year"));
    }

    @Test
    public void replyToAWriterWithALineup() throws Exception {
        // the lineup tool shows where the app's battle switch is on
        PreferenceUtil.putString(mContext, "battle_switch", "true");
        View row = findText(mList.findViewById(android.R.id.content), "What a finish!");
        while (row.findViewById(R.id.reply) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.reply).performClick();
        CreateCommentActivity create = AppStart.open(CreateCommentActivity.class, shadowOf(mList).getNextStartedActivity()).get();
        EditText content = create.findViewById(R.id.comment_content);
        assertEquals("@bob", content.getHint().toString());

        // the lineup editor's answer: the path of its picture, which goes with the reply
        create.findViewById(R.id.item_enter_tool_battle).performClick();
        Intent lineup = shadowOf(create).getNextStartedActivity();
        assertEquals(BattleArrayMasterEditActivity.class.getName(), lineup.resolveActivity(mContext.getPackageManager()).getClassName());
        shadowOf(create).receiveResult(lineup, Activity.RESULT_CANCELED, new Intent().putExtra("path", picture(mContext)));
        assertEquals(1, create.getPictureHorizontalView().getDataSize());
        content.setText("Great save too");
        create.findViewById(R.id.send).performClick();
        waitFor(create::isFinishing);
        JSONObject posted = latestComment();
        assertEquals("Great save too", posted.getString("content"));
        assertEquals(501, posted.getJSONObject("quote").getIntValue("id"));
        assertEquals(1, posted.getJSONArray("attachments").size());
    }

    /** Signs in as the seed's alice on the e-mail sign-in screen, as the user does; the app keeps her. */
    public static void signIn() throws Exception {
        LoginInfoActivity info = AppStart.open(LoginInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginInfoActivity.class)).get();
        ((EditText) info.findViewById(R.id.nick_name)).setText("alice");
        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.loginBtn).performClick();
        waitFor(info::isFinishing);
    }

    /** The editor's picture button opens the album (AlbumActivity), whose done hands the picked picture over. */
    static void pickPicture(Activity editor) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.item_enter_tool_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pick.resolveActivity(editor.getPackageManager()).getClassName());
        ThumbModel picture = new ThumbModel();
        picture.path = picture(editor);
        EventBus.getDefault().post(new ImageSelectedEvent(Collections.singletonList(picture)));
    }

    /** A small picture file in the app's cache; returns its path. */
    static String picture(Context context) throws Exception {
        File file = new File(context.getCacheDir(), "goal.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static JSONObject latestComment() throws Exception {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + "/afcomment/articles/comments/1").openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("comments").getJSONObject(0);
        }
    }
}
