/*
 * Shows the photos of one item, passed in the launching intent, as a full-screen swipeable gallery
 * with a page counter and share, like, comment and save actions. onCreate parses the intent into
 * schemer, initView builds the pager and counters from it, and setListener wires the buttons; both
 * assume initView found a non-empty photo list. Load results from the adapter's onSuccess fill the
 * url-keyed cache and isGif maps and the position-keyed viewMap, which page changes and saving
 * then consult. Likes change locally at once, are sent through OnePageOptionPresenter and are
 * written to the database, while the comment total is refreshed through the NewsImagePresenter
 * description request.
 */
package com.quaderel.news.news.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.common.contract.MvpContract;
import com.quaderel.news.common.presenter.NewsImagePresenter;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.OnePagePhotoPagerAdapter;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.view.MyViewPager;
import com.quaderel.news.view.NotificationSettingDialog;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.photoview.OnDragOutListener;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.OnePageImageGallery;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnePageImageGalleryActivity extends LeftRightActivity<MvpContract.PicContractView, MvpContract.PicContractPresenter> implements MvpContract.PicContractView, OnePagePhotoPagerAdapter.PhotoPagerListener, BareViewContract {
    private List<OnePageModel.EntitiesModel.MediaModel.PhotoModel> mDataList;
    private OnePageImageGallery schemer;
    private final String TAG = "NewsImageGalleryActivity";
    /**
     * Zero-based page shown in the pager; onPageSelected keeps it current and saving uses it to
     * pick the photo.
     */
    private int mIndex;
    private TextView commentcount;
    private TextView commentedit;
    private ImageView share;
    private TextView imagecount;
    private MyViewPager mMyViewPager;
    private OnePagePhotoPagerAdapter adapter;
    private ImageView back;
    /**
     * Original url to whether the loaded image was a GIF, filled in onSuccess and handed to
     * savePicture.
     */
    private Map<String, Boolean> isGif;
    private TextView likeCount;
    public OnePageModel mNewsGsonModel;
    private Group mGroup;
    private View mSaveView;
    /**
     * Local id that onPermissionsResult matches so that only the save request triggers saving or
     * the settings dialog.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 17;
    /**
     * Original url to whether that picture has finished loading; saving refuses urls still mapped
     * to false.
     */
    private Map<String, Boolean> cache;
    private OnePageOptionPresenter mOnePageAuthorPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Parsed before super.onCreate so schemer is already set for any setup the base class runs
        // from there; initView reads both schemer.model and schemer.index.
        schemer = new OnePageImageGallery.Builder().build().readIntent(getIntent());
        super.onCreate(savedInstanceState);
        isGif = new HashMap<>();
        // Finishing here only schedules the close, so initView and setListener still guard against
        // a missing model themselves.
        if (schemer.model == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOnePageAuthorPresenter != null) {
            mOnePageAuthorPresenter.detachView();
        }
    }

    @Override
    public MvpContract.PicContractPresenter createMvpPresenter() {
        return new NewsImagePresenter("NewsImageGalleryActivity" + System.currentTimeMillis());
    }

    @Override
    protected void initView() {
        mNewsGsonModel = schemer.model;
        // Every level of the chain down to a non-empty photo list must exist, because the pager,
        // counter and later callbacks all index into this list.
        if (mNewsGsonModel == null || mNewsGsonModel.entities == null || mNewsGsonModel.entities.media == null || mNewsGsonModel.entities.media.photo == null || mNewsGsonModel.entities.media.photo.isEmpty()) {
            finish();
            return;
        }

        ReadStatusManager.getInstance().markRead(this, mNewsGsonModel.id);
        mIndex = schemer.index;
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 Android holds the incoming shared-element transition until
            // startPostponedEnterTransition is called.
            postponeEnterTransition();
        }

        commentedit = (TextView) findViewById(R.id.comment_edit);
        commentcount = (TextView) findViewById(R.id.comment_count);
        share = (ImageView) findViewById(R.id.share);
        imagecount = (TextView) findViewById(R.id.image_count);
        back = (ImageView) findViewById(R.id.back);
        mMyViewPager = (MyViewPager) findViewById(R.id.pager);
        likeCount = (TextView) findViewById(R.id.like_count);
        mSaveView = findViewById(R.id.save);
        mGroup = (Group) findViewById(R.id.group);

        mDataList = mNewsGsonModel.entities.media.photo;
        // An out-of-range start index falls back to the first page, e.g. index 5 with 3 photos
        // opens page 0 and shows "1/3".
        if (mIndex >= mDataList.size()) {
            mIndex = 0;
        }
        // The counter is one-based, so index 0 of 4 photos reads "1/4".
        CharSequence indexStr = (mIndex + 1) + "/" + mDataList.size();
        imagecount.setText(indexStr);
        commentcount.setText(String.valueOf(mNewsGsonModel.comment_count));
        likeCount.setText(String.valueOf(mNewsGsonModel.favorite_count));

        adapter = new OnePagePhotoPagerAdapter(this, mDataList, this, mIndex, true);
        adapter.setOnDragOutListener(new OnDragOutListener() {
            @Override
            public void onDragOut() {
                // Posting defers onBackPressed to a later turn of the main loop, after the drag
                // event that triggered it has finished.
                mSaveView.post(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
            }
        });
        // The pager is looked up again through the shared module's R class before the adapter is
        // attached and the start page is selected.
        mMyViewPager = (MyViewPager) findViewById(com.quaderel.news.R.id.pager);
        mMyViewPager.setPageMargin(5);
        mMyViewPager.setAdapter(adapter);
        mMyViewPager.setCurrentItem(mIndex);

        // Replaces the map made in onCreate, so GIF flags always start empty for this photo list.
        isGif = new HashMap<>();

        // Every picture starts as not yet loaded
        cache = new HashMap<String, Boolean>() {
            {
                // Null photos get no entry; photos sharing one original url share one entry.
                int size = mDataList.size();
                for (int i = 0; i < size; i++) {
                    if (mDataList.get(i) != null)
                        put(mDataList.get(i).original.url, false);
                }
            }
        };
        // The reply arrives in newsVideoOk, which overwrites the comment count taken from the
        // model.
        getMvpPresenter().requestNewsDesc(String.valueOf(mNewsGsonModel.id));
    }

    @Override
    protected void setListener() {
        // initView bound no views when it closed the screen for a missing photo list.
        if (mMyViewPager == null) {
            return;
        }
        mMyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.logError(TAG, "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager rather than position, then refreshes the counter, e.g. moving to
                // index 2 of 5 shows "3/5".
                mIndex = mMyViewPager.getCurrentItem();
                CharSequence indexStr = (mIndex + 1) + "/" + mDataList.size();
                imagecount.setText(indexStr);
                // Only a loaded picture whose view is still reachable through its soft reference
                // has its GIF restarted from the first frame, so each GIF replays when its page
                // comes back.
                if (mDataList.get(mIndex) != null && cache.get(mDataList.get(mIndex).original.url)) {
                    if (viewMap.get(mIndex) != null && viewMap.get(mIndex).get() != null) {
                        if (viewMap.get(mIndex).get().getGifDrawable() != null) {
                            viewMap.get(mIndex).get().getGifDrawable().stop();
                            viewMap.get(mIndex).get().getGifDrawable().startFromFirstFrame();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item text fills title, description and body of the share intent; the fade
                // pair replaces the default opening animation.
                Intent intent = new ShareScheme.Builder()
                        .setTitle(mNewsGsonModel.text)
                        .setDescription(mNewsGsonModel.text)
                        .setType("article")
                        .setText(mNewsGsonModel.text)
                        .build()
                        .toIntent(getApplicationContext());

                startActivity(intent);
                overridePendingTransition(com.quaderel.news.R.anim.fade_in, com.quaderel.news.R.anim.fade_out);
            }
        });


        // Liked state shows the filled icon with pink text, otherwise the white outline icon with
        // white text.
        likeCount.setCompoundDrawablesWithIntrinsicBounds(mNewsGsonModel.favorited ? R.drawable.twitter_liked : R.drawable.twitter_like_white, 0, 0, 0);
        likeCount.setTextColor(Color.parseColor(mNewsGsonModel.favorited ? "#FB7E7E" : "#FFFFFF"));
        likeCount.setText(String.valueOf(mNewsGsonModel.favorite_count));
        likeCount
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Created lazily on the first tap and attached to this activity; onDestroy
                        // detaches it only if it exists.
                        if (mOnePageAuthorPresenter == null) {
                            mOnePageAuthorPresenter = new OnePageOptionPresenter();
                            mOnePageAuthorPresenter.attachView(OnePageImageGalleryActivity.this);
                        }
                        // The change is applied before any reply and both option callbacks are
                        // empty, so it is never rolled back: a liked count of 10 becomes 9 and
                        // unliked on tap. The code sends 1 when already liked and 0 otherwise.
                        if (mNewsGsonModel.favorited) {
                            mOnePageAuthorPresenter.operate(mNewsGsonModel.id, 1);
                            mNewsGsonModel.favorited = false;
                            mNewsGsonModel.favorite_count--;
                        } else {
                            mOnePageAuthorPresenter.operate(mNewsGsonModel.id, 0);
                            mNewsGsonModel.favorited = true;
                            mNewsGsonModel.favorite_count++;
                        }
                        likeCount.setCompoundDrawablesWithIntrinsicBounds(mNewsGsonModel.favorited ? R.drawable.twitter_liked : R.drawable.twitter_like_white, 0, 0, 0);
                        likeCount.setText(String.valueOf(mNewsGsonModel.favorite_count));
                        likeCount.setTextColor(Color.parseColor(mNewsGsonModel.favorited ? "#FB7E7E" : "#FFFFFF"));
                        // Persists the toggled model so the stored copy matches what the screen
                        // shows.
                        DataBaseWorker.updateOnePageModelWithType(getApplicationContext(), mNewsGsonModel, 0);
                    }
                });
        commentcount.setText(String.valueOf(mNewsGsonModel.comment_count));
        commentedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new CommentScheme.CommentSchemeBuilder()
                        .setId(mNewsGsonModel.id)
                        .setType(1)
                        .setShowInput(false)
                        .build()
                        .toIntent(OnePageImageGalleryActivity.this);
                // toIntent can yield null, in which case the tap does nothing.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        mSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving continues only in onPermissionsResult, under request code 17.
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
        // Any returning activity with result code 1 counts as a new comment, e.g. 4 becomes 5.
        if (resultCode == 1) {
            mNewsGsonModel.comment_count++;
            commentcount.setText(String.valueOf(mNewsGsonModel.comment_count));
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, boolean allPermissionsGranted) {
        super.onPermissionsResult(requestCode, allPermissionsGranted);
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (allPermissionsGranted) {
                // Nothing to save on an empty list or a null photo at the current page.
                if (mDataList.size() <= 0 || mDataList.get(mIndex) == null) {
                    return;
                }
                OnePageModel.EntitiesModel.MediaModel.PhotoModel photoModel = mDataList.get(mIndex);
                final String url = photoModel.original.url;
                // Urls with no entry are not treated as unloaded and go straight to savePicture;
                // only urls marked false show the not-ready toast.
                if (cache.containsKey(url) && !cache.get(url)) {
                    showMessageToast(com.quaderel.news.R.string.pic_not_ready_to_save);
                    return;
                }
                getMvpPresenter().savePicture(url, isGif, OnePageImageGalleryActivity.this);
            } else {
                // On denial the dialog offers this app's system details page, where the permission
                // can be granted by hand.
                NotificationSettingDialog dialog = new NotificationSettingDialog(OnePageImageGalleryActivity.this, "", getString(com.quaderel.news.R.string.permission_guide)) {
                    @Override
                    public void onConfirm() {
                        // Starting the settings screen can throw, for example
                        // ActivityNotFoundException, so the failure is caught and printed instead
                        // of crashing.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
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
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_page_image_gallery;
    }

    /**
     * Opens the news comment screen for this item by id; a null intent is ignored.
     */
    private void toComment() {
        Intent mNewsCommentSchemer = new NewsCommentSchemer.Builder()
                .setId(mNewsGsonModel.id)
                .build()
                .toIntent(getApplicationContext());
        if (mNewsCommentSchemer != null) {
            startActivity(mNewsCommentSchemer);
        }
    }

    /**
     * Soft references let pages be collected while still reachable here, so every read must check
     * get() for null; entries are keyed by pager position and replaced on each load.
     */
    private Map<Integer, SoftReference<UnifyImageView>> viewMap = new HashMap<>();

    @Override
    public void onSuccess(Drawable drawable, boolean iseGif, String url, UnifyImageView image, int position) {
        // The view is stored even for an empty url, but only a non-empty url is marked loaded and
        // given a GIF flag.
        viewMap.put(position, new SoftReference<>(image));
        if (!TextUtils.isEmpty(url)) {
            cache.put(url, true);
        }
        if (!TextUtils.isEmpty(url)) {
            if (iseGif) {
                isGif.put(url, true);
            } else {
                isGif.put(url, false);
            }
        }
    }

    @Override
    public void OnSingleClick(View view) {
        // A single tap on a photo closes the gallery the same way as back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Pages past index 8 close without the shared-element return transition
        if (mMyViewPager != null) {
            if (mMyViewPager.getCurrentItem() > 8) {
                finish();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void finishAfterTransition() {
        // Pages past index 8 return here without calling super, leaving the result and
        // shared-element mapping unset.
        int position = mMyViewPager.getCurrentItem();
        if(position > 8){
            return;
        }
        Intent intent = new Intent();
        // Hands the current page back under "exit_position" with RESULT_OK.
        intent.putExtra("exit_position", position);
        setResult(RESULT_OK, intent);
        // Finds the page view whose tag equals the photo's original url and makes it the only
        // shared element for the return transition.
        View view = mMyViewPager.findViewWithTag(mDataList.get(position).original.url);
        setSharedElementCallback(view);
        super.finishAfterTransition();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSharedElementCallback(final View view) {
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> sharedElementNames, Map<String, View> sharedElements) {
                sharedElementNames.clear();
                sharedElements.clear();
                sharedElementNames.add(view.getTransitionName());
                sharedElements.put(view.getTransitionName(), view);
            }
        });
    }

    @Override
    public void newsVideoOk(NewsDescModel model) {
        // Parsed as isFinishing() || (SDK >= 17 && isDestroyed()), so isDestroyed, added in API
        // 17, is never called on older devices.
        if (isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        if (commentcount != null) {
            if (model != null) {
                // The server total replaces the model's comment_count on screen, but the model
                // keeps its own value for the increment in onActivityResult.
                commentcount.setText(String.valueOf(model.getComments_total()));
            }
        }
    }

    @Override
    public void onFailure() {
    }

    /**
     * Request failures leave the comment count at the value taken from the model.
     */
    @Override
    public void newsVideoError(VolleyError error) {

    }

    /**
     * Both slide queries answer false to the LeftRightActivity base class.
     */
    @Override
    public boolean fullSlide() {
        return false;
    }

    @Override
    public boolean onLeftTrigger() {
        return false;
    }

    public void onResponseOptionSuccess(int option) {

    }

    public void onResponseOptionError(VolleyError error, int option) {

    }

    /**
     * Answers false to the base class's question about a transparent title.
     */
    @Override
    public boolean needTitleTransparent() {
        return false;
    }
}
