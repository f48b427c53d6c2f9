/*
 * Hosts up to two TournamentVideoFragment children in one frame and picks which to show from
 * stored preference switches. A two-tab header appears only when both children exist. newInstance
 * packs the arguments, and onCreate reads them back. onCreateView inflates the layout, marks the
 * fragment prepared and calls lazyLoad, which adds the children in one transaction and then either
 * sets up the tabs (setTab, setSelected, showFragmentSelect) or hides the header and shows the
 * single child. Activity results are passed on to the first child only.
 */
package com.quaderel.news.match.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.match.contract.AdsContract
import com.quaderel.news.match.presenter.MatchAdsPresenter
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.PreferenceUtil

class MatchTournamentLotteryFragment : BaseLazyFragment<AdsContract.AdsView, AdsContract.AdsPresenter>() {
    private var mMatchId: String? = null
    private var mLotteryUrl: String? = null
    private var mSOCUrl: String? = null
    /**
     * Stays -1 only when there are no arguments; otherwise onCreate reads it, and getInt yields 0
     * when the key is missing.
     */
    private var mTempTabIndex = -1
    private var mTabA: TextView? = null
    private var mTabB: TextView? = null
    private var mTabLayout: View? = null

    private var mView: View? = null
    /**
     * Measured tab widths; each stays 0 until its global layout callback runs, and setTabWidth
     * waits for both.
     */
    var mWidthTabA = 0
    var mWidthTabB = 0
    override fun getLayoutId(): Int {
        // onCreateView below inflates its own layout and does not use this value.
        return 0
    }

