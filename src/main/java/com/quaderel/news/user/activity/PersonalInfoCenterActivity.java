/*
 * Shows a user's public profile page, opened from an intent that a PersonalInfo scheme parses into
 * an id, name, avatar and creation time. onCreate checks the id, fills a temporary ProfileUser
 * from the intent, binds the header views through setupView and asks the presenter for the full
 * profile. The presenter answers through requestProfileOk or requestProfileError. requestProfileOk
 * replaces the shared mProfileEntity, redraws the header and passes the new user to the single
 * news fragment in the pager. While the activity is in the foreground it also listens on EventBus
 * for FollowEvent and updates the follow counts on that same entity.
 */
package com.quaderel.news.user.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.common.contract.ProfileContract;
import com.quaderel.news.common.presenter.ProfilePresenterImpl;
import com.quaderel.news.common.fragment.PersonalNewsFragment;
import com.quaderel.news.entity.ProfileEntity;
import com.quaderel.news.entity.ProfileUser;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.adapter.FragmentArrayPagerAdapter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.FollowEvent;
import com.alnodor.news.core.scheme.PersonalInfo;
import com.alnodor.news.core.scheme.ShowPicSchemer;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class PersonalInfoCenterActivity extends LeftRightActivity<ProfileContract.ProfileView, ProfileContract.ProfilePresenter> implements View.OnClickListener, ProfileContract.ProfileView {
    /**
     * Holds the profile shown on screen. It starts as a partial copy built from the intent and is
     * replaced by the server's user in requestProfileOk. setupView, onClick and onEventMainThread
     * all read or write this one object.
     */
    private ProfileUser mProfileEntity;

    private static final String tag = "PersonalInfoCenterActivity";

    private PersonalInfo mSchemer;

    private TextView mUsername;

    private UnifyImageView mHeadImg;

    private TextView mLocation;

    private TextView mIntroduction;

    private TextView mUserUp;

    private ImageView genderImageView;

    private ViewPager mViewPager;

    private FragmentArrayPagerAdapter mAdapter;

    private FloatingTextView floatTextView;

    private Toolbar toolbar;

    @Override
    protected void initView() {
    }

    @Override
    public ProfileContract.ProfilePresenter createMvpPresenter() {
        return new ProfilePresenterImpl(getRequestTag());
    }

    @Override
    protected void setListener() {
        // Tapping the header area goes to onClick, which opens the large avatar when one is known.
        findViewById(R.id.head).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent cannot be parsed, the activity finishes and returns before any view is
        // looked up, so nothing below runs.
        mSchemer = new PersonalInfo.Builder().build().parseUri(getIntent());
        if (mSchemer == null) {
            finish();
            return;
        }
        mProfileEntity = new ProfileUser();
        mProfileEntity.setId(mSchemer.id);
        mProfileEntity.setUsername(mSchemer.username);
        mProfileEntity.setAvatar(mSchemer.avatar);
        mProfileEntity.setCreated_at(mSchemer.create);
        // An empty id, "-1" or "0" means there is no real user to show, so a toast is shown and
        // the page closes without making a request.
        if (TextUtils.isEmpty(mProfileEntity.getId()) || "-1".equals(mProfileEntity.getId()) || "0".equals(mProfileEntity.getId())) {
            CommonUtils.showToast(this, getString(R.string.noname_nopage));
            finish();
            return;
        }
        mIntroduction = (TextView) findViewById(R.id.introduction);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mUserUp = (TextView) findViewById(R.id.user_up);
        // These empty-state fields are declared further down but must be assigned here, before
        // requestProfile, because both presenter callbacks read them.
        mProgressBar = (ImageView) findViewById(R.id.view_list_empty_progress);
        mUsername = (TextView) findViewById(R.id.username);
        genderImageView = findViewById(R.id.gender);
        mEmptyIcon = findViewById(R.id.icon);
        mLocation = (TextView) findViewById(R.id.location);
        mEmptyView = findViewById(R.id.empty_layout);
        mHeadImg = (UnifyImageView) findViewById(R.id.head_img);
        mEmptyText = (TextView) findViewById(R.id.view_list_empty_text);

        // The pager holds exactly one page, the user's news list built with the "reply" argument.
        // requestProfileOk reaches this fragment later through the adapter at index 0.
        Fragment[] fragments = new Fragment[1];
        fragments[0] = PersonalNewsFragment.newInstance(mProfileEntity, "reply");
        mAdapter = new FragmentArrayPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        // This keeps up to three pages on each side of the current one alive; with a single page
        // it only means the fragment is never torn down by paging.
        mViewPager.setOffscreenPageLimit(3);

        floatTextView = findViewById(R.id.title);
        floatTextView.setListener(new FloatingTextView.FloatingTextViewListener() {
            @Override
            public void onTitleVisibleChanged(boolean visible) {
                // The title view is only changed when its visibility actually differs from the
                // requested state. A visible title shows the toolbar title, and a hidden one
                // removes it from layout with GONE.
                if (visible && titleTextView.getVisibility() != View.VISIBLE) {
                    titleTextView.setVisibility(View.VISIBLE);
                } else if (!visible && titleTextView.getVisibility() != View.GONE) {
                    titleTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onButtonVisibleChanged(boolean visible) {
            }

            @Override
            public void onPaddingChanged(int padding) {

            }
        });

        // The floating-title callback above reads titleTextView when it is invoked, and the field
        // is set here.
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The post delays the check until the toolbar has been laid out, so getGlobalVisibleRect
        // reports its real position on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public void run() {
                    Rect statusbarRect = new Rect();
                    toolbar.getGlobalVisibleRect(statusbarRect);
                    if (statusbarRect.top <= 0) {
                        //小于等于0时，说明toolbar已经可以获取到statusbar的实际高度，则手动设置margenTop为负值，使内容实现全屏效果
                        toolbar.setFitsSystemWindows(true);
                        FrameLayout.LayoutParams toolbarLayoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
                        // Example: with a status bar 72 px tall, the margin becomes -72, which
                        // pulls the toolbar up by exactly that height.
                        toolbarLayoutParams.topMargin = -CommonUtils.getStatusBarHeight(PersonalInfoCenterActivity.this);
                        toolbar.setLayoutParams(toolbarLayoutParams);
                    }
                }
            });
        }
        // The header is first drawn from the intent's partial data, so the name and avatar appear
        // before the network reply arrives.
        setupView();
        getMvpPresenter().requestProfile(mProfileEntity.id);

        // The empty or error layout stays hidden while the request is pending; only the two
        // presenter callbacks can show it again.
        mEmptyView.setVisibility(View.GONE);
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "user_page_show");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the pair balanced, so follow
        // events are handled only while the page is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private ImageView mProgressBar;

    private View mEmptyView;

    private TextView mEmptyText;

    private View mEmptyIcon;

    private TextView titleTextView;

    /**
     * Binds every header view from mProfileEntity. It runs once with the intent data and again for
     * each accepted server reply, so every branch sets its view explicitly rather than relying on
     * the previous state.
     */
    private void setupView() {
        if (!TextUtils.isEmpty(mProfileEntity.username)) {
            mUsername.setText(mProfileEntity.username);
            titleTextView.setText(mProfileEntity.username);
            CommonUtils.setUserMedal(this, mUsername, 0, mProfileEntity.getMedal_id());
        }

        if (!TextUtils.isEmpty(mProfileEntity.introduction)) {
            mIntroduction.setText(mProfileEntity.introduction + "");
        }
        // The plural string is chosen only when the count is above 1. For example, 5 gives the
        // "likes" text, while 1 and 0 both give the singular "like" text.
        mUserUp.setText(mProfileEntity.getUp_total() + getString(mProfileEntity.getUp_total() > 1 ? R.string.user_desc_likes : R.string.user_desc_like));
        if (!TextUtils.isEmpty(mProfileEntity.avatar)) {
            // A non-empty avatar path is turned into a full URL by CommonUtils.getImageUrl.
            // Otherwise the default head drawable is used.
            mHeadImg.setImageURI(CommonUtils.getImageUrl(mProfileEntity.avatar + ""));
        } else {
            mHeadImg.setImageResource(R.drawable.player_default_head);
        }
        mHeadImg.setBackgroundResource(R.color.transparent);
        // A missing region, or one with an empty phrase, falls back to the "location unknown"
        // string.
        if (mProfileEntity.getRegion() != null && !TextUtils.isEmpty(mProfileEntity.getRegion().phrase)) {
            mLocation.setText(mProfileEntity.getRegion().phrase);
        } else {
            mLocation.setText(getString(R.string.location_unknow));
        }
        // Only the exact strings "male" and "female" show an icon. Any other value, including
        // null, hides the gender view.
        if ("male".equals(mProfileEntity.gender)) {
            genderImageView.setVisibility(View.VISIBLE);
            genderImageView.setBackgroundResource(R.drawable.icon_male_blue);
        } else if ("female".equals(mProfileEntity.gender)) {
            genderImageView.setVisibility(View.VISIBLE);
            genderImageView.setBackgroundResource(R.drawable.icon_female_red);
        } else {
            genderImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head) {
            // A large avatar URL is needed to open the picture viewer. The scheme builder may
            // return no intent, and in that case nothing starts.
            if (mProfileEntity != null && !TextUtils.isEmpty(mProfileEntity.avatar_large)) {
                Intent intent = new ShowPicSchemer.Builder().setUrl(mProfileEntity.avatar_large).build().toIntent(this);
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.show_picture_anim_in, 0);
                }
            }
        }
    }

    private int listRectTop;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * EventBus delivers this on the main thread. A type of 0 sets following_total, and any other
     * type sets followers_total. Both write to the current profile object, not to the views.
     */
    public void onEventMainThread(FollowEvent event) {
        if (event.type == 0) {
            mProfileEntity.following_total = event.count;
        } else {
            mProfileEntity.followers_total = event.count;
        }
    }


    @Override
    public boolean needTitleTransparent() {
        // This returns true on the same API levels for which onCreate applies the toolbar
        // status-bar offset.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void requestProfileOk(ProfileEntity profileEntity) {
        // A null reply, or one without a user, shows the empty layout with its text and icon and
        // hides the progress image, the same as requestProfileError.
        if (profileEntity == null || profileEntity.user == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mEmptyText.setVisibility(View.VISIBLE);
            mEmptyIcon.setVisibility(View.VISIBLE);
        } else {
            // mProfileEntity is replaced even when the checks below fail. Views and the fragment
            // are refreshed only when the new user has a created_at value.
            mProfileEntity = profileEntity.user;
            if (mProfileEntity != null && mProfileEntity.created_at != null) {
                setupView();
                // The only page is cast to PersonalNewsFragment, so it receives the fresh user
                // after the null and length checks.
                if (mAdapter.getFragments() != null && mAdapter.getFragments().length > 0 && mAdapter.getFragments()[0] != null) {
                    ((PersonalNewsFragment) mAdapter.getFragments()[0]).updateProfileUser(mProfileEntity);
                }
            }
            final Rect rect = new Rect();
            // listRectTop only ever grows: it takes rect.bottom when that is larger. It is
            // forwarded to the first fragment only when the adapter holds exactly three fragments.
            if (rect.bottom > listRectTop) {
                listRectTop = rect.bottom;
                if (mAdapter == null) {
                    return;
                }
                if (mAdapter.getFragments() == null || mAdapter.getFragments().length != 3) {
                    return;
                }
                ((PersonalNewsFragment) mAdapter.getFragments()[0]).setListRectTop(listRectTop);
            }
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestProfileError(VolleyError volleyError) {
        // A failed request shows the empty layout with its text and icon and stops the progress
        // image. The header keeps whatever setupView drew from the intent.
        mEmptyView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.VISIBLE);
        mEmptyIcon.setVisibility(View.VISIBLE);
    }
}
