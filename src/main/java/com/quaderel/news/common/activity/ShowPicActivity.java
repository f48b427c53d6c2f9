/*
 * Shows a list of images full screen in a swipeable pager and lets the user save the one on
 * screen. onCreate parses the intent into mSchemer, appends a query flag to every URL, and builds
 * the pager. It also builds a map from each rewritten URL to whether that image has loaded.
 * onSuccess, the PhotoActionListener callback, marks an image as loaded, records whether it came
 * as byte data, and keeps a soft reference to its view. Page changes and the save path read that
 * shared state. Saving goes through a permission request, and the presenter's saveImage runs only
 * once the permission result arrives and the current image has loaded.
 */
package com.quaderel.news.common.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.R;
import com.quaderel.news.common.contract.MvpContract;
import com.quaderel.news.common.presenter.NewsImagePresenter;
import com.quaderel.news.common.pager.ImagePagerAdapter;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.news.view.NotificationSettingDialog;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.photoview.OnDragOutListener;
import com.alnodor.news.core.scheme.ShowPicSchemer;
import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ShowPicActivity extends LeftRightActivity<MvpContract.PicContractView, MvpContract.PicContractPresenter> implements View.OnClickListener, ImagePagerAdapter.PhotoActionListener, MvpContract.PicContractView {
    private static final String TAG = "ShowPicActivity";
    private ShowPicSchemer mSchemer;
    private TextView mPageTv;
    private MyViewPager pager;
    private ImagePagerAdapter adapter;
    /**
     * This is a constant false, so the block under !showThumb always runs and the adapter is
     * always built without thumbnails; that block is also the only place saveView and title are
     * assigned.
     */
    private final boolean showThumb = false;
    private LinearLayout title;
    private View saveView;
    /**
     * Maps each rewritten URL to whether its image has finished loading; duplicate URLs in the
     * list share one entry.
     */
    private Map<String, Boolean> cache;
    /**
     * Filled in onSuccess from its isByteData flag and handed whole to the presenter's saveImage.
     */
    private Map<String, Boolean> isGif;
    /**
     * Soft references keyed by page position, so a page's view can be reclaimed; every read checks
     * both the map entry and get() before using it.
     */
    private Map<Integer, SoftReference<UnifyImageView>> viewMap = new HashMap<>();
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x11;

    @Override
    public MvpContract.PicContractPresenter createMvpPresenter() {
        return new NewsImagePresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mPageTv = findViewById(R.id.pageNum);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty URL list ends the screen with a toast, and the return keeps the rest
        // of setup away from the null or empty list.
        mSchemer = new ShowPicSchemer.Builder().build().parse(getIntent());
        if (mSchemer == null || mSchemer.imageUrls == null || mSchemer.imageUrls.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.parameter_error_retry));
            finish();
            return;
        }

        final int size = mSchemer.imageUrls.size();
        // Rewrites each URL in place, for example "a.jpg" becomes "a.jpg?af_websupport=0" and
        // "a.jpg?w=1" becomes "a.jpg?w=1&af_websupport=0".
        for (int i = 0; i < size; i++) {
            String replaced = mSchemer.imageUrls.get(i);
            replaced = replaced + (replaced.contains("?") ? "&" : "?") + "af_websupport=0";
            mSchemer.imageUrls.set(i, replaced);
        }

        if (!showThumb) {
            saveView = findViewById(R.id.saveBtn);
            title = (LinearLayout) findViewById(R.id.title);
            // Pushes the title bar down by the status bar height so it sits below the status bar.
            title.setPadding(0, CommonUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
        }
        isGif = new HashMap<String, Boolean>();
        // Every image starts as not yet loaded
        cache = new HashMap<String, Boolean>() {
            {
                // Runs after the rewrite loop, so the keys are the same rewritten strings the
                // adapter receives through mSchemer and onSuccess later reports.
                int size = mSchemer.imageUrls.size();
                for (int i = 0; i < size; i++) {
                    put(mSchemer.imageUrls.get(i), false);
                }
            }
        };
        adapter = new ImagePagerAdapter(this, mSchemer, this, showThumb);
        // Dragging an image out of place closes the screen the same way as the back key.
        adapter.setOnDragOutListener(new OnDragOutListener() {
            @Override
            public void onDragOut() {
                onBackPressed();
            }
        });

        pager = (MyViewPager) findViewById(R.id.pager);
        pager.setPageMargin(5);
        pager.setAdapter(adapter);
        // The page is set before the listener is attached, so this first selection triggers no
        // onPageSelected and the label is set by hand further down.
        pager.setCurrentItem(mSchemer.currentIndex);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.logError(TAG, "onPageScrolled");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                final int nextIndex = pager.getCurrentItem();
                // Stop the GIF of the page being left
                if (cache.get(mSchemer.imageUrls.get(mSchemer.currentIndex)) && viewMap.get(mSchemer.currentIndex) != null && viewMap.get(mSchemer.currentIndex).get() != null && viewMap.get(mSchemer.currentIndex).get().getGifDrawable() != null) {
                    viewMap.get(mSchemer.currentIndex).get().getGifDrawable().stop();
                }
                // Until this assignment currentIndex still names the page being left, which is why
                // the stop check above uses it; after it, the same test below addresses the new
                // page.
                mSchemer.currentIndex = nextIndex;
                // The label is one-based, so index 2 of 5 images shows "3/5".
                mPageTv.setText(nextIndex + 1 + "/" + mSchemer.imageUrls.size());
                // The save button is only visible for an image that has loaded; cache holds every
                // URL, so the unboxed lookup always finds a value here.
                if (cache.get(mSchemer.imageUrls.get(nextIndex))) {
                    saveView.setVisibility(View.VISIBLE);
                } else {
                    saveView.setVisibility(View.GONE);
                }
                if (cache.get(mSchemer.imageUrls.get(mSchemer.currentIndex)) && viewMap.get(mSchemer.currentIndex) != null && viewMap.get(mSchemer.currentIndex).get() != null && viewMap.get(mSchemer.currentIndex).get().getGifDrawable() != null) {
                    // Restarts the new page's GIF from its first frame instead of resuming where
                    // it stopped.
                    viewMap.get(mSchemer.currentIndex).get().getGifDrawable().startFromFirstFrame();
                }
            }
        });

        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This sets the first label, since the initial setCurrentItem ran before the listener
        // existed.
        mPageTv.setText(mSchemer.currentIndex + 1 + "/" + mSchemer.imageUrls.size());

        mSlideOut = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // These null checks matter because onCreate can finish and return before cache and adapter
        // are created.
        if (cache != null) {
            cache.clear();
        }
        if (adapter != null) {
            adapter.clearListener();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsResult(int requestCode, boolean isGranted) {
        super.onPermissionsResult(requestCode, isGranted);
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (isGranted) {
                    if (mSchemer.imageUrls.size() > 0) {
                        // An image known to be still loading gets a toast instead of a save; a URL
                        // missing from cache falls through to the save.
                        if (cache.containsKey(mSchemer.imageUrls.get(mSchemer.currentIndex)) && !cache.get(mSchemer.imageUrls.get(mSchemer.currentIndex))) {
                            showMessageToast(R.string.pic_not_ready_to_save);
                        } else {
                            getMvpPresenter().saveImage(mSchemer.imageUrls.get(mSchemer.currentIndex), isGif, ShowPicActivity.this);
                        }
                    }
                } else {
                    // On denial, a dialog is shown whose confirm opens this app's system details
                    // screen; any failure to start it is only printed.
                    new NotificationSettingDialog(this, "", getString(R.string.permission_guide)) {
                        @Override
                        public void onConfirm() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + ShowPicActivity.this.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                ShowPicActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.show();
                }
                break;

        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onLeftTrigger() {
        // Reports true on every page except the first.
        return pager.getCurrentItem() != 0;
    }

    @Override
    public boolean fullSlide() {
        return false;
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }


    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the picture-out animation.
        overridePendingTransition(0, R.anim.show_picture_anim_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.saveBtn) {
            // Saving happens in onPermissionsResult once this request is answered.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onSuccess(Drawable drawable, boolean isByteData, String imgUrl, UnifyImageView image, int position) {
        // The position key lets onPageSelected find this view again to stop or restart its GIF.
        viewMap.put(position, new SoftReference<UnifyImageView>(image));
        if (!TextUtils.isEmpty(imgUrl)) {
            cache.put(imgUrl, true);
        }
        // Only the page on screen gets its save button shown now; other pages get theirs when they
        // are selected.
        if (pager.getCurrentItem() == position) {
            saveView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // The isByteData flag is stored as this URL's GIF flag.
            if (isByteData) {
                isGif.put(imgUrl, true);
            } else {
                isGif.put(imgUrl, false);
            }
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void OnSingleClick(View v) {
        finish();
    }

    @Override
    public void newsVideoError(VolleyError e) {

    }

    @Override
    public void newsVideoOk(NewsDescModel model) {

    }
}
