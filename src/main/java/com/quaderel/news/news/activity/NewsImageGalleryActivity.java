/*
 * Shows a news item's photos as a swipeable full-screen gallery with a share button, comment
 * buttons, a comment count and a save button. The news model and start index come from the
 * launching intent and feed a PhotoPagerAdapter over `photos.pics`. As images load, `onSuccess`
 * fills per-URL maps recording which images are ready and which are GIFs. Saving first asks for
 * storage permission and only hands the current image to the presenter once it is known to be
 * loaded. On exit from any of the first nine photos, the current position is returned and the
 * shared-element return animation is mapped onto that photo's view; from the tenth photo on, the
 * activity just finishes.
 */
package com.quaderel.news.news.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.common.contract.MvpContract;
import com.quaderel.news.common.presenter.NewsImagePresenter;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.model.NewsPhotoModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.PhotoPagerAdapter;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.news.view.NotificationSettingDialog;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.photoview.OnDragOutListener;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.NewsImageGallery;
import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsImageGalleryActivity extends LeftRightActivity<MvpContract.PicContractView, MvpContract.PicContractPresenter> implements MvpContract.PicContractView, PhotoPagerAdapter.OnPhotoClickListener {
    /**
     * Ties the save button's permission request to its branch in `onPermissionsResult`.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 17;
    private final String TAG = "NewsImageGalleryActivity";
    private PhotoPagerAdapter adapter;
    private ImageView back;
    /**
     * Keyed by each photo's large URL; false means not loaded yet, and `onSuccess` flips it to
     * true.
     */
    private Map<String, Boolean> cache;
    private TextView commentcount;
    private TextView commentedit;
    /**
     * Keyed by URL and filled by `onSuccess`; records whether the loaded drawable was a GIF and is
     * handed to the presenter when saving.
     */
    private Map<String, Boolean> isGif;

    static {
        // Enables AppCompat vector drawables from resources for the whole process, once when the
        // class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private TextView imagecount;
    /**
     * The page currently shown; kept in step with the pager by `onPageSelected` and used by the
     * counter and by saving.
     */
    private int mIndex;
    private View mSaveView;
    public NewsGsonModel mNewsGsonModel;
    private ImageView share;
    private MyViewPager mMyViewPager;
    private List<NewsPhotoModel.DataModel> mDataList;
    private NewsImageGallery schemer;
    /**
     * Maps page position to the view that finished loading there; soft references let the views be
     * reclaimed, so every use checks `get()` for null.
     */
    private Map<Integer, SoftReference<UnifyImageView>> viewMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // `schemer` is assigned before `super.onCreate`, so anything the base class runs during
        // creation already sees it.
        schemer = new NewsImageGallery.Builder().build().readIntent(getIntent());
        super.onCreate(savedInstanceState);
        isGif = new HashMap<String, Boolean>();
        // Without a news model there is nothing to show, so the gallery closes.
        if (schemer.newsModel == null)
            finish();
    }

    @Override
    public MvpContract.PicContractPresenter createMvpPresenter() {
        // Adding the current time gives each gallery instance its own presenter tag.
        return new NewsImagePresenter(TAG + System.currentTimeMillis());
    }


    @Override
    protected void initView() {
        mNewsGsonModel = schemer.newsModel;
        // A missing or empty photo list closes the gallery, and the return stops later steps from
        // indexing into it.
        if (mNewsGsonModel.photos == null || mNewsGsonModel.photos.pics == null || mNewsGsonModel.photos.pics.isEmpty()) {
            finish();
            return;
        }
        ReadStatusManager.getInstance().markRead(this, mNewsGsonModel.id);
        mIndex = schemer.index;
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+ the shared-element enter transition stays paused until
            // `startPostponedEnterTransition` is called.
            postponeEnterTransition();
        }

        commentedit = (TextView) findViewById(R.id.comment_edit);
        commentcount = (TextView) findViewById(R.id.comment_count);
        share = (ImageView) findViewById(R.id.share);
        imagecount = (TextView) findViewById(R.id.image_count);
        back = (ImageView) findViewById(R.id.back);
        mMyViewPager = (MyViewPager) findViewById(R.id.pager);
        mSaveView = findViewById(R.id.save);


        mDataList = mNewsGsonModel.photos.pics;

        // An index past the end falls back to the first photo; for example, index 5 with 3 photos
        // opens photo 1.
        if (mIndex >= mDataList.size())
            mIndex = 0;
        // The int addition runs before the string concatenation, so index 0 of 4 photos shows
        // "1/4".
        imagecount.setText(mIndex + 1 + "/" + mDataList.size());
        commentcount.setText(String.valueOf(mNewsGsonModel.comments_total));
        adapter = new PhotoPagerAdapter(this, mDataList, this, mIndex, true);
        adapter.setOnDragOutListener(new OnDragOutListener() {
            @Override
            public void onDragOut() {
                // dragging the photo out closes the gallery like the back key
                onBackPressed();
            }
        });
        mMyViewPager = findViewById(com.quaderel.news.R.id.pager);
        //ATTENTION: must set adapter before modify current item
        mMyViewPager.setPageMargin(5);
        mMyViewPager.setAdapter(adapter);
        mMyViewPager.setCurrentItem(mIndex);
        isGif = new HashMap<>();
        // Seeds every non-null photo's URL as not loaded; photos that share a URL collapse into
        // one entry.
        cache = new HashMap<String, Boolean>() {
            {
                int size = mDataList.size();
                for (int i = 0; i < size; i++) {
                    if (mDataList.get(i) != null)
                        put(mDataList.get(i).large, false);
                }
            }
        };
        // The reply arrives in `newsVideoOk`, which replaces the comment count taken from the
        // intent's model.
        getMvpPresenter().requestNewsDesc(String.valueOf(mNewsGsonModel.id));
    }

    @Override
    protected void setListener() {
        mMyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.logError(TAG, "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                mIndex = mMyViewPager.getCurrentItem();
                imagecount.setText(mIndex + 1 + "/" + mDataList.size());
                // A GIF is replayed from its first frame only when its URL is marked loaded and
                // the soft reference to its page view is still alive.
                if (cache.get(mDataList.get(mIndex).large) && viewMap.get(mIndex) != null && viewMap.get(mIndex).get() != null && viewMap.get(mIndex).get().getGifDrawable() != null) {
                    viewMap.get(mIndex).get().getGifDrawable().stop();
                    viewMap.get(mIndex).get().getGifDrawable().startFromFirstFrame();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share title serves as both the title and the content, with type "article"
                // and the item's share URL.
                Intent shareScheme = new ShareScheme.Builder().setTitle(mNewsGsonModel.share_title).setContent(mNewsGsonModel.share_title).setType("article").setUrl(mNewsGsonModel.share).build().toIntent(getApplicationContext());
                startActivity(shareScheme);
                overridePendingTransition(com.quaderel.news.R.anim.fade_in, com.quaderel.news.R.anim.fade_out);
            }
        });
        commentcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toComment();
            }
        });
        commentedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment screen with its input shown; a null intent is simply ignored.
                Intent intent = new CommentScheme.CommentSchemeBuilder().setNewsId(mNewsGsonModel.id).setType(1).setShowInput(true).build().toIntent(NewsImageGalleryActivity.this);
                if (intent != null)
                    startActivity(intent);
            }
        });

        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving continues in `onPermissionsResult` under request code 17.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 adds one to the displayed total locally; for example, 12 becomes 13.
        if (resultCode == 1) {
            mNewsGsonModel.comments_total++;
            commentcount.setText(String.valueOf(mNewsGsonModel.comments_total));
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, boolean isAllGranted) {
        super.onPermissionsResult(requestCode, isAllGranted);
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // On denial, the dialog's confirm button opens this app's system settings page
                // instead of saving.
                if (!isAllGranted) {//denied
                    NotificationSettingDialog dialog = new NotificationSettingDialog(this, "", getString(com.quaderel.news.R.string.permission_guide)) {
                        @Override
                        public void onConfirm() {
                            // Starting the settings screen can throw, for example when no activity
                            // handles it; the error is only printed.
                            try {
                                final Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                // The flags open settings in its own task and keep it out of both
                                // the back history and the recents list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    dialog.show();
                    // Returning here skips the save below.
                    return;
                }
                if (mDataList.size() > 0 && mDataList.get(mIndex) != null) {
                    String url = mDataList.get(mIndex).large;
                    // A URL still marked false shows a "not ready" toast; a loaded URL, or one
                    // missing from the map, goes to the presenter together with the GIF flags.
                    if (cache.containsKey(url) && !cache.get(url)) {
                        showMessageToast(com.quaderel.news.R.string.pic_not_ready_to_save);
                    } else {
                        getMvpPresenter().saveImage(url, isGif, this);
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    private void toComment() {
        // Opens the comment list for this news item, if the scheme yields an intent.
        Intent schemer = new NewsCommentSchemer.Builder().setNewsId(mNewsGsonModel.id).build().toIntent(getApplicationContext());
        if (schemer != null)
            startActivity(schemer);
    }

    @Override
    public void onSuccess(Drawable resource, boolean isGif, String url, final UnifyImageView view, final int position) {
        // Keeps a reclaimable handle so `onPageSelected` can restart this page's GIF later.
        viewMap.put(position, new SoftReference<UnifyImageView>(view));
        // An empty URL is left out of both maps, so it never counts as ready.
        if (!TextUtils.isEmpty(url))
            cache.put(url, true);
        if (!TextUtils.isEmpty(url)) {
            if (isGif) {
                this.isGif.put(url, true);
            } else {
                this.isGif.put(url, false);
            }
        }

    }

    @Override
    public void onFailure() {
    }

    @Override
    public void newsVideoOk(NewsDescModel data) {
        // Late replies are ignored once the activity is finishing or destroyed; `isDestroyed` is
        // only checked on API 17+.
        if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
            return;
        }
        // The server's comment total replaces the one taken from the intent's model.
        if (commentcount != null && data != null)
            commentcount.setText(String.valueOf(data.getComments_total()));
    }

    @Override
    public void newsVideoError(VolleyError e) {
    }

    @Override
    public void OnSingleClick(View v) {
        // A single tap on a photo closes the gallery.
        onBackPressed();
    }

    @Override
    public boolean fullSlide() {
        return false;
    }

    /**
     * Past the ninth photo the gallery closes without the shared-element return transition.
     */
    @Override
    public void onBackPressed() {
        if (mMyViewPager != null && mMyViewPager.getCurrentItem() > 8)
            finish();
        else
            super.onBackPressed();
    }

    @Override
    public void finishAfterTransition() {
        final int position = mMyViewPager.getCurrentItem();
        // For positions 9 and above this returns without setting a result or starting the return
        // transition.
        if (position > 8) {
            return;
        }
        Intent intent = new Intent();
        // The caller receives the shown position under "exit_position" with `RESULT_OK`.
        intent.putExtra("exit_position", position);
        int result = RESULT_OK;
        setResult(result, intent);

        // Finds the page view whose tag equals the current photo's large URL to use as the return
        // target.
        View view = mMyViewPager.findViewWithTag(mDataList.get(position).large);
        setSharedElementCallback(view);
        super.finishAfterTransition();
    }

    @Override
    public boolean onLeftTrigger() {
        return false;
    }

    @TargetApi(21)
    private void setSharedElementCallback(final View target) {
        // In a started activity the enter callback also drives the return transition, so this
        // decides which view animates back.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Clearing both collections drops the entry mapping, leaving only the target under
                // its own transition name.
                names.clear();
                sharedElements.clear();
                names.add(target.getTransitionName());
                sharedElements.put(target.getTransitionName(), target);
            }
        });
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }
}
