/*
 * Shows a match detail screen with two tabs, one switching to a preview child fragment and one to
 * an overview child fragment, plus a single ad slot above them. onCreate reads the arguments
 * packed by newInstance, and initView wires the tabs, builds the native ad loader and queues both
 * ad requests unless ad removal is active. The child fragments are created only in lazyLoad, and
 * tab clicks do nothing until then. Ad results from the presenter and from the native loader both
 * end in addAds, closing an ad opens a purchase flow, and an AdsEvent hides the slot.
 */
package com.quaderel.news.match.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.admob.core.LoadedNativeAd
import com.admob.core.NativeAdLoader
import com.admob.view.AdMobViewFactory
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.match.contract.AdsContract
import com.quaderel.news.match.presenter.MatchAdsPresenter
import com.quaderel.news.model.MatchTipsModel
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.SensorsTracker
import com.android.billingclient.api.Purchase
import com.ralvador.ads.sdk.AdsStorage
import com.ralvador.ads.sdk.event.AdsEvent
import com.ralvador.ads.sdk.listener.AdsCloseListener
import com.ralvador.ads.sdk.model.AdsModel
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.model.AdsResponseModel
import com.ralvador.ads.sdk.ui.AdsSmallPictureView
import com.ralvador.ads.sdk.ui.impl.AdsBannerSimpleView
import com.google.android.gms.ads.nativead.NativeAdView
import com.mopub.billing.BillListener
import com.mopub.billing.BillingUtils
import de.greenrobot.event.EventBus

class MatchTournamentDetailFragment : BaseLazyFragment<AdsContract.AdsView, AdsContract.AdsPresenter>(), AdsContract.AdsView {
    private var mTabA: TextView? = null
    private var mTabB: TextView? = null
    private var mPreviewFragment: PreviewFragment? = null
    private var mOverviewFragment: OverviewFragment? = null
    private var mStatus: String? = null
    /**
     * Stays -1 only when the fragment has no arguments bundle, because getInt returns 0 for a
     * missing key.
     */
    private var mTempTabIndex = -1
    private var mMatchId:String?=null
    private var mStartPlay:String?=null

    private var mAdsBannerView: FrameLayout? = null
    private var mAdsModel: AdsModel? = null
    private var mMoPubNative: NativeAdLoader? = null
    private var mNativeAd: LoadedNativeAd? = null

    private var mDivider: View? = null

    companion object {
        @JvmStatic
        fun newInstance(tabIndex: Int, matchId: String?, status: String?,startPlay:String?): MatchTournamentDetailFragment {
            val fragmentHistory = MatchTournamentDetailFragment()
            val args = Bundle()
            args.putString("status", status)
            args.putInt("tab_index", tabIndex)
            args.putString("match_id", matchId)
            args.putString("match_start_play",startPlay)
            fragmentHistory.arguments = args
            return fragmentHistory
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mTempTabIndex = arguments?.getInt("tab_index") ?: 0
            mMatchId = arguments?.getString("match_id","")
            mStatus = arguments?.getString("status","")
            mStartPlay=arguments?.getString("match_start_play","")
        }
    }

    override fun createMvpPresenter(): AdsContract.AdsPresenter {
        return MatchAdsPresenter(requestTag)
    }

