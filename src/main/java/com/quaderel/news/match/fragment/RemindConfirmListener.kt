/*
 * Handles the remind dialog's buttons: both call cancel on the fragment's mTurnDialog, and cancel
 * also switches the notify-remind preference off.
 */
package com.quaderel.news.match.fragment

import android.view.View
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.view.VideoConfirmDialog

class RemindConfirmListener(private val fragment: CommonTournamentFragment) : VideoConfirmDialog.ConfirmDialogListener {
   override fun onConfirm(v: View) {
      fragment.mTurnDialog?.cancel()
   }

   override fun onCancel(v: View) {
      fragment.mTurnDialog?.cancel()
      PreferenceUtil.setNotifyRemindEnabled(fragment.activity, false)
   }
}
