/*
 * Handles the play confirmation for one list position: confirming calls startPlay or play
 * depending on useStartPlay, and either button then cancels the activity's mDialog.
 */
package com.quaderel.news.match.activity

import android.view.View
import com.quaderel.news.view.NewConfirmDialog

class PlayConfirmListener(
    private val useStartPlay: Boolean,
    private val activity: TournamentDetailActivity,
    private val position: Int
) : NewConfirmDialog.ConfirmDialogListener {
    override fun onConfirm(v: View) {
        if (useStartPlay) {
            activity.startPlay(position)
        } else {
            activity.play(position)
        }
        activity.mDialog?.cancel()
    }

    override fun onCancel(v: View) {
        activity.mDialog?.cancel()
    }
}
