/*
 * Both buttons close the activity's mTurnDialog, but only cancelling also stores false through
 * PreferenceUtil.setShowTurnDialog; confirming leaves the preference unchanged.
 */
package com.quaderel.news.match.activity

import android.view.View
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.view.NewConfirmDialog

class TurnDialogListener(private val activity: TournamentDetailActivity) : NewConfirmDialog.ConfirmDialogListener {
    override fun onConfirm(v: View) {
        activity.mTurnDialog?.cancel()
    }

    override fun onCancel(v: View) {
        activity.mTurnDialog?.cancel()
        PreferenceUtil.setShowTurnDialog(activity, false)
    }
}
