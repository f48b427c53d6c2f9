/*
 * Checks that each button of NewConfirmDialog calls its own listener method and closes the dialog.
 */
package com.quaderel.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.quaderel.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewConfirmDialogTest {

    /**
     * Records listener calls in order, across both dialogs of the test.
     */
    private final List<String> mCalls = new ArrayList<>();

    /**
     * Builds a new activity and dialog on each call, so the second click acts on an open dialog.
     */
    private NewConfirmDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewConfirmDialog dialog = new NewConfirmDialog(activity, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                mCalls.add("confirm");
            }

            @Override
            public void onCancel(View view) {
                mCalls.add("cancel");
            }
        });
        dialog.show();
        // The setters return the dialog, so they are chained, and they run after show().
        dialog.setContent("Delete?").setConfirm("Yes").setCancel("No");
        return dialog;
    }

    @Test
    public void confirmAndCancelReachTheirListenerAndClose() {
        NewConfirmDialog dialog = showDialog();
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog = showDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // Exactly two calls, confirm then cancel, so neither click also fired the other's method.
        assertEquals(2, mCalls.size());
        assertEquals("confirm", mCalls.get(0));
        assertEquals("cancel", mCalls.get(1));
    }
}
