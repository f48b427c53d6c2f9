/*
 * Handles the turn-on-notifications dialog that the favorite listener shows after a new
 * subscription. Both buttons switch the notify guide preference off, so the listener's
 * isNotifyGuideEnabled check keeps the dialog from returning, and close mTurnDialog. Confirm then
 * opens the notification settings with the stored notification model; cancel replaces any showing
 * remind dialog with a new one whose buttons RemindConfirmListener handles.
 */
package com.quaderel.news.match.fragment

import android.content.Context
import android.view.View
import com.quaderel.news.R
import com.quaderel.news.model.UserNotificationModel
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.view.VideoConfirmDialog

class TurnConfirmListener(private val fragment: CommonTournamentFragment, private val model: UserNotificationModel?) : VideoConfirmDialog.ConfirmDialogListener {
    override fun onConfirm(v: View) {
        if (fragment.activity != null) {
            PreferenceUtil.setNotifyGuideEnabled(fragment.activity as Context, false)
        }

        fragment.mTurnDialog?.cancel()
        CommonUtils.openNotificationSettings(fragment.activity, model)
    }

    override fun onCancel(v: View) {
        if (fragment.activity != null) {
            PreferenceUtil.setNotifyGuideEnabled(fragment.activity as Context, false)
        }

        fragment.mTurnDialog?.cancel()
        if (fragment.mRemindDialog != null && fragment.mRemindDialog!!.isShowing) {
            fragment.mRemindDialog!!.cancel()
        }

        fragment.mRemindDialog = VideoConfirmDialog(fragment.activity, RemindConfirmListener(fragment))
        fragment.mRemindDialog?.show()
        fragment.mRemindDialog?.setConfirm(fragment.getString(R.string.yes))
        fragment.mRemindDialog?.setCancel(fragment.getString(R.string.no))
        fragment.mRemindDialog?.setTitle(fragment.getString(R.string.remind))
        fragment.mRemindDialog?.setContent(fragment.getString(R.string.turn_on_notify_remind))
    }
}
