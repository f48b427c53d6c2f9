/*
 * Renders the header of a match detail screen in one of two modes chosen by setupViews: a program
 * card inflated from a view stub, or a team-versus-team layout whose time, score, live button and
 * extra info rows change with the match status string. Callers set the listeners and the live
 * stream list before calling setupViews, because setupView reads mVideoBtnOnClickListener and
 * living at that moment and wires them into the buttons. The view keeps its own copy of the model,
 * and the team click listeners read that copy to open a team page. One blinking alpha animator
 * marks the running match minute; setupView, startSecAnimation and the attach and detach callbacks
 * all share it.
 */
package com.quaderel.news.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.MatchLiveModel;
import com.quaderel.news.service.AppTaskService;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.StringListChecker;
import com.quaderel.news.util.TimeUtils;
import com.alnodor.news.core.model.MatchModel;
import com.alnodor.news.core.scheme.TeamSchemer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subviews are looked up in onFinishInflate, so this view must be inflated from a layout holding
 * these ids before any setup method runs.
 */
public class LiveVideoPlayedTitleView extends ConstraintLayout {
    LocaleTextView starttimeTextView;
    TextView         startTimeFakeTextView;
    TextView mLiveBtn;
    LocaleTextView scoreATextView;
    TextView         scoreTextView;
    LocaleTextView scoreBTextView;
    TextView         mLeagueName;
    UnifyImageView   teamAIconImageView;
    TextView         teamATextView;
    UnifyImageView   teamBIconImageView;
    TextView         teamBTextView;
    UnifyImageView showIconImageView;
    TextView         gameNameTextView;
    TextView         gamePresentTextView;
    TextView         timeTextView;
    ImageView        mVideoImageView;
    ConstraintLayout showLayout;
    LinearLayout     mExtInfoLayout;
    private ImageView          mPlayIcon;
    /**
     * Copy of the model given to setupViews; the team listeners and the logo check callbacks read
     * it, so they act on the match most recently shown.
     */
    private MatchModel         match;
    /**
     * Set by setupFavouriteButton or setupShowFavouriteButton; initShowView turns it into a string
     * to choose the focused or unfocused icon, so it should be set before initShowView for the
     * icon to match.
     */
    private long               matchId;
    /**
     * Set by setType, where only the value 3 triggers any work.
     */
    private int                mType;

    /**
     * Read only while setupView runs; setting it later does not rewire the live button or play
     * icon until setupView runs again.
     */
    private OnClickListener mVideoBtnOnClickListener;
    private OnClickListener mFavouriteBtnOnClickListener;
    /**
     * A non-empty list makes setupView show the live button for a Playing match or the play icon
     * for a Fixture; null or empty hides them.
     */
    private List<MatchLiveModel> living;
    /**
     * Holds at most one blink animator: startSecAnimation replaces it, setupView cancels and
     * clears it, detach cancels it and attach restarts it.
     */
    private ObjectAnimator mSecAnimator;

