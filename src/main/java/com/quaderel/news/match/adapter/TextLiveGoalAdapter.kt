/*
 * Shows a match's live event timeline, one row per event. Each row's layout root is a
 * TextLiveGoalView, and onBindViewHolder chooses which of its setup methods to call from the event
 * type string. Team info from setTeams goes only to goal-style rows, so it should be set before
 * goals are bound. setTeams triggers no redraw, while setGoals replaces the list and redraws every
 * row.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.TextLiveGoalModel
import com.quaderel.news.entity.model.preview.TeamInfoModel
import com.quaderel.news.match.view.TextLiveGoalView
import com.quaderel.news.view.chat.IChatGraphicViewListener
import com.alnodor.news.core.utils.sizeOrDefault

class TextLiveGoalAdapter(
        private val context: Context, private var goals: List<TextLiveGoalModel?>?, private val listener: IChatGraphicViewListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var homeTeam: TeamInfoModel? = null
    private var awayTeam: TeamInfoModel? = null
    fun setTeams(homeTeam: TeamInfoModel?, awayTeam: TeamInfoModel?) {
        this.homeTeam = homeTeam
        this.awayTeam = awayTeam
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setGoals(goals: List<TextLiveGoalModel?>?) {
        this.goals = goals
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_text_live_goal, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null entry leaves the row as the recycled view last showed it.
        val goal: TextLiveGoalModel? = goals?.get(position)
        if (goal == null) return
        // Rows whose root is not a TextLiveGoalView are left untouched.
        if (holder.itemView is TextLiveGoalView) {
            val goalView: TextLiveGoalView = holder.itemView as TextLiveGoalView
            // Regular goals, own goals and penalties share the goal layout and receive both teams.
            // Start, half, end and the ends of extra time or a shootout use the special layout,
            // and unknown types fall back to the normal one.
            when (goal.type) {
                "goal" -> goalView.setupGoalView(goal, homeTeam, awayTeam)
                "substitution" -> goalView.setupSubstitutionView(goal)
                "yellow" -> goalView.setupYellowView(goal)
                "red" -> goalView.setupRedView(goal)
                "start", "half", "end", "extra-time_end",
                "penalty_shootout_end" -> goalView.setupSpecialView(goal)
                "own_goal" -> goalView.setupGoalView(goal, homeTeam, awayTeam)
                "penalty" -> goalView.setupGoalView(goal, homeTeam, awayTeam)
                "second_yellow" -> goalView.setupSecondYellowView(goal)
                else -> goalView.setupNormalView(goal)
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemCount(): Int {
        return goals.sizeOrDefault()
    }
}
