/*
 * Lists live videos and passes a tapped entry's position to the activity's showConfirmDialog with
 * false, and overrides onCancel so that dismissing the list does nothing.
 */
package com.quaderel.news.match.activity

import android.content.DialogInterface
import android.view.View
import com.quaderel.news.model.MatchLiveModel
import com.quaderel.news.view.LiveVideoListDialog

class LiveVideoListConfirmDialog(
    private val activity: TournamentDetailActivity,
    list: ArrayList<MatchLiveModel>
) :
    LiveVideoListDialog(activity, list, -1) {
    override fun onItemClicked(v: View, entity: MatchLiveModel, position: Int) {
        activity.showConfirmDialog(position, false)
    }

    override fun onCancel(dialog: DialogInterface) {

    }
}