    override fun initView(view: View) {
        // Paired with unRegisterActivity in onDestroyView; payForAds relies on this registration.
        BillingUtils.instance.registerActivity(requireActivity() as Activity)
        mTabA = view.findViewById<View>(R.id.tab_a_name) as TextView
        mTabB = view.findViewById<View>(R.id.tab_b_name) as TextView
        mTabA?.text=getString(R.string.tab_preview)
        mTabB?.text=getString(R.string.tab_overview)
        mAdsBannerView = view.findViewById(R.id.match_detail_ad_banner)
        // Kept hidden until addAds has a view to put in it.
        mAdsBannerView?.visibility = View.GONE
        mDivider = view.findViewById(R.id.divider)
        setTab()
        // Must be set before the lazyLoad check below, which does nothing while isPrepared is
        // false.
        isPrepared = true
        try {
            // Reuses the ad unit id that responseAd saved on an earlier visit; if it is null the
            // !! throws, the catch below swallows it, and no ad request is made.
            mAdsId = AdsStorage.getMatchDetailSdkId(context)
            mMoPubNative?.destroy()
            mMoPubNative = null
            mMoPubNative = NativeAdLoader(requireContext(), mAdsId!!, mMoPubNativeNetworkListener)
            mMoPubNative?.registerAdRenderer(AdMobViewFactory(R.layout.ads_admonb_match))
            // When the fragment is already visible, the tabs are built now instead of waiting for
            // a later visibility change.
            if (isVisible && !isFirst) {
                lazyLoad()
            }
            // post queues the block on the tab view's message queue, so the ad requests start only
            // after initView has returned.
            mTabA?.post{
                if (!AdsStorage.isRemoveAdsActive(context)) {
                    // The config switch stops only the native ad request; the presenter's ad list
                    // is still requested and tracked.
                    if (!CommonUtils.isDisabledByConfig(context)) {
                        mMoPubNative!!.loadAd()
                    }
                    mvpPresenter!!.loadAds(mMatchId)
                    SensorsTracker.SensorsEventBuilder()
                            .put("af_facebook_ads_type", "match_detail")
                            .put("af_facebook_ads_action", "request")
                            .put("af_facebook_ads_count", 1)
                            .setEventName("af_facebook_ads")
                            .send(BaseApplication.getCurrentApplication())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setListener() {
        mTabA?.setOnClickListener { tabClick(0) }
        mTabB?.setOnClickListener { tabClick(1) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_match_tourament_detail
    }

    private fun setTab() {
        // Each listener stores its tab's measured width once and then removes itself, so
        // setTabWidth runs once per tab and acts only when both widths are known.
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
    }

    var mWidthTabA: Int = 0
    var mWidthTabB: Int = 0

    // Once both tabs are measured, widen the narrower one to match the wider one
    private fun setTabWidth() {
        // Example: tab A measures 120 and tab B 90, so B is set to 120. Both tabs become visible
        // only after this equalising step.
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

    private fun setSelected(tabIndex: Int) {
        if (tabIndex == 0) {
            mTabA?.isSelected = true
            mTabB?.isSelected = false
        } else {
            mTabA?.isSelected = false
            mTabB?.isSelected = true
        }
    }

    fun tabClick(tabIndex: Int) {
        // Clicks that arrive before lazyLoad has created both children, or after detach, are
        // dropped.
        if(mPreviewFragment != null && mOverviewFragment != null && isAdded){
            setSelected(tabIndex)
            showFragmentSelect(tabIndex)
        }
    }

    private fun showFragmentSelect(tabIndex: Int) {
        val transaction = childFragmentManager.beginTransaction()
        if (tabIndex == 0) {
            // setUserVisibleHint is paired with each show and hide so every child knows whether it
            // is the one on screen.
            transaction.show(mPreviewFragment!!)
            mPreviewFragment?.setUserVisibleHint(true)
            transaction.hide(mOverviewFragment!!)
            mOverviewFragment?.setUserVisibleHint(false)
        } else {
            transaction.show(mOverviewFragment!!)
            transaction.hide(mPreviewFragment!!)
            mPreviewFragment?.setUserVisibleHint(false)
            mOverviewFragment?.setUserVisibleHint(true)
        }
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are passed on to the preview child only.
        mPreviewFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BillingUtils.instance.unRegisterActivity()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMoPubNative?.destroy()
    }

    override fun lazyLoad() {
        if (isVisible && isPrepared) {
            // Each call creates new children and adds both to the same container in one
            // transaction. showFragmentSelect then commits a second transaction that hides one of
            // them.
            val transaction = childFragmentManager.beginTransaction()
            mPreviewFragment = PreviewFragment.newInstance(mMatchId, mStatus,mStartPlay)
            mOverviewFragment = OverviewFragment.newInstance(mMatchId, mStatus)
            transaction.add(R.id.frame_layout, mPreviewFragment!!)
            transaction.add(R.id.frame_layout, mOverviewFragment!!)
            transaction.commit()
            // An index of 1 selects and shows the overview tab. An index of -1 shows the preview
            // without marking any tab as selected.
            if (mTempTabIndex >= 0) {
                setSelected(mTempTabIndex)
                showFragmentSelect(mTempTabIndex)
            } else {
                showFragmentSelect(0)
            }
        }
    }

    fun setTips(tips: MatchTipsModel?) {

    }

    var mAdsId: String? = ""
    override fun responseAd(model: AdsResponseModel?) {
        if (!isAlive()) return
        // The server's id is applied to the live loader and also saved, so that the next initView
        // uses it.
        mAdsId = model?.setting?.sdk_id
        mMoPubNative?.setAdUnitId(mAdsId)
        AdsStorage.setMatchDetailSdkId(context, mAdsId)
        // Only the first entry is used. An empty or missing list leaves any earlier mAdsModel in
        // place, and that model is shown again.
        if (model?.addata != null && model.addata.size > 0) {
            mAdsModel = model.addata!![0]
        }
        if (mAdsModel != null) {
            addAds()
        }
    }

    // Own ads are shown for non-admob models; otherwise the loaded native ad is shown
    private fun addAds() {
        // A null model also falls into the else branch, so a native ad that loads before the
        // presenter responds is shown directly.
        if(mAdsModel != null && mAdsModel?.origin!="admob"){
            // Any ad_type other than these two adds no view.
            if ("af_icon_ad" == mAdsModel?.ad_type) {
                mAdsBannerView?.visibility = View.VISIBLE
                mAdsBannerView?.removeAllViews()
                val adSmallPictureView = LayoutInflater.from(context).inflate(R.layout.ads_small_picture_view, mAdsBannerView, false) as AdsSmallPictureView
                if (mAdsModel!!.ad_source != null) {
                    mAdsModel!!.ad_source.label = requireContext().getString(R.string.ad)
                    // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
                    adSmallPictureView.setBackgroundColor(-0x1)
                }
                adSmallPictureView.setupView(mAdsModel, AdsRequestModel.Builder().id(1).type("match").type("5").build(), AdsCloseListener {
                    // Closing the ad opens the purchase flow instead of simply dismissing the ad.
                    payForAds()
                })
                mAdsBannerView?.addView(adSmallPictureView)
            }else if ("af_banner" == mAdsModel?.ad_type) {
                mAdsBannerView?.visibility = View.VISIBLE
                mAdsBannerView?.removeAllViews()
                val adBannerView = LayoutInflater.from(context).inflate(R.layout.ads_item_type_banner,mAdsBannerView,false) as AdsBannerSimpleView
                if(mAdsModel!!.ad_source!=null){
                    mAdsModel!!.ad_source.label = requireContext().getString(R.string.ad)
                    adBannerView.setBackgroundColor(-0x1)
                }
                adBannerView.setupView(mAdsModel, AdsRequestModel.Builder().id(1).type("match").type("5").build(), AdsCloseListener {
                    payForAds()
                })
                mAdsBannerView?.addView(adBannerView)
            }
        }else {
            // Nothing is shown until the native loader has delivered an ad.
            if (mNativeAd != null) {
                mAdsBannerView!!.visibility = View.VISIBLE
                mAdsBannerView!!.removeAllViews()
                val AdMobRender = mNativeAd?.getAdRenderer()
                var mNativeAdView: NativeAdView? = null
                if (mNativeAd != null && AdMobRender != null) {
                    mNativeAdView = AdMobRender.createAdView(requireActivity(), mAdsBannerView)
                }
                // The close icon in the native layout is wired to the same purchase flow as the
                // own-ad close buttons.
                mNativeAdView!!.findViewById<ImageView>(R.id.native_ad_icon_close).setOnClickListener {
                    payForAds()
                }
                AdMobRender?.renderAdView(mNativeAdView, mNativeAd?.getNativeAd())
                mAdsBannerView!!.addView(mNativeAdView)
            }
        }
    }


    private val mMoPubNativeNetworkListener = object : NativeAdLoader.Listener {
        override fun onNativeLoad(nativeAd: LoadedNativeAd) {
            // A load that arrives after the fragment is detached is ignored, so no views are
            // touched.
            if(!isAdded)return
            mNativeAd = nativeAd
            if(mNativeAd!=null){
                addAds()
            }
        }


        // Failures are only reported to analytics, with the error and extra codes joined into the
        // action value.
        override fun onNativeFail(errorCode: Int, extraCode: Int) {
            SensorsTracker.SensorsEventBuilder()
                    .put("af_facebook_ads_type", "match_detail")
                    .put("af_facebook_ads_action", errorCode.toString() +" "+extraCode )
                    .put("af_facebook_ads_count", 1)
                    .setEventName("af_facebook_ads")
                    .send(BaseApplication.getCurrentApplication())
        }
    }

    /**
     * Only a successful purchase clears the slot; a consume or a failure leaves the ad as it is.
     */
    private fun payForAds() {
        BillingUtils.instance.showAndPay(object : BillListener {
            override fun onBillingSuccess(purchase: Purchase?) {
                mAdsBannerView?.visibility = View.GONE
                mAdsBannerView?.removeAllViews()
            }

            override fun onBillingConsume(purchase: Purchase?) {
            }

            override fun onBillingFailed() {
            }
        })
    }

    /**
     * EventBus delivers by this method name. Any AdsEvent hides a visible slot but keeps its child
     * views.
     */
    fun onEvent(event: AdsEvent?) {
        LogUtils.logError("removeEvent", "isRemoveAds:MatchDetail" + AdsStorage.isRemoveAdsActive(context))
        if (mAdsBannerView != null && mAdsBannerView?.visibility == View.VISIBLE) {
            mAdsBannerView?.visibility = View.GONE
        }
    }
}
