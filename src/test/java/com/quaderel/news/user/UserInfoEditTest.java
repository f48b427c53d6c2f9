/*
 * Exercises UserInfoEditActivity as a signed-in user, with the stub server saving each change. The
 * gender is picked from a dialog list. The avatar is picked in SelectAvatarActivity, whose result
 * is handed back to the edit screen by hand. Logout then clears the saved sign-in. Each
 * server-backed change is awaited with waitFor, and then read both from the screen and from
 * PreferenceUtil's saved user.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.SelectAvatarActivity;
import com.quaderel.news.user.activity.UserInfoEditActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Edit profile: the gender and the avatar picked are saved by the server; signing out clears the user. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {
    /**
     * The WorkManager variant of the server rule is used here as well.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void genderAndAvatarAreSavedThenSignOut() throws Exception {
        // Signs in through the email helper, so the saved user is alice with a token before the
        // edit screen opens.
        signIn("alice", "secret1");
        assertTrue(CommonUtils.isLogin(mContext));
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        assertEquals("alice", ((TextView) edit.findViewById(R.id.username)).getText().toString());

        edit.findViewById(R.id.ll_gender).performClick();
        ListView genders = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Position 1 of the gender dialog's list is the one shown as "Female".
        genders.performItemClick(null, 1, 1);
        TextView gender = edit.findViewById(R.id.tv_gender);
        waitFor(() -> "Female".equals(gender.getText().toString()));
        assertEquals("Female", gender.getText().toString());
        // The screen shows "Female" while the saved user keeps the lowercase value "female".
        assertEquals("female", PreferenceUtil.getUser(mContext).getGender());

        // avatar: SelectAvatarActivity (af://avatar_pick) hands back the picked one
        edit.findViewById(R.id.head_img).performClick();
        // The captured request keeps its intent, which receiveResult later uses to find the
        // matching request code.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The avatar screen is given a copy, so the original request intent stays untouched.
        SelectAvatarActivity avatars = Robolectric.buildActivity(SelectAvatarActivity.class, new android.content.Intent(pick.intent)).setup().get();
        GridView grid = avatars.findViewById(R.id.gridview);
        // The grid fills from the server; it is waited on until it holds three avatars before any
        // click.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        // The right-hand title button confirms the pick and sets the activity's result.
        avatars.onRightClicked();
        // Robolectric does not route results between separately built activities, so the avatar
        // screen's result code and intent are passed to the edit screen here.
        shadowOf(edit).receiveResult(pick.intent, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        // The avatar URL saved after the server replies ends in the query a=2 for the second grid
        // item.
        waitFor(() -> PreferenceUtil.getUser(mContext).getAvatar().endsWith("a=2"));
        assertTrue(PreferenceUtil.getUser(mContext).getAvatar().endsWith("/images/placeholder.png?a=2"));

        // Logout finishes the edit screen, and the saved sign-in is gone afterwards.
        edit.findViewById(R.id.bt_logout).performClick();
        waitFor(edit::isFinishing);
        assertFalse(CommonUtils.isLogin(mContext));
    }
}