    /**
     * 跳转到球队页的点击监听器
     */
    private OnClickListener mTeamAClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns without navigating when no model is set or team A's id is 0, so a missing id
            // never opens a team page.
            if (match == null || match.getTeam_A_id() == 0) {
                return;
            }
            // The intent is built with the context stored by the constructor and started through
            // getContext().
            Intent intent = new TeamSchemer.SchemeRouterBuilder().teamId(match.getTeam_A_id()).build().toIntent(context);
            getContext().startActivity(intent);
        }
    };

    private OnClickListener mTeamBClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same guard as team A: no model or a team B id of 0 means the click does nothing.
            if (match == null || match.getTeam_B_id() == 0) {
                return;
            }
            Intent intent = new TeamSchemer.SchemeRouterBuilder().teamId(match.getTeam_B_id()).build().toIntent(context);
            getContext().startActivity(intent);
        }
    };
    /**
     * Parses start times as UTC; the zone is set right before each parse in setUpShowView and
     * setupView, since the formatter is created without one.
     */
    private final SimpleDateFormat utcFormater   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Formats in the device's default zone and locale, with two spaces between the date and the
     * time.
     */
    private final SimpleDateFormat localFormater = new SimpleDateFormat("MM-dd  HH:mm", Locale.getDefault());

    /**
     * Kept from the constructor for string, color and intent lookups throughout the view.
     */
    private Context context;

    public LiveVideoPlayedTitleView(Context context) {
        this(context, null);
    }

    public LiveVideoPlayedTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLiving(List<MatchLiveModel> living) {
        this.living = living;
    }

    public LiveVideoPlayedTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist; every later setup method depends on these fields being
        // non-null.
        super.onFinishInflate();
        starttimeTextView = findViewById(R.id.today_item_starttime);
        startTimeFakeTextView = findViewById(R.id.playing_time_fade);
        mLiveBtn = findViewById(R.id.live_btn);
        scoreATextView = findViewById(R.id.today_item_score_tv1);
        scoreTextView = findViewById(R.id.today_item_score_tv);
        scoreBTextView = findViewById(R.id.today_item_score_tv2);
        mLeagueName = findViewById(R.id.leaguename);
        teamAIconImageView = findViewById(R.id.team_a_ico);
        teamATextView = findViewById(R.id.today_item_team_a);
        teamBIconImageView = findViewById(R.id.team_b_ico);
        teamBTextView = findViewById(R.id.today_item_team_b);
        timeTextView = findViewById(R.id.time);
        gameNameTextView = findViewById(R.id.game_name);
        gamePresentTextView = findViewById(R.id.game_present);
        mPlayIcon = findViewById(R.id.play_icon);
        mExtInfoLayout = findViewById(R.id.ext_info);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the blink that onDetachedFromWindow cancelled when the view is attached again;
        // an animator that is already started is left alone.
        if (mSecAnimator != null && !mSecAnimator.isStarted()) {
            mSecAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinitely repeating blink while detached; the field is kept so
        // onAttachedToWindow can start it again.
        if (mSecAnimator != null) {
            mSecAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void initShowView() {
        // The stub is inflated only on the first call; later calls reuse the cached layout and
        // just make it visible again.
        if (showLayout == null) {
            showLayout = (ConstraintLayout) ((ViewStub) findViewById(R.id.program)).inflate();
        }
        showLayout.setVisibility(VISIBLE);

        // 拦截点击，避免穿透到下层视图
        showLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Found only after inflation, then given whatever favourite listener was stored earlier,
        // so setFavouriteBtnOnClickListener may be called before or after this method.
        mVideoImageView = findViewById(R.id.video_btn_show);
        mVideoImageView.setOnClickListener(mFavouriteBtnOnClickListener);

        // Looked up again after inflation so views supplied by the inflated program layout are
        // found.
        gamePresentTextView = findViewById(R.id.game_present);
        gameNameTextView = findViewById(R.id.game_name);
        timeTextView = findViewById(R.id.time);
        showIconImageView = findViewById(R.id.show_icon);
        // Uses the focused drawable when matchId as a string passes StringListChecker.isInList,
        // otherwise the white unfocused one.
        mVideoImageView.setImageResource(StringListChecker.isInList(String.valueOf(matchId)) ? R.drawable.match_focus : R.drawable.match_unfocus_white);
    }

    public void setType(int type) {
        mType = type;
        // Type 3 inflates the program card at once; any other type only stores the value.
        if (mType == 3) {
            initShowView();
        }
    }

    public void setVideoButtonOnClickListener(OnClickListener onClickListener) {
        mVideoBtnOnClickListener = onClickListener;
    }

    public void setLiveingBtnVisiable(boolean visiable) {

    }

    public void setFavouriteBtnOnClickListener(OnClickListener onClickListener) {
        mFavouriteBtnOnClickListener = onClickListener;
        // Applied immediately only if the program card already exists; otherwise initShowView
        // applies it later.
        if (mVideoImageView != null)
            mVideoImageView.setOnClickListener(mFavouriteBtnOnClickListener);
    }

    private void setUpShowView() {
        if (match == null) {
            return;
        }
        // Needs initShowView to have run first, because showIconImageView, the text views and
        // mVideoImageView come from it.
        Uri uri = CommonUtils.parseUri(match.program_logo);
        showIconImageView.setImageURI(uri);

        String start = match.start_play;
        if (!TextUtils.isEmpty(start)) {
            // If parsing fails, the raw start_play string is shown unchanged; a null or empty
            // value leaves the time view untouched.
            try {
                utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                long date = utcFormater.parse(start).getTime();
                start = localFormater.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeTextView.setText(start);
        }

        gameNameTextView.setText(match.program_name);

        gamePresentTextView.setText(match.program_summary);
        mVideoImageView.setVisibility(VISIBLE);
    }

    public void setupViews(MatchModel model) {
        if (model == null) {
            return;
        }
        // Stores a copy, so later changes to the caller's model do not reach this view until
        // setupViews is called again.
        match = model.copy();

        // A relate_type of program selects the program card; every other value, null included,
        // selects the team layout.
        if ("program".equals(match.relate_type)) {
            initShowView();
            setUpShowView();
        } else {
            setupView();
        }
    }


    /**
     * Colors both score digits and the separator together so the three stay the same color.
     */
    private void setScoreTextColor(int color) {
        scoreATextView.setTextColor(color);
        scoreBTextView.setTextColor(color);
        scoreTextView.setTextColor(color);
    }

    private void setupView() {
        if (match == null) {
            return;
        }
        // Hidden first, and shown again below only for a Playing or Fixture match with a non-empty
        // living list.
        mLiveBtn.setVisibility(GONE);

        mLeagueName.setText(CommonUtils.getLeagueName(match.competition_name, match.round_name, match.gameweek));

        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

        String time = "";
        // Cancelled, Postponed and Suspended replace the time with a localized status label; every
        // other status formats start_play.
        if ("Cancelled".equals(match.status) || "Postponed".equals(match.status) || "Suspended".equals(match.status)) {
            if ("Cancelled".equals(match.status)) {
                time = getContext().getString(R.string.match_canceled);
            } else {
                time = "Postponed".equals(match.status) ? getContext().getString(R.string.match_postponed) : getContext().getString(R.string.match_suspended);
                time += "";
            }
        } else {
            // Both branches format start_play the same way; when suretime is false, the localized
            // uncertain label is added after a space.
            if (match.suretime) {
                time = TimeUtils.formatMatchTime(match.getStart_play(), false, true, CommonUtils.is24HourFormat(context), false);
            } else {
                time = TimeUtils.formatMatchTime(match.getStart_play(), false, true, CommonUtils.is24HourFormat(context), false);
                time += (" " + context.getString(R.string.uncertain));
            }
        }
        // Resets the play icon, live background and any running blink first, so a view set up
        // again does not keep state from its previous status.
        mPlayIcon.setVisibility(GONE);
        mPlayIcon.setOnClickListener(null);
        mLiveBtn.setBackgroundResource(R.drawable.transparent);
        if (mSecAnimator != null) {
            mSecAnimator.cancel();
            mSecAnimator = null;
        }
        // Played is matched ignoring case, while every other status below must match exactly.
        if ("Played".equalsIgnoreCase(match.status)) {
            scoreATextView.setText(String.valueOf(match.getFs_A()));
            scoreBTextView.setText(String.valueOf(match.getFs_B()));
            scoreTextView.setText("  -  ");
            scoreTextView.setVisibility(VISIBLE);
            scoreATextView.setVisibility(VISIBLE);
            scoreBTextView.setVisibility(VISIBLE);

            setScoreTextColor(getContext().getResources().getColor(R.color.white));

            starttimeTextView.setText(time);
            starttimeTextView.setOnClickListener(null);
            starttimeTextView.setTextColor(context.getResources().getColor(R.color.white));
            mLiveBtn.setBackgroundResource(R.drawable.transparent);
            mLiveBtn.setVisibility(GONE);

            startTimeFakeTextView.setVisibility(GONE);

            setupExtInfoView(match);
        } else if ("Playing".equals(match.status)) {
            if (living != null && living.size() > 0) {
                mLiveBtn.setVisibility(VISIBLE);
                mLiveBtn.setOnClickListener(mVideoBtnOnClickListener);
                // Relative compound drawables need API 17, so on older devices this button gets no
                // start icon here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mLiveBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.news_match_live, 0, 0, 0);
                }
                mLiveBtn.setBackgroundResource(R.drawable.shape_news_match_live_bg);
            } else {
                mLiveBtn.setVisibility(GONE);
            }

            String showTime = "";
            if (!TextUtils.isEmpty(match.playing_show_time)) {
                showTime = match.playing_show_time;
            }
            // A trailing apostrophe marks a running minute: for "67'" the main view shows "67" and
            // the separate apostrophe view blinks; a value without the apostrophe is shown as is,
            // with no blink.
            if (showTime.endsWith("'")) {
                starttimeTextView.setText(showTime.substring(0, showTime.length() - 1));
                startTimeFakeTextView.setVisibility(VISIBLE);
                startSecAnimation(startTimeFakeTextView);
            } else {
                starttimeTextView.setText(showTime);
                startTimeFakeTextView.setVisibility(GONE);
            }
            // the header is black: a match in play's minute and score in a light accent
            starttimeTextView.setTextColor(context.getResources().getColor(R.color.match_header_live));

            scoreATextView.setText(String.valueOf(match.getFs_A()));
            scoreBTextView.setText(String.valueOf(match.getFs_B()));
            scoreTextView.setText("  -  ");
            scoreTextView.setVisibility(VISIBLE);
            scoreATextView.setVisibility(VISIBLE);
            scoreBTextView.setVisibility(VISIBLE);
            setScoreTextColor(context.getResources().getColor(R.color.match_header_live));
            setupExtInfoView(match);
        } else {
            // Not yet played or interrupted matches start from a "VS" layout with the digit views
            // invisible, so they keep their space.
            mLiveBtn.setBackgroundResource(R.drawable.transparent);

            starttimeTextView.setText(time);
            scoreTextView.setVisibility(VISIBLE);
            scoreATextView.setVisibility(INVISIBLE);
            scoreBTextView.setVisibility(INVISIBLE);
            starttimeTextView.setOnClickListener(null);
            starttimeTextView.setTextColor(context.getResources().getColor(R.color.white));
            scoreTextView.setText("VS");
            scoreTextView.setTextColor(context.getResources().getColor(R.color.white));
            if ("Fixture".equals(match.status)) {
                // With live streams available, the play icon replaces the "VS" text and becomes
                // the video button.
                if (living != null && living.size() > 0) {
                    mLiveBtn.setVisibility(VISIBLE);
                    starttimeTextView.setGravity(Gravity.CENTER);
                    mPlayIcon.setOnClickListener(mVideoBtnOnClickListener);
                    mPlayIcon.setVisibility(VISIBLE);
                    scoreTextView.setVisibility(INVISIBLE);
                }
                // An uncertain kickoff replaces the formatted time with a placeholder.
                if (!match.suretime) {
                    starttimeTextView.setText("- -:- -");
                }
            } else if ("Cancelled".equals(match.status)) {
                // Cancelled shows a dash, Suspended shows the score reached, Uncertain shows the
                // placeholder time; Postponed and other statuses keep "VS" with the text from
                // above.
                scoreTextView.setText("  -  ");
                scoreTextView.setVisibility(VISIBLE);
            } else if ("Suspended".equals(match.status)) {
                scoreATextView.setText(String.valueOf(match.getFs_A()));
                scoreBTextView.setText(String.valueOf(match.getFs_B()));
                scoreTextView.setText("  -  ");
                scoreTextView.setVisibility(VISIBLE);
                scoreATextView.setVisibility(VISIBLE);
                scoreBTextView.setVisibility(VISIBLE);
            } else if ("Uncertain".equals(match.status)) {
                starttimeTextView.setText("- -:- -");
            }
        }

        teamATextView.setText(match.getTeam_A_name());
        teamBTextView.setText(match.getTeam_B_name());
        teamAIconImageView.setImageURI(match.getTeam_A_logo());
        teamBIconImageView.setImageURI(match.getTeam_B_logo());
        // When a logo checksum is present, the logo is loaded with a callback instead of plainly.
        if (!TextUtils.isEmpty(match.team_A_logo_md5)) {
            teamAIconImageView.setImageURI(new ImageLoaderManager.LoadCallback() {
                @Override
                public void onSuccess(Drawable drawable, boolean isFromCache) {
                    super.onSuccess(drawable, isFromCache);
                    if (LiveVideoPlayedTitleView.this.context == null) {
                        return;
                    }
                    // After a successful load, passes the team id, logo URL, checksum and a tag
                    // built from the match id to AppTaskService.startImageCheck; a null context
                    // skips it.
                    AppTaskService.startImageCheck(LiveVideoPlayedTitleView.this.context, String.valueOf(match.team_A_id), match.team_A_logo,
                            match.team_A_logo_md5, "match_detail_" + match.match_id);
                }
            }, match.team_A_logo);
        } else {
            teamAIconImageView.setImageURI(match.team_A_logo);
        }

        // Same checksum-driven loading as team A, using team B's fields.
        if (!TextUtils.isEmpty(match.team_B_logo_md5)) {
            teamBIconImageView.setImageURI(new ImageLoaderManager.LoadCallback() {
                @Override
                public void onSuccess(Drawable drawable, boolean isFromCache) {
                    super.onSuccess(drawable, isFromCache);
                    if (LiveVideoPlayedTitleView.this.context == null) {
                        return;
                    }
                    AppTaskService.startImageCheck(LiveVideoPlayedTitleView.this.context, String.valueOf(match.team_B_id), match.team_B_logo, 
                            match.team_B_logo_md5, "match_detail_" + match.match_id);
                }
            }, match.team_B_logo);
        } else {
            teamBIconImageView.setImageURI(match.team_B_logo);
        }

        // Both the logo and the name of each team open that team's page through the guarded
        // listeners.
        teamAIconImageView.setOnClickListener(mTeamAClickListener);
        teamBIconImageView.setOnClickListener(mTeamBClickListener);
        teamATextView.setOnClickListener(mTeamAClickListener);
        teamBTextView.setOnClickListener(mTeamBClickListener);
    }

    private void setupExtInfoView(MatchModel match) {
        // Cleared first so repeated calls rebuild the rows instead of adding to them.
        mExtInfoLayout.removeAllViews();
        // Hidden when there are no ext_info entries and no redirect_middle text; a null match also
        // hides it.
        if (match == null || ((match.ext_info == null || match.ext_info.isEmpty()) && (match.redirect_middle == null
                || match.redirect_middle.text == null))) {
            mExtInfoLayout.setVisibility(GONE);
            return;
        }
        mExtInfoLayout.setVisibility(VISIBLE);
        // ext_info rows take priority; the redirect_middle text is shown only when ext_info is
        // null or empty.
        if (match.ext_info != null && !match.ext_info.isEmpty()) {
            for (MatchModel.ExtInfoModel extInfoModel : match.ext_info) {
                // Each entry becomes one small left-aligned row with a fixed color and 5dp of top
                // padding.
                TextView tv = new TextView(getContext());
                tv.setText(extInfoModel.title);
                tv.setTextColor(Color.parseColor("#8C9399"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setPadding(0, CommonUtils.dip2px(getContext(), 5), 0, 0);
                mExtInfoLayout.addView(tv);
            }
        } else if (match.redirect_middle != null && match.redirect_middle.text != null) {
            // A single centered white row holds the redirect text's title.
            TextView tv = new TextView(getContext());
            tv.setText(match.redirect_middle.text.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setGravity(Gravity.CENTER);
            mExtInfoLayout.addView(tv);
        }
    }

    private void startSecAnimation(View view) {
        // Fades the given view's alpha from 0 to 1 over a 2000 ms cycle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        animator.setDuration(2000);
        // 前半段隐藏、后半段显示，形成闪烁效果
        animator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // A step rather than a fade: at input 0.3 alpha is 0, at 0.7 it is 1, so the view
                // stays hidden for 1000 ms and then shows for 1000 ms.
                return input <= 0.5f ? 0f : 1f;
            }
        });
        // Repeats until cancelled by setupView, a later call to this method or detaching from the
        // window.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // Cancels any earlier animator before replacing it, so only one blink runs at a time.
        if (mSecAnimator != null) {
            mSecAnimator.cancel();
        }
        mSecAnimator = animator;
        animator.start();
    }

    public void setupFavouriteButton(long matchId) {
        // Only stores the id; the icon is updated the next time initShowView or
        // setupShowFavouriteButton runs.
        this.matchId = matchId;
    }

    public void setupShowFavouriteButton(long matchId) {
        this.matchId = matchId;
        // Requires mVideoImageView, so initShowView must have run before this is called.
        mVideoImageView.setImageResource(StringListChecker.isInList(String.valueOf(matchId)) ? R.drawable.match_focus : R.drawable.match_unfocus_white);
    }
}
