package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.service.Background;
import com.quaderel.news.user.activity.UserInfoEditActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Edit profile: the gender picked is saved by the server and shown; signing out clears the user. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
        Background.startWorkManager(mContext);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void genderChangeIsSavedThenSignOut() throws Exception {
        signIn("alice", "secret1");
        assertTrue(CommonUtils.isLogin(mContext));
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        assertEquals("alice", ((TextView) edit.findViewById(R.id.username)).getText().toString());

        edit.findViewById(R.id.ll_gender).performClick();
        ListView genders = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        genders.performItemClick(null, 1, 1);
        TextView gender = edit.findViewById(R.id.tv_gender);
        waitFor(() -> "Female".equals(gender.getText().toString()));
        assertEquals("Female", gender.getText().toString());
        assertEquals("female", PreferenceUtil.getUser(mContext).getGender());

        edit.findViewById(R.id.bt_logout).performClick();
        waitFor(edit::isFinishing);
        assertFalse(CommonUtils.isLogin(mContext));
    }
}
