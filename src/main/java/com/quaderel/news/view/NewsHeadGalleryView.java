/*
 * A self-advancing headline carousel. setData turns each non-null model into a pager page whose
 * image carries the model as its tag, and installing the adapter starts a Handler-posted runnable
 * that moves one page forward every delayMillis and wraps at the end. A touch on the pager pauses
 * that timer and asks the registered listener to intercept, and releasing resumes it. Selecting a
 * page reports impression events for the tagged model and updates the shared title, and tapping an
 * image opens a screen built from that model. The runnable, onHide/onShow and window attachment
 * share mLooping, and onFinishInflate must run before setData.
 */
package com.quaderel.news.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.adapter.TabPagerAdapter;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.alnodor.news.core.scheme.ColumnsSchemer;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.SpecialsSchemer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("ClickableViewAccessibility")
public class NewsHeadGalleryView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {

    private FootballViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private TabPagerAdapter mPagerAdapter;
    private TextView mTextView;
    private List<NewsGsonModel> data;
    /**
     * Uses the looper of the thread that builds the view, and every advance of the carousel is
     * posted here. Most post sites remove any pending mRunnable first, so advances do not pile up.
     */
    private Handler mHandler = new Handler();
    private long mTabId;
    private boolean mIsViewRecycled;
    /**
     * Autoplay interval in milliseconds, so pages advance every 3 seconds.
     */
    private long delayMillis = 3000;
    private ViewPagerInterceptTouchEventListener listener;

    /**
     * Cleared by onHide and set by onShow. While it is false the runnable stops rescheduling
     * itself and onAttachedToWindow does not restart it.
     */
    private AtomicBoolean mLooping = new AtomicBoolean(true);
    /**
     * True from the first DOWN or MOVE of a gesture until its UP or CANCEL, so the
     * pause-and-intercept branch of onTouch runs once per gesture.
     */
    private AtomicBoolean mTouchEvent = new AtomicBoolean(false);

    public NewsHeadGalleryView(Context context) {
        super(context);
    }

    public NewsHeadGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsHeadGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the list and rebuilds every page; a null entry gets no page, so the pages read
     * their model from the image's tag, not from the list by pager position.
     */
    public void setData(List<NewsGsonModel> data) {
        this.data = data;
        setChildViewData();
    }

