/*
 * Feeds a player detail list of mixed rows to a RecyclerView, with each entry's runtime type
 * choosing its row. getItemViewType maps String, List, LineupPersonModel and
 * StatisticsModel.DataModel to types 0 to 3. onCreateViewHolder inflates the matching layout and
 * holder for that type, and onBindViewHolder casts the entry back to it. The click and close
 * callbacks pass straight through to the player header row. The adapter keeps the caller's list by
 * reference, so setItems and clearItems change what it shows.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.entity.model.lineup.StatisticsModel
import com.alnodor.news.core.utils.sizeOrDefault

class MatchPlayerAdapter(
        private val context: Context, private val clickListener: View.OnClickListener, private val closeListener: Runnable?, private var items: MutableList<Any?>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These type numbers must match the ones getItemViewType returns. A List entry becomes a
        // nested grid of statistics rows.
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            0 -> {
                val titleView: View = LayoutInflater.from(context).inflate(R.layout.item_match_player_title, viewGroup, false)
                PlayerTitleViewHolder(titleView)
            }
            1 -> {
                val recyclerView: View = LayoutInflater.from(context).inflate(R.layout.item_match_player_recycler, viewGroup, false)
                StatisticsGridViewHolder(recyclerView, context)
            }
            2 -> {
                val headerView: View = LayoutInflater.from(context).inflate(R.layout.item_match_player_header, viewGroup, false)
                PlayerHeaderViewHolder(headerView, context, clickListener, closeListener)
            }
            3 -> {
                val summaryView: View = LayoutInflater.from(context).inflate(R.layout.item_match_player_summaries, viewGroup, false)
                PlayerSummaryViewHolder(summaryView)
            }
            else -> {
                return super.createViewHolder(viewGroup, viewType)
                //错误处理
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item: Any? = if (items == null) null else items!![position]
        // The casts rely on getItemViewType having classified the same entry. Type 1 assumes the
        // List holds only StatisticsModel.DataModel, because only the List type itself was
        // checked.
        when (getItemViewType(position)) {
            0 -> {
                val player2: PlayerTitleViewHolder = viewHolder as PlayerTitleViewHolder
                player2.bindTitle(item as String)
            }
            1 -> {
                val gridViewHolder: StatisticsGridViewHolder = viewHolder as StatisticsGridViewHolder
                gridViewHolder.bindStatistics(item as List<StatisticsModel.DataModel>)
            }
            2 -> {
                val headerViewHolder: PlayerHeaderViewHolder = viewHolder as PlayerHeaderViewHolder
                headerViewHolder.bindPerson(item as LineupPersonModel)
            }
            3 -> {
                val summaryViewHolder: PlayerSummaryViewHolder = viewHolder as PlayerSummaryViewHolder
                summaryViewHolder.bindStatistic(item as StatisticsModel.DataModel)
            }
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item: Any? = if (items == null) null else items!![position]
        // The first matching check decides the type. For example, an entry "Attack" gives 0, and a
        // list of three statistics gives 1 whatever its elements are.
        return if (item is String) {
            0
        } else if (item is List<*>) {
            1
        } else if (item is LineupPersonModel) {
            2
        } else if (item is StatisticsModel.DataModel) {
            3
        } else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return items.sizeOrDefault()
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must call a notify method
     * afterwards for the change to appear.
     */
    fun setItems(items: MutableList<Any?>?) {
        this.items = items
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        // Clears the shared list in place, which empties the caller's list too. A null or already
        // empty list skips the redraw.
        if (!items.isNullOrEmpty()) {
            items?.clear()
            notifyDataSetChanged()
        }
    }
}
