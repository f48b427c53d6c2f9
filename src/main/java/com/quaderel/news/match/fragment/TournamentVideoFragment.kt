/*
 * Hosts a bridge-enabled web view that shows a match video page, loaded either from a cached local
 * template file or from a remote URL sent with request headers. newInstance packs the arguments,
 * onActivityCreated reads them and posts the first load, and JsBridgeHelper routes page actions to
 * the loading, playback, browser, share and billing handlers. VideoChromeClient swaps the web view
 * for a fullscreen custom-view container and forces landscape while a video plays. EventBus events
 * reload the page, clear its history or report a video close back to the page through
 * callJsFunction. Pending work on mHandler is cleared in onDestroy.
 */
package com.quaderel.news.match.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.match.contract.PlaceholderContract
import com.quaderel.news.match.presenter.StubPresenter
import com.quaderel.news.model.AFH5ShareModel
import com.quaderel.news.model.MatchTipsModel
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.service.AppWorker
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LocaleUtil
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.jsbridge.JsBridgeHelper
import com.quaderel.news.view.AppWebView
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.NewConfirmDialog
import com.quaderel.news.view.ProgressDialog
import com.alnodor.news.core.event.BooleanFlag
import com.alnodor.news.core.event.BooleanToggle
import com.alnodor.news.core.event.CloseVideoEvent
import com.alnodor.news.core.event.IntCode
import com.alnodor.news.core.event.TopLayoutVisibilityEvent
import com.alnodor.news.core.event.ToastEvent
import com.alnodor.news.core.event.VideoStreamEvent
import com.alnodor.news.core.scheme.WebSchemer
import com.android.billingclient.api.Purchase
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebChromeClient
import com.mopub.billing.BillListener
import com.mopub.billing.BillingUtils
import com.mopub.billing.model.ProductModel
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

