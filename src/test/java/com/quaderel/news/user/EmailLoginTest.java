/*
 * Drives e-mail sign-in through its two screens. The login link's button leads to the e-mail
 * screen, where a wrong password shows the error text and a right one closes the screen with the
 * user saved. The signIn helper repeats the successful path for other tests. The waitFor helper is
 * the polling loop the tests in this package share.
 */
package com.quaderel.news.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnodor.news.core.scheme.Login;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.LoginActivity;
import com.quaderel.news.user.activity.LoginInfoActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign in with e-mail: the login link opens LoginActivity, whose e-mail button opens LoginInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void wrongPasswordIsRefusedThenRightOneSignsIn() throws Exception {
        // The login link is built from the scheme builder, the same way other parts of the app
        // would open it.
        Intent link = new Login.Builder().build().toIntent(mContext);
        assertNotNull(link);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        // On LoginActivity the e-mail button only starts the next screen, which the test captures
        // instead of following.
        login.findViewById(R.id.loginBtn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), next.resolveActivity(mContext.getPackageManager()).getClassName());

        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class, next).setup().get();
        TextView error = info.findViewById(R.id.error_desc);
        ((EditText) info.findViewById(R.id.nick_name)).setText("alice");
        ((EditText) info.findViewById(R.id.password)).setText("wrong-one");
        info.findViewById(R.id.loginBtn).performClick();
        // The server's refusal comes back asynchronously, so the test waits for the error view to
        // show.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong user name or password", error.getText().toString());
        // The refusal must leave the app signed out.
        assertFalse(CommonUtils.isLogin(mContext));

        ((EditText) info.findViewById(R.id.password)).setText("secret1");
        info.findViewById(R.id.loginBtn).performClick();
        // A successful sign-in finishes the e-mail screen, so finishing is the signal that the
        // response has been handled.
        waitFor(info::isFinishing);
        assertTrue(CommonUtils.isLogin(mContext));
        assertEquals("alice", PreferenceUtil.getUser(mContext).getUsername());
    }

    /** Signs in through LoginInfoActivity (the e-mail sign-in screen), as the user would. */
    static void signIn(String name, String password) throws InterruptedException {
        // Built with no intent, as a direct start of the e-mail sign-in screen.
        LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.nick_name)).setText(name);
        ((EditText) info.findViewById(R.id.password)).setText(password);
        info.findViewById(R.id.loginBtn).performClick();
        // The helper returns once the screen finishes or the wait runs out; it does not check that
        // the sign-in worked.
        waitFor(info::isFinishing);
    }

    /**
     * Polls the condition up to 100 times, sleeping 50 ms and then running the main looper's
     * pending tasks each round, so at most about five seconds. It returns quietly when time runs
     * out, so callers assert afterwards.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
