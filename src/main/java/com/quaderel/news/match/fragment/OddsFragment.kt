/*
 * Shows a match's odds in three tabs picked by a radio group, using mPosition (0 to 2) as the tab
 * index into mModel and mDataStatus. Tab 0 loads when the fragment is both prepared and visible;
 * other tabs load when first selected. The presenter answers through onResponse or onError with
 * the same position it was given. A header popup sets the odds format on the adapter, and a tapped
 * row opens its url as a web page or an app scheme.
 */
package com.quaderel.news.match.fragment

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.ErrorEntity
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.match.adapter.OddsAdapter
import com.quaderel.news.match.contract.OddsContract
import com.quaderel.news.match.presenter.OddsPresenter
import com.quaderel.news.match.view.OddsPopupWindow
import com.quaderel.news.model.match_odds.OddsDataModel
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager
import com.alnodor.news.core.scheme.WebSchemer
import com.android.volley.VolleyError

class OddsFragment : BaseLazyFragment<OddsContract.OddsView, OddsContract.OddsPresenter>(), OddsContract.OddsView {
    /**
     * Cached list per tab, indexed by tab position; it stays null until that tab returns a
     * non-empty list.
     */
    private val mModel = arrayOfNulls<List<OddsDataModel?>?>(3)
    /**
     * Load state per tab, holding one of the DATA_ constants; IntArray starts at zero, so every
     * tab begins as DATA_INIT.
     */
    private val mDataStatus = IntArray(3)
    private var mEmptyView: EmptyView? = null
    private var mOddsLv: RecyclerView? = null
    private var mAdapter: OddsAdapter? = null

    private var mMatchId: String? = null

    //欧赔
    private var mDecimalLL: LinearLayout? = null
    private var mDecimalIv: ImageView? = null

