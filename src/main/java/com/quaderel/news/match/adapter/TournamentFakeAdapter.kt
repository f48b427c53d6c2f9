/*
 * Builds lineup rows for a FakeListView from a list that holds either lineup entries or
 * sidelined-player entries. getView chooses the layout by item type. A lineup entry fills home and
 * away LineupsItemView slots, while any other item is treated as a sideline pair and each side is
 * filled by setupAbsenceView. Every filled side carries its model in the view tag and shares one
 * click listener, so the listener can tell which player was tapped. A new view is inflated on
 * every call, and convertView is never reused.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.LineupListEntity
import com.quaderel.news.entity.model.lineup.LineupSideLineListModel
import com.quaderel.news.entity.model.lineup.LineupSideLineModel
import com.quaderel.news.match.view.LineupsItemView
import com.quaderel.news.view.FakeListView
import com.quaderel.news.view.UnifyImageView
import com.alnodor.news.core.utils.applyVisibility
import com.alnodor.news.core.utils.sizeOrDefault

class TournamentFakeAdapter<T>(
    private val context: Context,
    private val mOnClickListener: View.OnClickListener?,
    private val list: List<T>?
) : FakeListView.FakeListAdapter() {

    override fun getCount(): Int {
        return list.sizeOrDefault()
    }

    /**
     * Returns null when the list is null, and a position outside the list throws.
     */
    override fun getItem(position: Int): Any? {
       return list?.get(position)
    }

    /**
     * A null observer is ignored instead of being passed to the superclass.
     */
    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        observer?.apply {
            super.unregisterDataSetObserver(this)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        getItem(position).apply {
            val item: View
            if(this is LineupListEntity){
                item = LayoutInflater.from(context)
                    .inflate(R.layout.base_tournament_detail_lineups_item_layout, null)
                val homeView = item.findViewById<LineupsItemView>(R.id.ll_home)!!
                val awayView = item.findViewById<LineupsItemView>(R.id.ll_away)!!
                // Tags are set before the null checks, so a missing side gets a null tag but still
                // keeps the click listener.
                awayView.tag = this.mAwayPersonModel
                homeView.tag = this.mHomePersonModel
                awayView.setOnClickListener(mOnClickListener)
                homeView.setOnClickListener(mOnClickListener)
                //主队
                if (this.mHomePersonModel == null) {
                    // INVISIBLE rather than GONE keeps the empty side's space, so the present
                    // player stays on its own half of the row.
                    homeView.visibility = View.INVISIBLE
                } else {
                    homeView.setData(this.mHomePersonModel, 1)
                }
                //客队
                if (this.mAwayPersonModel == null) {
                    awayView.visibility = View.INVISIBLE
                } else {
                    awayView.setData(this.mAwayPersonModel, 1)
                }

            }else {
                // Any item that is not a LineupListEntity is cast here, so the list must hold only
                // these two types.
                val model = this as LineupSideLineListModel
                item = LayoutInflater.from(context).inflate(R.layout.item_match_lineup_list_absence, null)
                if(model.mHome!=null){
                    setupAbsenceView(item.findViewById(R.id.ll_home)!!, model.mHome)
                } else {
                    item.findViewById<View>(R.id.ll_home)!!.applyVisibility(false, true)
                }
                if(model.mAway != null){
                    setupAbsenceView(item.findViewById(R.id.ll_away)!!, model.mAway)
                } else {
                    item.findViewById<View>(R.id.ll_away)!!.applyVisibility(false, true)
                }

            }
            return item
        }
    }

    /**
     * Ids are just positions, so they do not follow an item when the data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("SetTextI18n")
    private fun setupAbsenceView(view: View, model: LineupSideLineModel) {
        val header = view.findViewById<UnifyImageView>(R.id.header)!!
        val name = view.findViewById<TextView>(R.id.name)!!
        val icon = view.findViewById<UnifyImageView>(R.id.icon)!!
        val reason = view.findViewById<TextView>(R.id.reason)!!
        header.setImageURI(model.logo)
        // With shirt_number "10" and name "N", the text is "10 N"; a null or empty number shows
        // the name alone.
        if (!TextUtils.isEmpty(model.shirt_number)) {
            name.text = "${model.shirt_number} ${model.name}"
        } else {
            name.text = model.name
        }
        icon.setImageURI(model.reason_logo)
        reason.text = model.reason
        view.visibility = View.VISIBLE
        // The tag lets the shared click listener read which sidelined player was tapped.
        view.tag = model
        view.setOnClickListener(mOnClickListener)
    }
}
