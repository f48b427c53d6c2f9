/*
 * Row holder for the player header in the player list. bindPerson fills the photo, name, number
 * and position, team logo and rating from a LineupPersonModel. The close button runs the optional
 * close callback.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.view.UnifyImageView

internal class PlayerHeaderViewHolder(
        itemView: View, private val context: Context, private val clickListener: View.OnClickListener, private val closeListener: Runnable?
) : RecyclerView.ViewHolder(itemView) {
    private val closeView: View
    private val playerLogo: UnifyImageView
    private val playerName: TextView
    private val teamLogo: UnifyImageView
    private val playerInfo: TextView
    private val rateView: TextView
    @SuppressLint("SetTextI18n")
    fun bindPerson(model: LineupPersonModel) {
        // When there is no person, nothing is set, so a recycled row keeps the previous player's
        // content.
        if (model.person == null) return
        playerLogo.setImageURI(model.person!!.logo)
        playerName.setText(model.person!!.name)
        // The player_number string is followed by the shirt number, a space and the position. For
        // example, a "No." prefix with shirt 10 and position "F" gives "No.10 F".
        playerInfo.setText(context.getString(R.string.player_number).toString() + model.shirt_number + " " + model.position)
        teamLogo.setImageURI(model.team_logo)
        rateView.setText(model.person!!.rate)
        // The person is stored as the row's tag so the shared click listener can read which player
        // was tapped.
        itemView.setTag(model.person)
        itemView.setOnClickListener(clickListener)
    }

    private fun onCloseClicked(view: View) {
        if (closeListener != null) closeListener.run()
    }

    init {
        closeView = itemView.findViewById(R.id.close)!!
        playerLogo = itemView.findViewById(R.id.player_logo)!!
        playerName = itemView.findViewById(R.id.player_name)!!
        teamLogo = itemView.findViewById(R.id.team_logo)!!
        playerInfo = itemView.findViewById(R.id.player_info)!!
        rateView = itemView.findViewById(R.id.rate)!!
        closeView.setOnClickListener { view -> onCloseClicked(view) }
    }
}
