/*
 * Goes from the login screen to registration through the intent the login screen starts, then
 * submits three times. A name with no password must show the empty-password message. The taken
 * name "alice" must bring the server's message and leave the user signed out. The new name "carol"
 * must finish the screen with carol stored as the signed-in user. Typed fields keep their values
 * between submissions.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnodor.news.core.scheme.Login;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.LoginActivity;
import com.quaderel.news.user.activity.RegisterActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register from the login screen: an empty password and a taken name are refused, a new name signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void emptyAndTakenAreRefusedNewNameRegisters() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Login.Builder().build().toIntent(mContext)).setup().get();
        login.findViewById(R.id.registerBtn).performClick();
        // Using the intent the login screen actually started means the register screen gets
        // whatever extras that screen puts in it.
        Intent next = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        ((EditText) register.findViewById(R.id.nick_name)).setText("alice");
        register.findViewById(R.id.registerBtn).performClick();
        TextView passwordError = register.findViewById(R.id.password_error_desc);
        assertEquals(View.VISIBLE, passwordError.getVisibility());
        // This error is checked without waiting, so the empty-password check happens before any
        // request is made.
        assertEquals(mContext.getString(R.string.pwd_no_empty), passwordError.getText().toString());

        ((EditText) register.findViewById(R.id.password)).setText("longpass1");
        ((EditText) register.findViewById(R.id.re_password)).setText("longpass1");
        register.findViewById(R.id.registerBtn).performClick();
        // The server's refusal is shown in the repeat-password error view, and the test waits for
        // it to become visible.
        TextView lastError = register.findViewById(R.id.re_password_error_desc);
        waitFor(() -> lastError.getVisibility() == View.VISIBLE);
        assertEquals("The user name is taken", lastError.getText().toString());
        assertFalse(CommonUtils.isLogin(mContext));

        ((EditText) register.findViewById(R.id.nick_name)).setText("carol");
        register.findViewById(R.id.registerBtn).performClick();
        // Only the nickname changes and the passwords from the last attempt are reused; success
        // shows up as the activity finishing.
        waitFor(register::isFinishing);
        assertTrue(CommonUtils.isLogin(mContext));
        assertEquals("carol", PreferenceUtil.getUser(mContext).getUsername());
    }
}
