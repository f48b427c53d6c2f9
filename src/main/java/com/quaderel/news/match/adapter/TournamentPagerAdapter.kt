/*
 * Supplies the tournament page's tabs, one CommonTournamentFragment per tab that receives the tab,
 * the tournament id and its index.
 */
package com.quaderel.news.match.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quaderel.news.match.fragment.CommonTournamentFragment
import com.quaderel.news.model.db.TabsDbModel
import com.quaderel.news.view.RtlFragmentStatePagerAdapter
import com.alnodor.news.core.utils.isNotEmpty

/**
 * 联赛页Pager的适配器.
 */
class TournamentPagerAdapter(context: Context?, manager: FragmentManager?, private var tabs: MutableList<TabsDbModel>?, private val tournamentId: Long) :
    RtlFragmentStatePagerAdapter(context, manager) {

    override fun getRtlItem(position: Int): Fragment {
        // With a null list the fragment gets a null tab; an index past the end throws.
        return CommonTournamentFragment.newInstance(tabs?.get(position), tournamentId, position)
    }

    override fun getCount(): Int = tabs?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence? {
        // Out-of-range positions and a null list give an empty title; a tab's label may still be
        // null.
        return if (null == tabs || position < 0 || position >= count) "" else tabs?.get(position)?.label
    }

    /**
     * Empties the list passed in, which the caller may also hold, then refreshes the pager.
     * Afterwards the reference is dropped, so getCount stays at 0.
     */
    fun clearTabs() {
        if (tabs.isNotEmpty()) {
            tabs?.clear()
            notifyDataSetChanged()
            tabs = null
        }
    }
}