    //赔率切换的option
    private var mPosition = 0
    private var mPopup: OddsPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mMatchId = requireArguments().getString(MATCH_ID)
        }
    }

    /**
     * Loads only tab 0 and only when both flags hold; a hidden fragment waits until lazyLoad runs
     * again while visible.
     */
    override fun lazyLoad() {
        if (isVisible && isPrepared) {
            requestData(0)
        }
    }

    override fun createMvpPresenter(): OddsContract.OddsPresenter? {
        return OddsPresenter(requestTag)
    }

    override fun initView(rootView: View) {
        mEmptyView = rootView.findViewById<View?>(R.id.view_list_empty_layout) as EmptyView?
        mOddsLv = rootView.findViewById<View?>(R.id.lv_odds) as RecyclerView?
        initHeaderView(rootView)
        val manager = BaseLinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // 使用RecyclerView.VERTICAL使用linearerlayoutmanager控制列表显示格式
        mOddsLv?.setLayoutManager(manager)
        mAdapter = OddsAdapter(
            requireContext(),
            mOnItemClickListener
        )
        mOddsLv?.setAdapter(mAdapter)
        // Set before lazyLoad so a fragment that is already visible loads its first tab at once.
        isPrepared = true
        lazyLoad()
    }

    @SuppressLint("ObjectAnimatorBinding")
    override fun setListener() {
        val clickListener: OddsPopupWindow.OptionListener = object : OddsPopupWindow.OptionListener {
            // The chosen format is always passed to the adapter, but formatting is enabled only
            // while the first tab is selected.
            override fun onOptionSelected(position: Int) {
                mAdapter?.setOddsFormat(position)
                if (mPosition == 0) {
                    mAdapter?.setFormatEnabled(true)
                } else {
                    mAdapter?.setFormatEnabled(false)
                }
            }
        }
        mDecimalLL?.setOnClickListener(View.OnClickListener setOnClickListener@{ v ->
            if (mPopup == null) {
                mPopup = OddsPopupWindow(requireContext(), clickListener)
                // 弹窗消失时箭头转回原位
                mPopup?.setOnDismissListener(PopupWindow.OnDismissListener {
                    val animator = ObjectAnimator.ofFloat(
                        mDecimalIv, "rotation", -180f, 0f
                    )
                    animator.duration = 100
                    animator.start()
                })
            }
            // A second click while the popup is open does nothing, so the arrow is not rotated
            // twice.
            if (mPopup == null || mPopup?.isShowing()!!) {
                return@setOnClickListener
            }

            //获取当前控件的位置（x,y）
            val location: IntArray = IntArray(2)
            v.getLocationOnScreen(location)
            // Anchors the popup's top-left just below the header, for example at (40, 300 + 48)
            // for a view at (40, 300) that is 48 px tall.
            mPopup?.showAtLocation(
                v, Gravity.NO_GRAVITY,
                location.get(0), location.get(1) + v.height
            )
            // Turns the arrow from 0 to -180 degrees over 100 ms; the dismiss listener turns it
            // back.
            val animator = ObjectAnimator.ofFloat(
                mDecimalIv, "rotation", 0f, -180f
            )
            animator.duration = 100
            animator.start()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_odds
    }

    private fun initHeaderView(rootView: View) {
        mDecimalLL = rootView.findViewById<View?>(R.id.ll_decimal) as LinearLayout?
        mDecimalIv = rootView.findViewById<View?>(R.id.iv_decimal) as ImageView?
        val group = rootView.findViewById<View?>(R.id.rg) as RadioGroup
        val rb1 = rootView.findViewById<View?>(R.id.rb_1) as RadioButton
        val rb2 = rootView.findViewById<View?>(R.id.rb_2) as RadioButton
        val rb3 = rootView.findViewById<View?>(R.id.rb_3) as RadioButton
        // Resets all three labels to the title colour, then colours the checked one white; any id
        // other than rb_1 or rb_2 is treated as the third tab.
        group.setOnCheckedChangeListener { group, checkedId ->
            rb1.setTextColor(resources.getColor(R.color.title))
            rb2.setTextColor(resources.getColor(R.color.title))
            rb3.setTextColor(resources.getColor(R.color.title))
            mPosition = 0
            if (checkedId == R.id.rb_1) {
                rb1.setTextColor(resources.getColor(R.color.white))
                mPosition = 0
            } else if (checkedId == R.id.rb_2) {
                rb2.setTextColor(resources.getColor(R.color.white))
                mPosition = 1
            } else {
                rb3.setTextColor(resources.getColor(R.color.white))
                mPosition = 2
            }
            // 让选中的界面显示相应的数据
            mAdapter?.setOddsList(mModel[mPosition])
            when (mDataStatus[mPosition]) {
                // Tabs never loaded or last failed show the loading state and are requested again
                // below.
                DATA_INIT, DATA_ERROR -> mEmptyView?.onLoading()
                DATA_EMPTY -> mEmptyView?.onEmpty()
            }
            if (mDataStatus[mPosition] == DATA_SUCCESS) {
                mEmptyView?.show(false)
            } else {
                // A tab already known to be empty is not requested again, so only DATA_INIT and
                // DATA_ERROR tabs reach requestData.
                if (mDataStatus[mPosition] == DATA_EMPTY || mDataStatus[mPosition] == DATA_SUCCESS) {
                    return@setOnCheckedChangeListener
                }
                // 单击时请求新数据
                requestData(mPosition)
            }
        }
    }

    override fun onResponse(position: Int, list: MutableList<OddsDataModel?>?) {
        // A null or empty list marks the tab DATA_EMPTY and leaves mModel[position] as it was.
        if (list != null && list.size > 0) {
            mDataStatus[position] = DATA_SUCCESS
            mModel[position] = list
        } else {
            mDataStatus[position] = DATA_EMPTY
        }
        // A reply for a tab that is no longer selected is only cached, not shown.
        if (position == mPosition) {
            mAdapter?.setOddsList(mModel[mPosition])
            mEmptyView?.show(false)
            if (mDataStatus[mPosition] == DATA_EMPTY) {
                mEmptyView?.onEmpty()
            }
        }
    }

    override fun onError(position: Int, e: VolleyError?) {
        // Once a tab has data, a later failure is ignored and the cached list stays on screen.
        if (mDataStatus[position] == DATA_SUCCESS) {
            return
        }
        // The message comes from the server's error entity when it has one, and otherwise from the
        // network-off or request-failed strings.
        var msg: String? = ""
        try {
            val entity: ErrorEntity? = CommonUtils.getErrorEntity(e)
            if (entity != null && !TextUtils.isEmpty(entity.message)) {
                msg = entity.message
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        if (TextUtils.isEmpty(msg)) {
            if (CommonUtils.isNetworkError(e)) {
                msg = getString(R.string.network_disable)
            } else {
                msg = getString(R.string.request_fail)
            }
        }
        mDataStatus[position] = DATA_ERROR
        if (position == mPosition) {
// 如果选中的这个界面报错了，显示错误提示
            mEmptyView?.showNothingData(R.drawable.no_network, msg, getString(R.string.refresh_retry))
            // Retry captures this position, shows the loading view and requests the same tab
            // again.
            mEmptyView?.setOnRefresh { v ->
                mEmptyView?.show(true)
                requestData(position)
            }
        } else {
            // Failures for tabs that are not selected only produce a toast.
            CommonUtils.showToast(context, msg)
        }
    }

    private fun requestData(position: Int) {
        mvpPresenter?.loadOdds(mMatchId, position)
    }

    /**
     * A missing RecyclerView gives position 0; rows without a url do nothing.
     */
    private val mOnItemClickListener = View.OnClickListener { v ->
        val position: Int = mOddsLv?.getChildAdapterPosition(v) ?: 0
        val model: OddsDataModel? = mAdapter?.getOddsAt(position)
        if (model != null && !TextUtils.isEmpty(model.url)) {
            val intent: Intent?
            if (model.url.startsWith("http://") || model.url.startsWith("https://")) {
                intent = WebSchemer.Builder().setUrl(model.url).build().createIntent(
                    activity
                )
            } else {
                intent = AppSchemeHelper.createIntentWithTitle(activity, model.url, null, false)
            }
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    companion object {
        private val TAG: String = "PreviewFragment"
        private val MATCH_ID: String = "MATCH_ID"

        // 每个赔率页的数据状态
        private const val DATA_INIT = 0
        private const val DATA_ERROR = 1
        private const val DATA_EMPTY = 2
        private const val DATA_SUCCESS = 3

        @JvmStatic
        fun newInstance(matchId: String?): OddsFragment {
            val fragment: OddsFragment = OddsFragment()
            val bundle = Bundle()
            bundle.putString(MATCH_ID, matchId)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
