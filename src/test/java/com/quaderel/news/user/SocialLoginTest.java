/*
 * Signs in through the social-login path of LoginActivity under Robolectric, with the stub server
 * from the AppStart.Server rule answering the requests. The first test clicks the Facebook button
 * and expects the failure toast. It then feeds a token entity straight into facebookLoginSuccess,
 * follows the started intent into SocialRegisterActivity, fills in the form and expects a
 * signed-in user named after the form. The second test binds a stored account to the open id
 * first, so the same callback signs in without a registration step. Each outcome that follows a
 * click or callback is awaited with waitFor before it is asserted.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.alnodor.news.core.scheme.Login;
import com.google.gson.JsonObject;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.user.activity.LoginActivity;
import com.quaderel.news.user.activity.SocialRegisterActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Facebook sign-in: the stand-in SDK cancels, which the screen reports; a token the SDK hands over
 * goes to /v2/user/social_login, whose 40006 (new account) opens the social registration.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, because Robolectric gives every test a fresh package manager.
     */
    @Before
    public void setUp() throws Exception {
        // Installs a package with the Facebook app's package name so that any check the login
        // screen makes for that package finds it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(mContext.getPackageManager()).installPackage(facebook);
    }

    @Test
    public void newFacebookAccountCompletesSocialRegistration() throws Exception {
        // An intent from an empty Login builder is enough to open the screen, and setup() runs it
        // through create, start and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Login.Builder().build().toIntent(mContext)).setup().get();
        login.findViewById(R.id.facebook_login).performClick();
        // The toast is awaited rather than read at once, and any toast ends the wait, so the text
        // is checked separately.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mContext.getString(R.string.socail_login_fail), ShadowToast.getTextOfLatestToast());

        // Skips the SDK and hands the screen the callback data directly; "fb-777" is bound to no
        // stored user, which is why registration is expected.
        QQReturnEntity entity = new QQReturnEntity();
        entity.setPlatform("facebook");
        entity.setOpenid("fb-777");
        entity.setAccess_token("fb-token");
        login.facebookLoginSuccess(entity);
        // The one-element array lets the lambda keep what it polled, because
        // getNextStartedActivity removes the intent from the queue and a second call would miss
        // it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        // Resolving through the package manager checks the target class whether the intent names a
        // component or only an action.
        assertEquals(SocialRegisterActivity.class.getName(),
                next[0].resolveActivity(mContext.getPackageManager()).getClassName());

        // Built from the captured intent, so the register screen receives whatever extras the
        // login screen attached.
        SocialRegisterActivity register = Robolectric.buildActivity(SocialRegisterActivity.class, next[0]).setup().get();
        ((EditText) register.findViewById(R.id.nick_name)).setText("dave");
        ((EditText) register.findViewById(R.id.password)).setText("longpass1");
        ((EditText) register.findViewById(R.id.re_password)).setText("longpass1");
        // Both password fields hold the same value, so the click reaches the request, and the
        // screen finishing marks the end of registration.
        register.findViewById(R.id.registerBtn).performClick();
        waitFor(register::isFinishing);
        assertTrue(CommonUtils.isLogin(mContext));
        assertEquals("dave", PreferenceUtil.getUser(mContext).getUsername());
    }

    @Test
    public void boundAccountWithAnEmptyMentionCountSignsIn() throws Exception {
        // The stub store's alice record is edited in place: "facebook:" plus the open id binds it
        // to the callback below, and an empty mention count must not stop the sign-in.
        JsonObject alice = StubServer.store().findUser("username", "alice");
        alice.addProperty("open_id", "facebook:fb-1");
        alice.getAsJsonObject("notify").addProperty("mention", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Login.Builder().build().toIntent(mContext)).setup().get();
        QQReturnEntity entity = new QQReturnEntity();
        entity.setPlatform("facebook");
        entity.setOpenid("fb-1");
        entity.setAccess_token("fb-token");
        login.facebookLoginSuccess(entity);
        // No intent is followed here; signing in directly is the whole expected result.
        waitFor(() -> CommonUtils.isLogin(mContext));
        assertEquals("alice", PreferenceUtil.getUser(mContext).getUsername());
    }
}