    private var mAFCoinsLotteryFragment: TournamentVideoFragment? = null
    private var mSOCLotteryFragment: TournamentVideoFragment? = null
    override fun initView(view: View) {}
    override fun setListener() {}
    override fun createMvpPresenter(): AdsContract.AdsPresenter {
        return MatchAdsPresenter(requestTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString with a default returns "" both when the key is missing and when
            // newInstance stored null.
            mLotteryUrl = arguments?.getString("lottery_url", "")
            mSOCUrl = arguments?.getString("soc_url", "")
            mTempTabIndex = arguments?.getInt("tab_index") ?: 0
            mMatchId = arguments?.getString("match_id", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_match_lottery_detail, container, false)
        mTabLayout = mView?.findViewById(R.id.tab_layout)
        mTabA = mView?.findViewById<View>(R.id.tab_a_name) as TextView
        mTabB = mView?.findViewById<View>(R.id.tab_b_name) as TextView
        // lazyLoad does nothing unless both isPrepared and isVisible hold, so the flag must be set
        // before the call.
        isPrepared = true
        lazyLoad()
        return mView
    }

    private fun setTab() {
        // Reads the width once layout has measured the tab, then removes the listener so the
        // sizing runs only once.
        mTabA?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidthTabA = mTabA?.width ?: 0
                setTabWidth()
                mTabA?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
        mTabB?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mWidthTabB = mTabB?.width ?: 0
                setTabWidth()
                mTabB?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
        // Both tabs go through setSelected then showFragmentSelect, so the highlight and the
        // visible child change together.
        mTabA?.setOnClickListener { tabClick(0) }
        mTabB?.setOnClickListener { tabClick(1) }
        //AF Coins替换为足球智能
        if (PreferenceUtil.getLotteryIntelligenceMode(context?.applicationContext) == 1) {
            mTabA?.text = getString(R.string.lottery_intelligence)
            mTabB?.text = getString(R.string.main_forecast)
        } else {
            mTabA?.text = getString(R.string.tab_af_coins)
            mTabB?.text = getString(R.string.soc)
        }
    }

    /**
     * Widens the narrower tab to match the wider one. For example, A=120 and B=90 sets B to 120.
     * Both tabs are made visible only after both widths are known, so they appear already equal.
     */
    private fun setTabWidth() {
        if (mWidthTabA > 0 && mWidthTabB > 0) {
            if (mWidthTabA > mWidthTabB) {
                mTabB?.width = mWidthTabA
            } else {
                mTabA?.width = mWidthTabB
            }
            mTabA?.visibility = View.VISIBLE
            mTabB?.visibility = View.VISIBLE
        }
    }

    private fun setSelected(position: Int) {
        // Any position other than 0 is treated as tab B.
        if (position == 0) {
            mTabB?.isSelected = false
            mTabA?.isSelected = true
        } else {
            mTabA?.isSelected = false
            mTabB?.isSelected = true
        }
    }

    private fun tabClick(position: Int) {
        setSelected(position)
        showFragmentSelect(position)
    }

    /**
     * Uses !! on both children, so it is only reached from lazyLoad's branch where both were
     * created. It sets userVisibleHint alongside show or hide, so each child is told whether it is
     * on screen.
     */
    private fun showFragmentSelect(position: Int) {
        val transaction = childFragmentManager.beginTransaction()
        if (position == 0) {
            transaction.show(mAFCoinsLotteryFragment!!)
            mAFCoinsLotteryFragment?.userVisibleHint = true
            transaction.hide(mSOCLotteryFragment!!)
            mSOCLotteryFragment?.userVisibleHint = false
        } else {
            transaction.show(mSOCLotteryFragment!!)
            transaction.hide(mAFCoinsLotteryFragment!!)
            mAFCoinsLotteryFragment?.userVisibleHint = false
            mSOCLotteryFragment?.userVisibleHint = true
        }
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first child receives results; the second child gets none through this method.
        mAFCoinsLotteryFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun lazyLoad() {
        var showAFCoins = false
        var socCoins = false
        if (isVisible && isPrepared) {
            // Mode 1 turns both children on and ignores the individual switches.
            if (PreferenceUtil.getLotteryIntelligenceMode(BaseApplication.getCurrentApplication()) == 1) {
                showAFCoins = true
                socCoins = true
            } else {
                val AFCoinsSwitch = PreferenceUtil.getAFCoinsLotterySwitch(context)
                // Only the exact string "true" enables a child; any other non-empty value disables
                // it, and an empty value leaves it off.
                if (!TextUtils.isEmpty(AFCoinsSwitch)) {
                    showAFCoins = AFCoinsSwitch == "true"
                }
                val socSwitch = PreferenceUtil.getSocLotterySwitch(context)
                if (!TextUtils.isEmpty(socSwitch)) {
                    socCoins = socSwitch == "true"
                }
            }
            val transaction = childFragmentManager.beginTransaction()
            if (showAFCoins) {
                // Both children share the same frame_layout container and differ only by URL and
                // tab constant.
                mAFCoinsLotteryFragment = TournamentVideoFragment.newInstance(mLotteryUrl,true,mMatchId,true,AppGlobals.LOTTERY_QUIZ_TAB)
                transaction.add(R.id.frame_layout, mAFCoinsLotteryFragment!!)
            }
            if (socCoins) {
                mSOCLotteryFragment = TournamentVideoFragment.newInstance(mSOCUrl,true,mMatchId,true,AppGlobals.SOC_QUIZ_TAB)
                transaction.add(R.id.frame_layout, mSOCLotteryFragment!!)
            }
            when {
                showAFCoins && socCoins -> {
                    mTabLayout?.visibility = View.VISIBLE
                    setTab()
                    // For example, tab_index 1 highlights tab B and shows the second child. A
                    // value of -1 shows the first child without highlighting any tab.
                    if (mTempTabIndex >= 0) {
                        setSelected(mTempTabIndex)
                        showFragmentSelect(mTempTabIndex)
                    } else {
                        showFragmentSelect(0)
                    }
                }
                else -> {
                    // With a single child, the tab bar is removed and that child is shown within
                    // this same transaction. With neither switch on, nothing is added and an empty
                    // transaction is committed.
                    mTabLayout?.visibility = View.GONE
                    when {
                        showAFCoins -> {
                            transaction.show(mAFCoinsLotteryFragment!!)
                            mAFCoinsLotteryFragment?.userVisibleHint = true
                        }
                        socCoins -> {
                            transaction.show(mSOCLotteryFragment!!)
                            mSOCLotteryFragment?.userVisibleHint = true
                        }
                    }
                }
            }
            transaction.commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(lotteryUrl: String?, socUrl: String?, tabIndex: Int ,matchId:String?): MatchTournamentLotteryFragment {
            val fragment = MatchTournamentLotteryFragment()
            val args = Bundle()
            args.putString("lottery_url", lotteryUrl)
            args.putString("soc_url", socUrl)
            args.putInt("tab_index", tabIndex)
            args.putString("match_id", matchId)
            fragment.arguments = args
            return fragment
        }
    }
}