class TournamentVideoFragment : BaseLazyFragment<PlaceholderContract.PlaceholderView, PlaceholderContract.PlaceholderPresenter>(), PlaceholderContract.PlaceholderView {
    private var mCustomView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var mEmptyView: EmptyView? = null
    private var mUrl: String? = null
    private var mTips: MatchTipsModel? = null
    private var isEmpty = false
    private var mNewsHandler: ActivityHandler? = null
    private var mProgressDialog: ProgressDialog? = null
    private var nestedScrollView: NestedScrollView? = null
    private var isNestedScrollingEnabled = false
    private var mWebChromeClient: VideoChromeClient? = null
    private var collapsingHeight = 0
    private var resetHeight = false
    /**
     * Readable from outside so RefreshRunnable can invalidate it; only initView assigns it.
     */
    var mWebContent: BridgeWebView? = null
        private set
    private var mDialog: NewConfirmDialog? = null
    private var mJsBridgeHelper: JsBridgeHelper? = null
    private var customViewContainer: FrameLayout? = null
    private var mClearHistory = false
    private var receiverError = false
    private var mSrc: String? = null
    /**
     * Only dismissProgress writes it, setting it to true.
     */
    var mIsRequesting = AtomicBoolean(false)
    /**
     * Main-looper handler shared with RefreshRunnable; it runs the deferred remote loads, retries
     * and the delayed reload.
     */
    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Counts redraws done by RefreshRunnable, which stops reposting once this reaches 5.
     */
    var mRefreshCount = 0
    /**
     * Built on first access; onDestroy's removeCallbacks also creates it if it was never used.
     */
    private val mRefreshRunnable: Runnable by lazy { RefreshRunnable(this) }
    private var mIsLazyLoad = false
    private var mMatchId: String? = null
    private var isLoadFinished = false
    private var mPageFinished = false
    var mPurchase: Purchase? = null
    /**
     * Receives page actions from JsBridgeHelper; the report, title and reply-comment actions do
     * nothing here.
     */
    private val mJsBridgeCallback: JsBridgeHelper.PageActionListener = object : JsBridgeHelper.PageActionListener {
        override fun onHideLoading() {
            commenHideLoading()
        }

        override fun onShowReport() {}
        override fun onSetTitle(title: String) {}
        override fun onPlay(type: String, src: String, stream: String, refer: String) {
            commenPlayVideo(type, src, stream)
        }

        override fun onStartBrowser(url: String, title: String, openMode: Int) {
            commenStartBrowser(url, openMode, title)
        }

        override fun onReplyComment(reName: String, commentID: String) {}
        override fun onPayMoney(product_id: String, resultUrl: String, callbackUrl: String, trainId: String) {
            buy(product_id, resultUrl, callbackUrl, trainId)
        }

        override fun onShare(model: AFH5ShareModel) {
            // Only the "system" platform opens the share sheet, but the tracking event below is
            // sent for every share action.
            if (!TextUtils.isEmpty(model.platform)) {
                if (model.platform == "system") {
                    CommonUtils.shareCode(context, null)
                }
            }
            val properties = JSONObject()
            try {
                properties.put("step", "click_share_button")
                properties.put("source", "guess")
                // Login state is sent as 1 or 0.
                if (CommonUtils.isLogin(activity)) {
                    properties.put("login", 1)
                } else {
                    properties.put("login", 0)
                }
                SensorsTracker.track(BaseApplication.getCurrentApplication(), "af_share_for_coin", properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onBanSlide() {
            // Turns off the swipe-back gesture on the host activity while the page asks for it.
            ParallaxHelper.disableParallaxBack(activity)
        }
    }
    private var mUserId: String? = null
    override fun createMvpPresenter(): PlaceholderContract.PlaceholderPresenter {
        return StubPresenter(requestTag)
    }

    /**
     * mWebContent must be set before VideoChromeClient and JsBridgeHelper are built, because both
     * are given that web view.
     */
    override fun initView(view: View) {
        mEmptyView = view.findViewById<View>(R.id.view_list_empty_layout) as EmptyView
        customViewContainer = view.findViewById<View>(R.id.customViewContainer) as FrameLayout
        // The web view is created in code and added into webview_layout, not inflated from the
        // layout.
        val mAppWebView = AppWebView(activity)
        mAppWebView.setWebViewClientListener(mAppWebViewListener)
        mWebContent = mAppWebView.bridgeWebView
        mWebChromeClient = VideoChromeClient(mWebContent)
        val layout = view.findViewById<View>(R.id.webview_layout) as ViewGroup
        layout.addView(mAppWebView)
        mWebContent?.webChromeClient = mWebChromeClient
        mJsBridgeHelper = JsBridgeHelper(activity, mWebContent, mJsBridgeCallback, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_tournament_detail_video_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy; the onEvent and onEventMainThread
        // methods below are the subscribers.
        EventBus.getDefault().register(this)
        isNestedScrollingEnabled = true
        isEmpty = false
        val entity = CommonUtils.getCurrentUser(activity)
        // mUserId stays null unless the current user is valid.
        if (CommonUtils.isValidUser(entity)) {
            mUserId = entity.id.toString()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val bundle = this.arguments
        if (bundle != null) {
            // The other arguments are read only when a "url" key exists. newInstance always puts
            // one, even with a null value, so it passes. It never writes collapsingHeight or
            // resetHeight, so those read as 0 and false.
            if (bundle.containsKey("url")) {
                val url = bundle.getString("url")
                mUrl = url
                collapsingHeight = bundle.getInt("collapsingHeight")
                resetHeight = bundle.getBoolean("resetHeight")
                mIsLazyLoad = bundle.getBoolean("need_lazy_load")
                mMatchId = bundle.getString("match_id")
                mTemplate = bundle.getString("template")
            }
        }
        // Set before the posted load, so lazyLoad's isPrepared check can pass.
        isPrepared = true
        // Handler() binds to the current thread's looper, which is the main thread in this
        // callback.
        mNewsHandler = ActivityHandler(activity)
        if (activity == null) {
            return
        }
        // Posting to a view defers the first load until the view's message queue runs it. In lazy
        // mode the page loads only if lazyLoad's visibility checks pass at that moment.
        customViewContainer?.post {
            if (mIsLazyLoad) {
                lazyLoad()
            } else {
                loadUrl(mUrl)
            }
        }
    }

    private var mTemplate: String? = null
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, it shows the loading state and reloads mUrl from
        // the start.
        if (!hidden) {
            mEmptyView?.show(true)
            loadUrl(mUrl)
        }
    }

    /**
     * A non-null mCustomView means a fullscreen video view is currently shown.
     */
    private fun inCustomView(): Boolean {
        return mCustomView != null
    }

    private fun hideCustomView() {
        mWebChromeClient?.onHideCustomView()
    }

    /**
     * Builds {"src":…,"status":…} and evaluates videoIsPlaying with it in the page. For example,
     * src "a.m3u8" with true gives javascript: videoIsPlaying( {"src":"a.m3u8","status":true}).
     * With a null src, org.json leaves the key out.
     */
    private fun callJsFunction(src: String?, status: Boolean) {
        val params = JSONObject()
        try {
            params.put("src", src)
            params.put("status", status)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = "javascript: videoIsPlaying( $params)"
        // Posted to the web view so the script runs on its thread, whichever thread the caller is
        // on.
        mWebContent?.post { mWebContent?.loadUrl(url) }
    }

    private inner class VideoChromeClient (webView: BridgeWebView?) : BridgeWebChromeClient(webView) {
        private var loadingProgressView: View? = null
        override fun onProgressChanged(webView: WebView, progress: Int) {
            super.onProgressChanged(webView, progress)
        }

        override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
            // The requested orientation is dropped, because fullScreen always forces landscape.
            onShowCustomView(view, callback)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // A second custom view that arrives while one is shown is refused at once through its
            // own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden()
                return
            }
            fullScreen(true)
            mCustomView = view
            mWebContent?.visibility = View.GONE
            customViewContainer?.visibility = View.VISIBLE
            customViewContainer?.addView(view)
            // The callback is kept so onHideCustomView can tell the WebView the custom view is
            // gone.
            customViewCallback = callback
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // The early return makes repeated hides (from back() or onStop) harmless.
            if (mCustomView == null) {
                return
            }
            fullScreen(false)
            mWebContent?.visibility = View.VISIBLE
            customViewContainer?.visibility = View.GONE
            mCustomView?.visibility = View.GONE
            customViewContainer?.removeView(mCustomView)
            if (customViewCallback != null) {
                // mCustomView is cleared last, so inCustomView stays true until the teardown is
                // finished.
                customViewCallback!!.onCustomViewHidden()
            }
            mCustomView = null
        }

        override fun getVideoLoadingProgressView(): View? {
            // Inflated once and reused for every later video load.
            if (loadingProgressView == null) {
                loadingProgressView = LayoutInflater.from(activity).inflate(R.layout.video_progress, null)
            }
            return loadingProgressView
        }
    }

    private class ActivityHandler(activity: Activity?) : Handler() {
        /**
         * Holds the activity weakly; the progress runnables read it to skip dialog work once the
         * activity is gone or finishing.
         */
        val activityRef: WeakReference<Activity>? = WeakReference(activity)
    }

    private fun showProgress() {
        val handler = mNewsHandler ?: return
        handler.post {
            if (mNewsHandler == null || mNewsHandler!!.activityRef == null) {
                return@post
            }
            val activity: Activity? = mNewsHandler!!.activityRef!!.get()
            if (activity == null || activity.isFinishing) {
                return@post
            }
            // The dialog is created once and reused, and it does not close on an outside touch.
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog(getActivity())
                mProgressDialog!!.setCanceledOnTouchOutside(false)
            }
            if (!mProgressDialog!!.isShowing) {
                mProgressDialog!!.show()
            }
        }
    }

    private fun dismissProgress() {
        // The flag is set even when no handler exists yet, before onActivityCreated.
        mIsRequesting.set(true)
        val handler = mNewsHandler ?: return
        handler.post {
            if (mNewsHandler == null || mNewsHandler!!.activityRef == null) {
                return@post
            }
            val activity: Activity? = mNewsHandler!!.activityRef!!.get()
            if (activity != null && !activity.isFinishing) {
                mProgressDialog?.dismiss()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving fullscreen here runs fullScreen(false), which restores portrait and clears the
        // fullscreen flag before the activity stops.
        if (inCustomView()) {
            hideCustomView()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mWebContent != null) {
            mWebContent!!.onResume()
        }
        // Page timing starts here and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    override fun onDestroy() {
        if (mWebContent != null) {
            // The web view is detached from its parent first and blanked to stop the current page;
            // only then are its children removed and the view destroyed.
            val parent = this.mWebContent?.parent as ViewGroup
            parent.removeView(this.mWebContent)
            mWebContent?.loadUrl("about:blank")
            mWebContent?.removeAllViews()
            mWebContent?.destroy()
        }
        EventBus.getDefault().unregister(this)
        // Drops the refresh runnable and every other pending post on mHandler, including the
        // delayed reload from BooleanFlag.
        mHandler.removeCallbacks(mRefreshRunnable)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (mWebContent != null) {
            mWebContent!!.onPause()
        }
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Applies the stored nested-scroll setting only when the fragment becomes visible and a
        // scroll view exists.
        if (nestedScrollView != null && isVisibleToUser) {
            nestedScrollView!!.isNestedScrollingEnabled = isNestedScrollingEnabled
        }
    }

    override fun lazyLoad() {
        // Loads only when the fragment is visible, prepared and in lazy mode.
        if (!isVisible || !isPrepared || !mIsLazyLoad) {
            return
        } else {
            loadUrl(mUrl)
        }
    }

    private fun isLottery(): Boolean {
        return PreferenceUtil.getLotteryFlag(context) == 1
    }

    private fun loadUrl(url: String?) {
        // Three routes. With the lottery flag, the localized mUrl loads directly, with no template
        // and no tracking. Otherwise a cached template file is used if one is found, or else the
        // remote URL is loaded. The emptiness check is on url, but mUrl is what loads; every
        // caller in this class passes mUrl.
        if (isLottery()) {
            if (!TextUtils.isEmpty(url)) {
                val headers = CommonUtils.getRequestHeaders(activity)
                mWebContent?.loadUrl(LocaleUtil.localizeUrl(mUrl), headers)
            } else {
                mEmptyView?.onEmpty();
            }
            return
        }
        val properties = JSONObject()
        try {
            properties.put("template_name", mTemplate)
            properties.put("from", "h5")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // mTemplatePath keeps its value across calls, so once a path is found every later load
        // uses that file.
        saveTemplatePath(mTemplate)
        if (!TextUtils.isEmpty(mTemplatePath)) {
            mWebContent?.loadUrl("file://$mTemplatePath", CommonUtils.getRequestHeaders(activity))
            LogUtils.logDebug(TAG, "template load url:file://$mTemplatePath")
            try {
                properties.put("is_use_template", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                // Posted to mHandler and skipped if the fragment has detached by then; the Origin
                // header is set to the API host.
                mHandler.post {
                    if (activity == null) {
                        return@post
                    }
                    val headers = CommonUtils.getRequestHeaders(activity)
                    headers["Origin"] = ApiHosts.apiHost
                    mWebContent?.loadUrl(CommonUtils.buildUrl(mUrl), headers)
                }
            } else {
                mEmptyView?.onEmpty();
            }
            try {
                properties.put("is_use_template", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The "template" event is sent only from the remote branch.
            SensorsTracker.track(BaseApplication.getCurrentApplication(), "template", properties)
        }
    }

    private var mTemplatePath: String? = null

    // Uses the locally stored template when its file exists, otherwise requests a download.
    private fun saveTemplatePath(template: String?) {
        // With caching off, mTemplatePath is left untouched, so a load falls back to the remote
        // URL unless a path was already set.
        if (!AppGlobals.enableCache) {
            return
        }
        if (!template.isNullOrEmpty()) {
            // Maps template names to stored file paths. A missing entry or a missing file starts a
            // download, and this load goes remote unless an earlier path is still held.
            val templates = PreferenceUtil.getTemplateMap(activity)
            if (templates != null && templates.containsKey(template)) {
                val path = templates[template]
                if (File(path).exists()) {
                    mTemplatePath = path
                    LogUtils.logDebug(TAG, "template path:$path")
                } else {
                    downloadTemplate(template)
                }
            } else {
                downloadTemplate(template)
            }
        }
    }

    private fun downloadTemplate(template: String?) {
        // Requests the version stored under "af"; it does nothing when that map or key is missing.
        val afTemplates = PreferenceUtil.getAfTemplateMap(activity)
        if (afTemplates != null && afTemplates.containsKey("af")) {
            val version = afTemplates["af"]
            AppWorker.requestTemplateDownload(activity, version, "af")
        }
    }

    /**
     * Entering sets FLAG_FULLSCREEN, forces landscape and posts TopLayoutVisibilityEvent(1).
     * Leaving masks out only that flag (flags and its inverse), keeping the others, forces
     * portrait and posts 0.
     */
    private fun fullScreen(enable: Boolean) {
        if (enable) {
            requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            val attrs = requireActivity().window.attributes
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            requireActivity().window.attributes = attrs
        }
        requireActivity().requestedOrientation = if (enable) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        EventBus.getDefault().post(TopLayoutVisibilityEvent(if (enable) 1 else 0))
    }

    /**
     * Returns true when it consumed the back press: first by closing fullscreen video, then by
     * going back in web history. False leaves the press to the caller.
     */
    fun back(): Boolean {
        if (inCustomView()) {
            hideCustomView()
            return true
        }
        if (mCustomView == null && mWebContent != null && mWebContent!!.canGoBack()) {
            mWebContent!!.goBack()
            return true
        }
        return false
    }

    fun onEventMainThread(event: BooleanToggle) {
        // A true flag turns nested scrolling off. The value is stored even without a scroll view,
        // so setUserVisibleHint can apply it later.
        isNestedScrollingEnabled = !event.flag
        if (nestedScrollView == null) {
            return
        }
        nestedScrollView!!.isNestedScrollingEnabled = isNestedScrollingEnabled
    }

    fun onEventMainThread(event: BooleanFlag?) {
        if (mWebContent != null) {
            val url = mWebContent!!.url
            // Blanks the page, then reloads the same URL 500 ms later with mClearHistory set, so
            // onPageFinished clears the history that includes the blank page.
            mWebContent!!.loadUrl("about:blank")
            mHandler.postDelayed({
                if (activity?.isFinishing == false && mWebContent != null) {
                    mClearHistory = true
                    mWebContent!!.loadUrl(url ?: "", CommonUtils.getRequestHeaders(null))
                }
            }, 500)
        }
    }

    fun onEventMainThread(event: IntCode) {
        if (mWebContent != null) {
            // Only code 1 reloads; other codes are ignored.
            if (event.code == 1) {
                mWebContent!!.reload()
            }
        }
    }

    fun onEventMainThread(event: ToastEvent) {
        // Empty messages are ignored.
        if (!TextUtils.isEmpty(event.message)) {
            CommonUtils.toast(event.message)
        }
    }

    private var mAppWebViewListener: AppWebView.WebViewClientListener = object : AppWebView.AppWebViewListener() {
        override fun onPageFinished(view: WebView, url: String) {
            // Clears history once, on the first page finish after a BooleanFlag reload.
            if (mClearHistory && mWebContent != null) {
                mClearHistory = false
                mWebContent!!.clearHistory()
            }
            super.onPageFinished(view, url)
            mPageFinished = true
            // The empty view stays up after an error until a retry resets receiverError.
            if (!isEmpty && !receiverError) {
                if (mEmptyView != null && mEmptyView!!.visibility == View.VISIBLE) {
                    mEmptyView!!.show(false)
                }
            }
            if (mJsBridgeHelper != null) {
                // Page setup through the bridge, keyed by match id, runs after every finished
                // page.
                mJsBridgeHelper!!.initPage(mMatchId)
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            receiverError = true
            // Only timeout, connect and host-lookup errors show the no-network view with a retry;
            // other errors just set receiverError.
            if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                mEmptyView?.showNothingData(R.drawable.no_network, getString(R.string.network_not_good), getString(R.string.refresh_retry))
                mEmptyView?.setOnRefresh {
                    // A retry reloads the localized mUrl with the Origin header. receiverError is
                    // reset as soon as the load starts, so the next page finish can hide the empty
                    // view.
                    if (mUrl.isNullOrEmpty()) return@setOnRefresh
                    mEmptyView?.show(true)
                    mHandler.post {
                        val headers = CommonUtils.getRequestHeaders(activity)
                        headers["Origin"] = ApiHosts.apiHost
                        mWebContent?.loadUrl(LocaleUtil.localizeUrl(mUrl), headers)
                        receiverError = false
                    }
                }
            }
        }
    }

    private fun buy(productId: String, resultUrl: String, callbackUrl: String, trainId: String) {
        // Failure reloads the page, consumption stores the purchase in mPurchase, and success does
        // nothing here.
        val model = ProductModel(productId, callbackUrl, trainId)
        BillingUtils.instance.showAndPay(object : BillListener {
            override fun onBillingFailed() {
                loadUrl(mUrl)
            }

            override fun onBillingConsume(purchase: Purchase?) {
                mPurchase = purchase
            }

            override fun onBillingSuccess(purchase: Purchase?) {}
        }, model)
    }

    private fun playVideo(type: String, src: String?, stream: String, refer: String?) {
        // Another component plays the stream from this event; the page is then told that mSrc, set
        // by commenPlayVideo, is playing.
        EventBus.getDefault().post(VideoStreamEvent(type, src, stream))
        callJsFunction(mSrc, true)
    }

    /**
     * openMode 0 opens inside the app through WebSchemer. Any other value hands the URL to the
     * system ACTION_VIEW handler.
     */
    private fun playVideoByBrowser(url: String, openMode: Int, title: String) {
        if (openMode == 0) {
            val intent = WebSchemer.Builder()
                    .url(url)
                    .title(title)
                    .build()
                    .getIntent(activity)
            startActivity(intent)
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse(url)
            intent.data = uri
            startActivity(intent)
        }
        // This fragment's own onEvent receives the close event and reports status false to the
        // page.
        EventBus.getDefault().post(CloseVideoEvent())
    }

    fun onEvent(event: CloseVideoEvent?) {
        // May run off the main thread; callJsFunction posts the script onto the web view's thread.
        callJsFunction(mSrc, false)
    }

    fun commenStartBrowser(url: String?, openMode: Int, title: String) {
        if (url.isNullOrEmpty()) {
            return
        }
        // Network type 0 proceeds at once, 1 asks for confirmation in a dialog, and 2 only shows a
        // toast; any other value does nothing.
        when (CommonUtils.getNetworkType(activity)) {
            0 -> {
                playVideoByBrowser(url, openMode, title)
            }
            1 -> {
                // Any dialog already showing is cancelled before a new one replaces it, so only
                // one confirm dialog is open at a time.
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.cancel()
                }
                mDialog = NewConfirmDialog(context, object : NewConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm(view: View) {
                        mDialog?.cancel()
                        playVideoByBrowser(url, openMode, title)
                    }

                    override fun onCancel(view: View) {
                        mDialog?.cancel()
                    }
                })
                // The texts are set after show().
                mDialog!!.show()
                mDialog!!.setConfirm(getString(R.string.live_video_continue))
                mDialog!!.setCancel(getString(R.string.live_video_exit))
                mDialog!!.setContent(getString(R.string.network_notify_live_video))
            }
            2 -> {
                CommonUtils.showToast(context, getString(R.string.network_disable_exit))
            }
        }
    }

    fun commenHideLoading() {
        // The empty view is hidden through its own queue, then the progress dialog is dismissed.
        if (mEmptyView != null && mEmptyView!!.isShowing()) {
            mEmptyView?.post { mEmptyView?.show(false) }
        }
        dismissProgress()
        LogUtils.logDebug(TAG, "-==haideLoading")
    }

    fun commenPlayVideo(type: String, src: String?, stream: String) {
        var stream = stream
        // A relative id is turned into an API URL, so "abc" becomes apiHost + "/video/play/abc".
        // Values that start with "http", and empty values, pass through unchanged.
        if (!TextUtils.isEmpty(stream) && !stream.startsWith("http")) {
            stream = ApiHosts.apiHost + "/video/play/" + stream
        }
        // Stored before the network check, so later JS reports use this src even if the user
        // cancels the dialog.
        mSrc = src
        when (CommonUtils.getNetworkType(activity)) {
            0 -> {
                playVideo(type, src, stream, null)
            }
            1 -> {
                if (mDialog != null && mDialog!!.isShowing) {
                    mDialog!!.cancel()
                }
                mDialog = NewConfirmDialog(context, object : NewConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm(view: View) {
                        mDialog?.cancel()
                        playVideo(type, src, stream, null)
                    }

                    override fun onCancel(view: View) {
                        mDialog?.cancel()
                    }
                })
                mDialog!!.show()
                mDialog!!.setConfirm(getString(R.string.live_video_continue))
                mDialog!!.setCancel(getString(R.string.live_video_exit))
                mDialog!!.setContent(getString(R.string.network_notify_live_video))
            }
            2 -> {
                CommonUtils.showToast(context, getString(R.string.network_disable_exit))
            }
        }
    }

    fun setTips(mTips: MatchTipsModel?) {
        this.mTips = mTips
    }

    override fun setListener() {}

    companion object {
        private const val TAG = "TournamentVideoFragment"
        /**
         * These keys must match the ones onActivityCreated reads; "url" is always put, so its
         * containsKey check passes.
         */
        fun newInstance(url: String?, needLazyLoad: Boolean, matchId: String?, pay: Boolean, template: String?): TournamentVideoFragment {
            val fragment = TournamentVideoFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("need_lazy_load", needLazyLoad)
            bundle.putString("match_id", matchId)
            bundle.putBoolean("pay", pay)
            bundle.putString("template", template)
            fragment.arguments = bundle
            return fragment
        }
    }
}
