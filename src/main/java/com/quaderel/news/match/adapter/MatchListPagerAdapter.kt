/*
 * Builds one MatchListFragment per navigation entry for an RTL-aware fragment pager; the page
 * count comes from the navigation list.
 */
package com.quaderel.news.match.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quaderel.news.match.fragment.MatchListFragment
import com.quaderel.news.model.NaviModel
import com.quaderel.news.view.RtlFragmentStatePagerAdapter
import com.alnodor.news.core.utils.sizeOrDefault

class MatchListPagerAdapter(context: Context?, manager: FragmentManager?, private val naviList: List<NaviModel?>?) :
    RtlFragmentStatePagerAdapter(context, manager) {
    override fun getRtlItem(i: Int): Fragment {
        val model: NaviModel? = naviList?.get(i)
        // A null entry gives tabId 0 with null type and api. The page index i is also passed to
        // the fragment.
        return MatchListFragment.newInstance(model?.tabId ?: 0, model?.type, model?.api, i)
    }

    override fun getCount(): Int {
        return naviList.sizeOrDefault()
    }
}