    /**
     * Null or empty data gives an empty page list, which setViewPagerAdaper handles by clearing
     * the title and cancelling autoplay.
     */
    private void setChildViewData() {
        LinkedList<TabPagerAdapter.PageItem> pages = new LinkedList<TabPagerAdapter.PageItem>();
        if (data != null && !data.isEmpty()) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                NewsGsonModel model = data.get(i);
                if (model == null) {
                    continue;
                }
                View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.base_news_headlines_item_layout, null);
                // The context must be an Activity for this cast. Each page is screen-wide with a
                // height of 5/8 of the width, so 1080 px gives 1080 * 5 / 8 = 675.
                final int[] widthHeight = CommonUtils.getScreenSize((Activity) this.getContext());
                rootView.setLayoutParams(new ViewGroup.LayoutParams(widthHeight[0], widthHeight[0] * 5 / 8));
                TabPagerAdapter.PageItem item = new TabPagerAdapter.PageItem();
                item.view = rootView;
                item.image = (UnifyImageView) rootView.findViewById(R.id.news_headlines_item_titlepager);
                // The id is the index in data, not the page index, so a skipped null entry leaves
                // a gap (pages with ids 0, 2, 3).
                item.image.setId(i);
                item.title = model.getTitle();
                setupToolbarChildViews(item, model);
                pages.add(item);
            }
        }
        setViewPagerAdaper(pages);
    }

    private void setupToolbarChildViews(TabPagerAdapter.PageItem item, NewsGsonModel data) {
        item.image.setTag(data);
        item.image.setOnClickListener(this);
        String thumb = data.thumb;
        // A relative thumb path gets the API host prefixed, so "/img/a.jpg" becomes apiHost +
        // "/img/a.jpg". A null thumb skips both steps because TextUtils.isEmpty(null) is true.
        if (thumb != null && !thumb.startsWith("http")) {
            thumb = ApiHosts.apiHost + thumb;
        }
        if (!TextUtils.isEmpty(thumb)) {
            item.image.setImageURI(CommonUtils.toUri(thumb));
        }
    }

    @Override
    protected void onFinishInflate() {
        // The pager, indicator and title are looked up only here, so setData or setViewPagerAdaper
        // called before inflation finishes would find these fields still null.
        mViewPager = (FootballViewPager) findViewById(R.id.base_news_headlines_view_container);
        mViewPager.setOnTouchListener(this);
        mViewPager.setOnPageChangeListener(this);

        mIndicator = (CirclePageIndicator) findViewById(R.id.base_news_page_indicator);
        mIndicator.setOnPageChangeListener(this);
        mTextView = (TextView) findViewById(R.id.news_headlines_item_title);
        super.onFinishInflate();
    }

    /**
     * Builds a new adapter on every call. With pages it shows the first title and schedules the
     * first advance, and without pages it clears the title and cancels any scheduled advance.
     */
    public void setViewPagerAdaper(LinkedList<TabPagerAdapter.PageItem> pages) {
        mPagerAdapter = new TabPagerAdapter(pages);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        if (mPagerAdapter.getCount() > 0) {
            mTextView.setText(mPagerAdapter.getPageTitle(0));
            mHandler.postDelayed(mRunnable, delayMillis);
        } else {
            mTextView.setText("");
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // mTouchEvent makes only the first DOWN or MOVE of a gesture cancel autoplay and request
        // interception. UP or CANCEL hands touch back to the parent and reschedules the advance a
        // full delayMillis later.
        if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) && !mTouchEvent.get()) {
            mHandler.removeCallbacks(mRunnable);
            mTouchEvent.set(true);
            listener.onIntercept(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onIntercept(false);
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, delayMillis);
            mTouchEvent.set(false);
        }
        // Returning false leaves the event to the pager, so swiping still works.
        return false;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops without rescheduling when looping is off or there is nothing to page through,
            // which ends the cycle until something posts it again.
            if (!mLooping.get() || mViewPager == null || mPagerAdapter == null || mPagerAdapter.getCount() == 0) {
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            int currentIndex = mViewPager.getCurrentItem();
            // Wraps past the last page. With 5 pages, index 4 goes to 0 and index 2 goes to 3.
            if (currentIndex >= mPagerAdapter.getCount() - 1) {
                currentIndex = 0;
            } else {
                ++currentIndex;
            }
            mViewPager.setCurrentItem(currentIndex, true);

            mHandler.removeCallbacks(mRunnable);
            if (mLooping.get()) {
                mHandler.postDelayed(mRunnable, delayMillis);
            }
        }
    };


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Rejects positions outside the adapter's page list before it is indexed.
        if (position >= mPagerAdapter.getCount() || position < 0 || mPagerAdapter.getPages() == null || mPagerAdapter.getPages().isEmpty()) {
            return;
        }
        if ((mPagerAdapter.getPages().get(position)) == null) {
            return;
        }
        TabPagerAdapter.PageItem pageItem = mPagerAdapter.getPages().get(position);
        if (pageItem == null || pageItem.image == null) {
            return;
        }
        UnifyImageView imageView = pageItem.image;
        if (imageView != null && imageView.getLayoutParams() != null) {
            // Setting the image's own layout params again makes it request a new layout when its
            // page is selected.
            imageView.setLayoutParams(imageView.getLayoutParams());
        }
        // The tag holds the model stored by setupToolbarChildViews. Without one, only the title
        // updates and no events are reported.
        final NewsGsonModel newsModel = pageItem.image.getTag() instanceof NewsGsonModel ? (NewsGsonModel) pageItem.image.getTag() : null;
        if (newsModel == null) {
            mTextView.setText(mPagerAdapter.getPageTitle(position));
            return;
        }
        if (newsModel.is_ad) {
            AppService.reportAdEvent(this.getContext(), String.valueOf(newsModel.getAd_id()), "slice", String.valueOf(newsModel.getPosition()), String.valueOf(mTabId), "view");
        }
        new SensorsTracker.SensorsEventBuilder().put("tab_id", String.valueOf(mTabId)).put("statistics_type", newsModel.statistics_type).put("article_id", String.valueOf(newsModel.id)).put("position", String.valueOf(position)).setEventName("af_slide_stat").send(BaseApplication.getCurrentApplication());
        // reportNewsShow takes a list, so the single model is wrapped in a one-element list.
        AppWorker.reportNewsShow(BaseApplication.getCurrentApplication(), new ArrayList<NewsGsonModel>() {
            {
                this.add(newsModel);
            }
        }, (int) mTabId);
        mTextView.setText(mPagerAdapter.getPageTitle(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Does nothing unless a touch is in progress. Past this check mTouchEvent is true, so the
        // listener receives true whatever the scroll state.
        if (listener == null || !mTouchEvent.get()) {
            return;
        }
        listener.onIntercept(state != ViewPager.SCROLL_STATE_IDLE || mTouchEvent.get());
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only views tagged with a model, which are the page images, open anything.
        if (null == tag || !(tag instanceof NewsGsonModel)) {
            return;
        }
        NewsGsonModel model = (NewsGsonModel) tag;
        if (model == null) {
            return;
        }
        Intent intent = null;
        // Intent order: redirect items go through WebSchemer. http(s) URLs open through
        // NewsSchemer with display options, and other non-empty URLs go through AppSchemeHelper.
        // With no intent yet, the channel picks special/scover, ccover (any case) or a plain news
        // page.
        if (model.redirect) {
            intent = new WebSchemer.Builder().setUrl(model.url)
                    .setId(String.valueOf(model.id))
                    .build().toIntent(this.getContext());
        } else {
            if (!TextUtils.isEmpty(model.url) && (model.url.startsWith("http://") || model.url.startsWith("https://"))) {
                intent = new NewsSchemer.Builder().setId(model.id).setUrl(model.url).setTitle(model.title).setSourceUrl(model.source_url).setDisplayUrl(model.display_url).setQuickView(model.quickview).build().toIntent(this.getContext());
            } else if (!TextUtils.isEmpty(model.url)) {
                intent = AppSchemeHelper.createIntentWithTitle(this.getContext(), model.url, model.title, true);
                if (intent != null) {
                    intent.putExtra("newsId", model.id);
                }
            }
            // Tries AppSchemeHelper again with the same arguments. This is also the first try when
            // the url is empty.
            if (intent == null) {
                intent = AppSchemeHelper.createIntentWithTitle(this.getContext(), model.url, model.title, true);
            }
            if (intent == null) {
                if ("special".equals(model.channel) || "scover".equals(model.channel)) {
                    // Display mode 0 turns on the special page's show flag, and any other mode
                    // turns it off.
                    boolean showDisplayFloat = PreferenceUtil.getDisplayMode(this.getContext()) == 0 ? true : false;
                    intent = new SpecialsSchemer.Builder().setId(model.id).setShowFlag(showDisplayFloat).build().toIntent(this.getContext());
                } else if ("ccover".equalsIgnoreCase(model.channel)) {
                    intent = new ColumnsSchemer.Builder().setId(model.id).build().toIntent(this.getContext());
                } else {
                    intent = new NewsSchemer.Builder().setId(model.id).setUrl(model.url).setSkipCheck(true).setReplaceStack(true).build().toIntent(this.getContext());
                }
            } else {
                // Puts newsId on any intent produced by the URL branches above.
                intent.putExtra("newsId", model.id);
            }
        }
        intent.putExtra("news_template", model.getTemplate());
        intent.putExtra("body", model.getBody());
        this.getContext().startActivity(intent);
        // Marks the article read unless the built intent carries scheme_msg_read set to true.
        if (!intent.getBooleanExtra("scheme_msg_read", false)) {
            ReadStatusManager.getInstance().markAsRead(this.getContext(), model.id);
        }
        if (model.is_ad) {
            AppService.reportAdEvent(this.getContext(), String.valueOf(model.getAd_id()), "slice", String.valueOf(model.getPosition()), String.valueOf(mTabId), "click");
        }
        // Reports the pager's current item at click time as the position.
        new SensorsTracker.SensorsEventBuilder().put("tab_id", String.valueOf(mTabId)).put("position", String.valueOf(mViewPager.getCurrentItem())).put("statistics_type", model.statistics_type).put("article_id", String.valueOf(model.id)).setEventName("af_article_stat").send(BaseApplication.getCurrentApplication());
        AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), model, (int) mTabId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts autoplay on reattach only while looping is on and pages exist.
        // onDetachedFromWindow cancels the pending advance, so a detached carousel does not keep
        // paging.
        if (mLooping.get() && mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, delayMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setTabId(long tabId) {
        this.mTabId = tabId;
    }

    /**
     * Stops autoplay until onShow runs. The mLooping flag it leaves false is also what makes the
     * next onShow report an impression.
     */
    public void onHide() {
        this.mLooping.set(false);
        mHandler.removeCallbacks(mRunnable);
    }

    public void setViewRecycled(boolean isViewRecycled) {
        this.mIsViewRecycled = isViewRecycled;
    }

    public boolean isViewRecycled() {
        return this.mIsViewRecycled;
    }

    public void onShow() {
        // Treats the view as hidden when more than half of it is above its parent's top. For
        // example, with height 400 and top -250, -250 < -200, so it calls onHide instead.
        if (getTop() < -getHeight() / 2) {
            onHide();
            return;
        }
        final int offset = getCurrentItem();
        // Reports the current page only when coming back from a hidden state, that is while
        // mLooping is still false, and only if that page's image is tagged with a model.
        if (!this.mLooping.get() && offset >= 0 && mPagerAdapter != null && offset < mPagerAdapter.getCount()
                && mPagerAdapter.getPages().get(offset).image.getTag() instanceof NewsGsonModel) {
            final NewsGsonModel model = (NewsGsonModel) mPagerAdapter.getPages().get(offset).image.getTag();
            new SensorsTracker.SensorsEventBuilder().put("tab_id", String.valueOf(mTabId)).put("statistics_type", model.statistics_type).put("article_id", String.valueOf(model.id)).put("position", String.valueOf(getCurrentItem())).setEventName("af_slide_stat").send(BaseApplication.getCurrentApplication());
            AppWorker.reportNewsShow(BaseApplication.getCurrentApplication(), new ArrayList<NewsGsonModel>() {
                {
                    this.add(model);
                }
            }, (int) mTabId);
        }
        // Turns looping back on and schedules a fresh advance delayMillis from now.
        this.mLooping.set(true);
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, delayMillis);
    }

    public int getCurrentItem() {
        // Before onFinishInflate there is no pager, so this falls back to page 0.
        if (null == mViewPager) {
            return 0;
        }
        return mViewPager.getCurrentItem();
    }

    public void setViewPagerInterceptTouchEventListener(ViewPagerInterceptTouchEventListener listener) {
        this.listener = listener;
    }

    /**
     * Receives true when a touch on the pager begins and false when it ends, so the parent can
     * stop stealing horizontal swipes.
     */
    public interface ViewPagerInterceptTouchEventListener {
        void onIntercept(boolean yes);
    }
}
