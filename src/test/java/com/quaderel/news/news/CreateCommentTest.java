package com.quaderel.news.news;

import static com.quaderel.news.AppStart.findText;
import static com.quaderel.news.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.news.activity.BaseCommentActivity;
import com.quaderel.news.news.activity.CreateCommentActivity;
import com.quaderel.news.user.activity.LoginInfoActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Job 3: the comment list's edit bar opens CreateCommentActivity; an empty comment is refused; a
 * comment with a picture is uploaded, posted by the signed-in user and then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateCommentTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
        CommonUtils.prepareOnStart(mContext);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void emptyCommentIsRefusedAndPostedCommentLists() throws Exception {
        signIn();
        Intent link = new NewsCommentSchemer.Builder().setNewsId("1").build().toIntent(mContext);
        BaseCommentActivity list = Robolectric.buildActivity(BaseCommentActivity.class, link).setup().get();
        View listRoot = list.findViewById(android.R.id.content);
        waitFor(() -> findText(listRoot, "What a finish!") != null);
        list.findViewById(R.id.news_detail_edit_comment).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateCommentActivity.class.getName(), write.resolveActivity(mContext.getPackageManager()).getClassName());

        CreateCommentActivity create = Robolectric.buildActivity(CreateCommentActivity.class, write).setup().get();
        create.findViewById(R.id.send).performClick();
        assertEquals(create.getString(R.string.chat_send_message_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.comment_content)).setText("Header of the year");
        ThumbModel picture = new ThumbModel();
        picture.path = picture(mContext);
        create.getPictureHorizontalView().addDataWithNotify(picture);
        create.findViewById(R.id.send).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());

        JSONObject posted = JSON.parseObject(get("/afcomment/articles/comments/1")).getJSONArray("comments").getJSONObject(0);
        assertEquals("Header of the year", posted.getString("content"));
        assertEquals("alice", posted.getJSONObject("user").getString("username"));
        assertEquals(1, posted.getJSONArray("attachments").size());

        // the result comes back to the list's fragment, which started the screen with request code 1
        list.getSupportFragmentManager().getFragments().get(0).onActivityResult(1, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        waitFor(() -> findText(listRoot, "Header of the year") != null);
        assertNotNull(findText(listRoot, "Header of the year"));
    }

    /** Signs in as the seed's alice on the e-mail sign-in screen, as the user does; the app keeps her. */
    static void signIn() throws Exception {
        LoginInfoActivity info = CommentListTest.open(LoginInfoActivity.class, null);
        ((EditText) info.findViewById(R.id.nick_name)).setText("alice");
        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.loginBtn).performClick();
        waitFor(info::isFinishing);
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

    private static String get(String path) throws Exception {
        try (java.io.InputStream in = new URL(StubServer.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
