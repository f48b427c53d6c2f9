/*
 * Signs bob in and opens the invite-code screen. An unknown code must bring the server's refusal
 * as a toast. A known code must show the success view and hide the entry form. waitFor awaits each
 * network reply.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alnodor.news.core.scheme.InviteCode;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.InviteCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invite code (af://invite_code): an unknown code is refused with the server's message, a known one is bound. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void unknownCodeRefusedKnownCodeBound() throws Exception {
        signIn("bob", "secret2");
        Intent link = new InviteCode.Builder().build().toIntent(mContext);
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, link).setup().get();
        EditText code = invite.findViewById(R.id.code_edit);
        code.setText("NOPE99");
        invite.findViewById(R.id.confirm_btn).performClick();
        // Waits only for some toast to exist; the assertion then requires its text to be the
        // server's refusal.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This invitation code does not exist", ShadowToast.getTextOfLatestToast());

        // The code is padded with spaces, and it must still be accepted as the known code.
        code.setText(" FRIEND2024 ");
        invite.findViewById(R.id.confirm_btn).performClick();
        View done = invite.findViewById(R.id.verify_success);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, done.getVisibility());
        // Success swaps the two layouts: verify_success becomes visible and verify_ll becomes
        // gone.
        assertEquals(View.GONE, invite.findViewById(R.id.verify_ll).getVisibility());
    }
}
