/*
 * Builds the rows of a match card in a news list: a horizontal event timeline, a scoreboard with
 * live status and per-team events, and a horizontal strip of GIF clips. EventListHolder and
 * GifListHolder each own a horizontal RecyclerView and install a new EventListAdapter or
 * GifListAdapter only when the bound list differs from the last one. BaseMatchHolder.bindMatch
 * fills the shared scoreboard views and then calls the abstract bindStatus and bindEvents, which
 * LiveMatchHolder implements. Only after that does it store the entity and bind the middle link,
 * the extra info row and the ad. Many setters are skipped when the value equals the one from the
 * previously stored model, so each holder must store its model after those comparisons, never
 * before.
 */
package com.quaderel.news.news.match;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.NewsGifModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.RedirectModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.NewsMatchHolders.HorizontalSpaceDecoration;
import com.quaderel.news.news.match.NewsMatchHolders.MatchEventItemHolder;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.BetAdsView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.scheme.TeamSchemer;

import java.util.List;

/**
 * Only a container for the nested static holder and adapter types; it has no state of its own.
 */
public class NewsMatchViews {
    /**
     * Holds the horizontal timeline row and remembers the last bound event model, both to decide
     * whether the adapter must be rebuilt and to supply the schema for clicks.
     */
    public static class EventListHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        /**
         * Last model accepted by bindEvents, or null before the first non-empty bind;
         * eventClickListener reads it at click time, so a click always uses the latest schema.
         */
        private NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel matchEvent;

        public EventListHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            // Horizontal and not reversed, so the playing-time item at position 0 sits at the left
            // and the start-time item at the right.
            recyclerView.setLayoutManager(new BaseLinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            recyclerView.addItemDecoration(new HorizontalSpaceDecoration(recyclerView.getContext(),0));
        }

        public void bindEvents(NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel matchEvent) {
            // Null or empty input returns early, leaving the old adapter and the stored model in
            // place.
            if (matchEvent == null || matchEvent.list == null || matchEvent.list.isEmpty()) {
                return;
            }
            // A new adapter, which also carries playingTime and startTime, is built only when the
            // list has changed. That means a different size, or new items that the old list does
            // not contain according to equals. Otherwise the current adapter and its start time
            // are kept, and a changed playing time is passed to it.
            if (this.matchEvent == null ||
                    this.matchEvent.list == null ||
                    this.matchEvent.list.size() != matchEvent.list.size() ||
                    !this.matchEvent.list.containsAll(matchEvent.list)) {
                // All items share eventClickListener, which reads this.matchEvent when clicked, so
                // replacing the model at the end of this method is enough to retarget clicks.
                EventListAdapter adapter = new EventListAdapter(recyclerView.getContext(), eventClickListener, matchEvent.list,matchEvent.playingTime,matchEvent.startTime);
                recyclerView.setAdapter(adapter);
            } else if (recyclerView.getAdapter() instanceof EventListAdapter && !TextUtils.equals(this.matchEvent.playingTime, matchEvent.playingTime)) {
                ((EventListAdapter) recyclerView.getAdapter()).playingTime = matchEvent.playingTime;
                // Only position 0 shows the playing time, so only that item is rebound; the rebind
                // cancels and restarts the blinking point animation.
                recyclerView.getAdapter().notifyItemChanged(0);
            }
            // Stored after the comparison above; storing it first would make the old and new lists
            // always match, and the adapter would never be rebuilt.
            this.matchEvent = matchEvent;
        }


        /**
         * Every item opens the single schema of the whole match event, not one per clicked item;
         * it does nothing when there is no model, the schema is empty or the helper returns no
         * intent.
         */
        public View.OnClickListener eventClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchEvent == null) {
                    return;
                }
                if (TextUtils.isEmpty(matchEvent.schema)) {
                    return;
                }
                Intent intent = AppSchemeHelper.createIntentFromScheme(v.getContext(), matchEvent.schema);
                if (intent != null) {
                    v.getContext().startActivity(intent);
                }
            }
        };
    }

    /**
     * Lays out events.size() + 2 items: position 0 is the playing-time header (view type 1),
     * positions 1 to n are events (type 0), and position n + 1 is the start-time footer (type 2).
     * With 3 events there are 5 items and the footer is at position 4.
     */
    public static class EventListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> events;
        private View.OnClickListener clickListener;

        private String playingTime;
        private String startTime;
        /**
         * Blink animator running on the header's point view; it is kept so that the next header
         * bind can cancel it, which keeps at most one running.
         */
        private ObjectAnimator pointAnimator;

        public EventListAdapter(Context context, View.OnClickListener clickListener,  List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> events,String playingTime,String startTime) {
            this.context = context;
            this.clickListener = clickListener;
            this.events = events;
            // Finds the largest event_list size over all entries, starting from 1; sizes 2, 4 and
            // a null list give 4, and all-empty lists leave 1. The loop dereferences events, so
            // the list must not be null; EventListHolder only passes a non-empty one.
            for (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel eventlist : this.events) {
                if (eventlist == null || eventlist.event_list == null || eventlist.event_list.size() <= maxEventCount) {
                    continue;
                }
                maxEventCount = eventlist.event_list.size();
            }
            this.playingTime = playingTime;
            this.startTime = startTime;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 inflates the time header, type 2 the start footer, and any other type an
            // event item. The anonymous subclasses exist because RecyclerView.ViewHolder is
            // abstract; their toString only delegates.
            if (viewType ==1) {
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_event_time, parent, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                return holder;
            }else if (viewType ==2){
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_event_start, parent, false)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                return holder;
            }
            return new MatchEventItemHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_event, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Header and footer return early, so only positions 1 to n reach the event binding
            // below.
            if (position == 0){
                //playing time
                if (pointAnimator != null) {
                    pointAnimator.cancel();
                }
                TextView tag = holder.itemView.findViewById(R.id.point);
                TextView time = holder.itemView.findViewById(R.id.time);
                if (TextUtils.isEmpty(playingTime)){
                    tag.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);

                }else {
                    time.setVisibility(View.VISIBLE);
                    // A trailing apostrophe marks a running minute: "67'" shows "67" with a
                    // blinking point, while text without it is shown whole with the point hidden.
                    if (!playingTime.endsWith("'")){
                        time.setText(playingTime);
                        tag.setVisibility(View.GONE);
                    }else {
                        tag.setVisibility(View.VISIBLE);
                        time.setText(playingTime.substring(0,playingTime.length()-1));
                        // The interpolator is a step: it returns 0 in the first half and 1 in the
                        // second, so with 1500 ms the point stays hidden for 750 ms and then shown
                        // for 750 ms, repeating forever.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tag,"alpha", 0f, 1f);
                        objectAnimator.setDuration(1500);
                        objectAnimator.setInterpolator(new Interpolator() {
                            @Override
                            public float getInterpolation(float v) {
                                if (v < 0.5f) {
                                    return 0f;
                                } else {
                                    return 1f;
                                }
                            }
                        });
                        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        objectAnimator.start();
                        pointAnimator = objectAnimator;
                    }
                }
                return;
            }else if (position == events.size()+1){
                //start time
                TextView time = holder.itemView.findViewById(R.id.time);
                // An empty start time clears the text so a recycled footer does not keep the old
                // value.
                if (TextUtils.isEmpty(startTime)){
                    time.setText("");
                }else {
                    time.setText(TimeUtils.formatStartTime(startTime, CommonUtils.getTimeFormat(context)));
                }
                return;
            }
            // Maps the adapter position to an events index: position 1 is events[0], and position
            // n is events[n - 1].
            int i = position -1;
            NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel model = events.get(i);

            ((MatchEventItemHolder)holder).bind(model,i == 0 ? 1:(i==events.size() - 1)?2:0,maxEventCount);
            holder.itemView.setOnClickListener(clickListener);

        }

        @Override
        public int getItemCount() {
            // A null list gives no items at all, not even the header and footer.
            return events == null ? 0 : events.size()+2;
        }

        /**
         * Field initializers run before the constructor body, so the constructor loop above
         * compares against this 1 and only raises it.
         */
        private int maxEventCount = 1;

        /**
         * Must agree with onBindViewHolder: both treat 0 as the header and events.size() + 1 as
         * the footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return 1;
            }
            if (position == events.size()+1){
                return 2;
            }
            return 0;
        }
    }

    /**
     * Base scoreboard holder: bindMatch fills the shared views, and subclasses supply bindStatus
     * and bindEvents for the status and per-team event columns.
     */
    public static abstract class BaseMatchHolder extends RecyclerView.ViewHolder {


        public TextView matchTime;
        public UnifyImageView teamALogo;
        public TextView scoreA;
        public TextView scoreCenter;
        public TextView scoreB;
        public UnifyImageView teamBLogo;
        public TextView teamAName;
        public TextView teamBName;
        public TextView league;
        public LinearLayout extInfoLayout;
        public LinearLayout teamAEvents;
        public LinearLayout teamBEvents;

        private TextView middleText;
        /**
         * Inflated from its ViewStub the first time an entity with ads is bound, then reused; it
         * stays null for holders that never show an ad.
         */
        BetAdsView adsView;

        public BaseMatchHolder(@NonNull View itemView) {
            super(itemView);
            matchTime = itemView.findViewById(R.id.match_time);
            teamALogo = itemView.findViewById(R.id.match_team_a);
            scoreA = itemView.findViewById(R.id.match_score_a);
            scoreCenter = itemView.findViewById(R.id.match_score_center);
            scoreB = itemView.findViewById(R.id.match_score_b);
            teamBLogo = itemView.findViewById(R.id.match_team_b);
            teamAName = itemView.findViewById(R.id.match_team_name_a);
            teamBName = itemView.findViewById(R.id.match_team_name_b);
            league = itemView.findViewById(R.id.match_league);
            extInfoLayout = itemView.findViewById(R.id.ext_info);
            teamAEvents = itemView.findViewById(R.id.team_a_events_layout);
            teamBEvents = itemView.findViewById(R.id.team_b_events_layout);
            middleText = itemView.findViewById(R.id.middle);
        }

        /**
         * Entity from the previous bindMatch, or null before the first one; the change checks
         * compare against it.
         */
        protected NewsMatchListModel.NewsMatchEntity matchEntity;

        public void bindMatch(
                final NewsMatchListModel.NewsMatchEntity entity,
                final String strategyId,
                final String location,
                final int positionX) {
            // The logo is set unless the previous logo is non-empty and equal to the new one.
            // "a.png" followed by "a.png" is skipped, and "b.png" reloads; an empty previous value
            // always causes a set.
            if (matchEntity == null || TextUtils.isEmpty(matchEntity.team_A_logo) || (!TextUtils.isEmpty(matchEntity.team_A_logo) && !matchEntity.team_A_logo.equals(entity.team_A_logo))) {
                teamALogo.setImageURI(entity.team_A_logo);
            }
            if (matchEntity == null || TextUtils.isEmpty(matchEntity.team_B_logo) || (!TextUtils.isEmpty(matchEntity.team_B_logo) && !matchEntity.team_B_logo.equals(entity.team_B_logo))) {
                teamBLogo.setImageURI(entity.team_B_logo);
            }
            if (matchEntity == null || TextUtils.isEmpty(matchEntity.team_A_name) || (!TextUtils.isEmpty(matchEntity.team_A_name) && !matchEntity.team_A_name.equals(entity.team_A_name))) {
                teamAName.setText(entity.team_A_name);
            }
            if (matchEntity == null || TextUtils.isEmpty(matchEntity.team_B_name) || (!TextUtils.isEmpty(matchEntity.team_B_name) && !matchEntity.team_B_name.equals(entity.team_B_name))) {
                teamBName.setText(entity.team_B_name);
            }

            if (matchEntity == null || TextUtils.isEmpty(matchEntity.team_B_logo) || (!TextUtils.isEmpty(matchEntity.team_B_logo) && !matchEntity.team_B_logo.equals(entity.team_B_logo))) {
                teamBLogo.setImageURI(entity.team_B_logo);
            }
            if (scoreA != null) {
                if (matchEntity == null || TextUtils.isEmpty(matchEntity.fs_A) || (!TextUtils.isEmpty(matchEntity.fs_A) && !matchEntity.fs_A.equals(entity.fs_A))) {
                    scoreA.setText(entity.fs_A);
                }
            }
            if (scoreB != null) {
                if (matchEntity == null || TextUtils.isEmpty(matchEntity.fs_B) || (!TextUtils.isEmpty(matchEntity.fs_B) && !matchEntity.fs_B.equals(entity.fs_B))) {
                    scoreB.setText(entity.fs_B);
                }
            }
            // Listeners are reinstalled on every bind so that they capture the current entity and
            // open the latest team ids.
            teamALogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder().setTeamId(entity.team_A_id).build().toIntent(itemView.getContext());
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            teamBLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder().setTeamId(entity.team_B_id).build().toIntent(itemView.getContext());
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            // The competition text is built first because the Fixture and Played branches may
            // append the formatted start time to it.
            String leaueText = CommonUtils.getCompetitionText(entity.competition_name, entity.round_name, entity.gameweek);
            // Fixture shows "VS" at 20 dip with wrap-content width and hides both scores. Played
            // and Playing show both scores with "-" in a 30 dp, 28 dip center, in #2D2F32 and
            // #16B13A respectively. Any other status leaves the center as it was last bound.
            if ("Fixture".equals(entity.status)) {
                scoreCenter.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                scoreCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                scoreCenter.setTextColor(Color.parseColor("#2D2F32"));
                scoreCenter.setText("VS");
                scoreA.setVisibility(View.GONE);
                scoreB.setVisibility(View.GONE);
                // The start time is appended only when getSuretime() returns exactly "true" and
                // start_play is non-empty; the Playing branch never appends it.
                if ("true".equals(entity.getSuretime()) && !TextUtils.isEmpty(entity.start_play)){
                    leaueText += " " + TimeUtils.formatMatchTime(itemView.getContext(), entity.start_play, CommonUtils.getTimeFormat(itemView.getContext()));
                }
            } else if ("Played".equals(entity.status)) {
                scoreA.setVisibility(View.VISIBLE);
                scoreB.setVisibility(View.VISIBLE);
                scoreCenter.getLayoutParams().width = CommonUtils.dip2px(scoreCenter.getContext(), 30.0f);
                scoreCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                scoreCenter.setTextColor(Color.parseColor("#2D2F32"));
                scoreCenter.setText("-");
                scoreA.setTextColor(Color.parseColor("#2D2F32"));
                scoreB.setTextColor(Color.parseColor("#2D2F32"));
                if ("true".equals(entity.getSuretime()) && !TextUtils.isEmpty(entity.start_play)){
                    leaueText += " " + TimeUtils.formatMatchTime(itemView.getContext(), entity.start_play, CommonUtils.getTimeFormat(itemView.getContext()));
                }
            } else if ("Playing".equals(entity.status)) {
                //正在进行-计时中
                scoreA.setVisibility(View.VISIBLE);
                scoreB.setVisibility(View.VISIBLE);
                scoreCenter.getLayoutParams().width = CommonUtils.dip2px(scoreCenter.getContext(), 30.0f);
                scoreCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                scoreCenter.setTextColor(Color.parseColor("#16B13A"));
                scoreCenter.setText("-");
                scoreA.setTextColor(Color.parseColor("#16B13A"));
                scoreB.setTextColor(Color.parseColor("#16B13A"));
            }
            // An empty result hides the league line, which also clears the text left by a recycled
            // binding.
            if (TextUtils.isEmpty(leaueText)) {
                league.setText("");
                league.setVisibility(View.GONE);
            } else {
                league.setText(leaueText);
                league.setVisibility(View.VISIBLE);
            }
            // These run before matchEntity is replaced, so LiveMatchHolder.bindStatus still sees
            // the previous entity for its playing-time check; bindMiddle and bindExtInfo then work
            // from the new one.
            bindStatus(itemView.getContext(), entity);
            bindEvents(itemView.getContext(), entity);
            matchEntity = entity;
            bindMiddle(matchEntity);
            bindExtInfo(matchEntity);
            // When ads are supported, the first element of ads is shown; the ViewStub is inflated
            // only once per holder, and later binds just toggle the view's visibility.
            if (matchEntity.isSupportAds()) {
                if (adsView == null) {
                    adsView = (BetAdsView) ((ViewStub) itemView.findViewById(R.id.ads_layout)).inflate();
                    //在这里矫正修改一下位置
                    adsView.setPadding(CommonUtils.dip2px(itemView.getContext(), 12),CommonUtils.dip2px(itemView.getContext(), 10),CommonUtils.dip2px(itemView.getContext(), 12),0);
                }
                adsView.setVisibility(View.VISIBLE);
                adsView.setupView(matchEntity.ads.get(0), "6.2."+strategyId, location, positionX, 0);
            } else {
                if (adsView != null) {
                    adsView.setVisibility(View.GONE);
                }
            }
        }

        public abstract void bindEvents(Context context,NewsMatchListModel.NewsMatchEntity entity);
        public abstract void bindStatus(Context context,NewsMatchListModel.NewsMatchEntity entity);

        /**
         * Rebuilds the extra info row from scratch on every bind. Entries with no text or an empty
         * title are skipped, and a separator precedes each shown entry whose list index is above
         * 0.
         */
        public void bindExtInfo(NewsMatchListModel.NewsMatchEntity entity) {
            extInfoLayout.removeAllViews();
            if (entity.ext_info == null || entity.ext_info.isEmpty()) {
                extInfoLayout.setVisibility(View.GONE);
                return;
            }
            extInfoLayout.setVisibility(View.VISIBLE);
            int padding = CommonUtils.dip2px(extInfoLayout.getContext(), 10);
            for (int i = 0, count = entity.ext_info.size() ; i < count ; i++) {
                final RedirectModel info = entity.ext_info.get(i);
                if (info == null || info.text == null || TextUtils.isEmpty(info.text.title)) {
                    continue;
                }
                if (i > 0) {
                    TextView sep = new TextView(extInfoLayout.getContext());
                    sep.setTextColor(Color.parseColor("#EFF1F4"));
                    sep.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    sep.setText("|");
                    sep.setPadding(padding, 0, padding, 0);
                    extInfoLayout.addView(sep);
                }
                TextView infoView = new TextView(extInfoLayout.getContext());
                // The first state set that matches wins, so pressed plus enabled must come before
                // enabled alone. A missing press color falls back to the normal color, and that
                // fallback is written into the model. Color.parseColor is not wrapped here, so a
                // malformed color string throws out of the bind.
                if (!TextUtils.isEmpty(info.text.normal_color)) {
                    if (TextUtils.isEmpty(info.text.press_color)) {
                        info.text.press_color = info.text.normal_color;
                    }
                    int[] colors = new int[]{Color.parseColor(info.text.press_color), Color.parseColor(info.text.normal_color)};
                    int[][] states = new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},new int[]{android.R.attr.state_enabled}};
                    ColorStateList colorStateList=new ColorStateList(states,colors);
                    infoView.setTextColor(colorStateList);
                }  else {
                    // Entries without a normal color use the fixed color #16B13A.
                    infoView.setTextColor(Color.parseColor("#16B13A"));
                }
                infoView.setMaxLines(1);
                infoView.setEllipsize(TextUtils.TruncateAt.END);
                infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                infoView.setText(info.text.title);
                infoView.setPadding(padding, 0, padding, 0);
                infoView.setBackgroundResource(R.drawable.bg_news_top_text);
                // Only entries that have a scheme get a click listener; the rest show their text
                // without reacting to clicks.
                if (!TextUtils.isEmpty(info.scheme)) {
                    infoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = AppSchemeHelper.createIntentFromScheme(extInfoLayout.getContext(), info.scheme);
                            if (intent != null) {
                                extInfoLayout.getContext().startActivity(intent);
                            }
                        }
                    });
                }
                extInfoLayout.addView(infoView);
            }
        }

        /**
         * The middle text is shown whenever redirect_middle is non-null, even without a title, and
         * in that case it keeps its previous text. When both colors are empty or malformed,
         * parseColor throws, the exception is caught and printed, and the text color stays as it
         * was.
         */
        public void bindMiddle(final NewsMatchListModel.NewsMatchEntity entity) {
            if (entity.redirect_middle!= null){
                if (entity.redirect_middle.text != null && !TextUtils.isEmpty(entity.redirect_middle.text.title)) {
                    middleText.setText(entity.redirect_middle.text.title);
                    try {
                        if (TextUtils.isEmpty(entity.redirect_middle.text.press_color) && !TextUtils.isEmpty(entity.redirect_middle.text.normal_color)){
                            entity.redirect_middle.text.press_color = entity.redirect_middle.text.normal_color;
                        }
                        int[] colors = new int[]{Color.parseColor(entity.redirect_middle.text.press_color), Color.parseColor(entity.redirect_middle.text.normal_color)};
                        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},new int[]{android.R.attr.state_enabled}};
                        ColorStateList colorStateList=new ColorStateList(states,colors);
                        middleText.setTextColor(colorStateList);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                middleText.setVisibility(View.VISIBLE);
                // The listener reads the scheme when clicked; an empty scheme or a null intent
                // does nothing.
                middleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(entity.redirect_middle.scheme)){
                            return;
                        }
                        Intent intent = AppSchemeHelper.createIntentFromScheme(v.getContext(), entity.redirect_middle.scheme);
                        if (intent != null) {
                            v.getContext().startActivity(intent);
                        }
                    }
                });
            }else {
                middleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Live scoreboard: it adds the status text with a blinking marker, and lays out the events as
     * two columns, one for team A and one for everything else.
     */
    public static class LiveMatchHolder extends BaseMatchHolder {

        public TextView flickerView;
        /**
         * At most one flicker animator runs per holder; every status path that changes the marker
         * cancels the old one first.
         */
        private ObjectAnimator flickerAnimator;

        /**
         * Clears the reference after cancelling, so repeated calls are harmless.
         */
        private void cancelFlicker() {
            if (flickerAnimator != null) {
                flickerAnimator.cancel();
                flickerAnimator = null;
            }
        }

        public LiveMatchHolder(@NonNull View itemView) {
            super(itemView);
            flickerView = itemView.findViewById(R.id.flicker_view);
        }

        @Override
        public void bindStatus(Context context,NewsMatchListModel.NewsMatchEntity entity) {
            // Only Fixture and Played are tested by name; any other status is handled as a match
            // in progress.
            if ("Fixture".equals(entity.status)) {
                matchTime.setVisibility(View.GONE);
                flickerView.setVisibility(View.GONE);
                cancelFlicker();
            } else if ("Played".equals(entity.status)) {
                matchTime.setVisibility(View.VISIBLE);
                matchTime.setText("END");
                cancelFlicker();
                matchTime.setTextColor(Color.parseColor("#8C9399"));
                flickerView.setVisibility(View.GONE);

            } else {
                //Playing
                if (matchEntity == null || TextUtils.isEmpty(matchEntity.playing_show_time) || (!TextUtils.isEmpty(matchEntity.playing_show_time) && !matchEntity.playing_show_time.equals(entity.playing_show_time))) {
                    // "67'" shows "67" with the blinking marker; any other non-empty text, or an
                    // empty one, is shown whole with the marker hidden.
                    if (!TextUtils.isEmpty(entity.playing_show_time) && entity.playing_show_time.endsWith("'")) {
                        matchTime.setText(entity.playing_show_time.substring(0, entity.playing_show_time.length() - 1));
                        matchTime.setVisibility(View.VISIBLE);
                        flickerView.setVisibility(View.VISIBLE);
                        matchTime.setTextColor(Color.parseColor("#16B13A"));
                        cancelFlicker();
                        // Uses the same step blink as the timeline header: the marker is hidden
                        // for 750 ms, then shown for 750 ms, repeating.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(flickerView, "alpha", 0f, 1f);
                        objectAnimator.setDuration(1500);
                        objectAnimator.setInterpolator(new Interpolator() {
                            @Override
                            public float getInterpolation(float v) {
                                if (v < 0.5f) {
                                    return 0f;
                                } else {
                                    return 1f;
                                }
                            }
                        });
                        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        objectAnimator.start();
                        flickerAnimator = objectAnimator;
                    } else {
                        matchTime.setVisibility(View.VISIBLE);
                        matchTime.setText(entity.playing_show_time);
                        flickerView.setVisibility(View.GONE);
                        cancelFlicker();
                        matchTime.setTextColor(Color.parseColor("#16B13A"));
                    }
                }
            }
        }

        @Override
        public void bindEvents(Context context, NewsMatchListModel.NewsMatchEntity entity) {
            // With no events, both columns are only hidden, and their old child views remain until
            // the next non-empty bind clears them.
            if (entity.events == null || entity.events.isEmpty()) {
                teamAEvents.setVisibility(View.GONE);
                teamBEvents.setVisibility(View.GONE);
                return;
            }
            teamAEvents.removeAllViews();
            teamBEvents.removeAllViews();
            teamAEvents.setVisibility(View.VISIBLE);
            teamBEvents.setVisibility(View.VISIBLE);
            boolean firstA = true;
            boolean firstB = true;
            View lastA = null;
            View lastB = null;
            for (MatchEntity.MatchEventsModel event : entity.events) {
                if (event == null) {
                    continue;
                }
                View view;
                // team_A_id is converted to a string to compare with the event's team_id; every
                // other event, including one with an unknown team, goes into the team B column.
                if (String.valueOf(entity.team_A_id).equals(event.team_id)) {
                    lastA = view = LayoutInflater.from(context).inflate(R.layout.item_match_event_left, teamAEvents, false);
                    teamAEvents.addView(view);
                    if (firstA) {
                        firstA = false;
                        // The first view in each column hides its left_line, and the last view has
                        // its right_line hidden after the loop, so the lines appear only between
                        // events of the same column.
                        view.findViewById(com.quaderel.news.R.id.left_line).setVisibility(View.INVISIBLE);
                    }
                } else {
                    lastB = view = LayoutInflater.from(context).inflate(com.quaderel.news.R.layout.item_match_event_right, teamBEvents, false);
                    teamBEvents.addView(view);
                    if (firstB) {
                        firstB = false;
                        view.findViewById(com.quaderel.news.R.id.left_line).setVisibility(View.INVISIBLE);
                    }
                }
                UnifyImageView eventIcon = view.findViewById(com.quaderel.news.R.id.event_icon);
                eventIcon.setImageURI(event.logo);
                TextView eventTime = view.findViewById(com.quaderel.news.R.id.event_time);
                // Minutes get an apostrophe appended, so 34 is shown as "34'".
                eventTime.setText(event.minute + "'");
                TextView eventPlayerName = view.findViewById(com.quaderel.news.R.id.event_player_name);
                eventPlayerName.setText(event.person_name);
            }
            if (lastA != null) {
                lastA.findViewById(com.quaderel.news.R.id.right_line).setVisibility(View.INVISIBLE);
            }
            if (lastB != null) {
                lastB.findViewById(com.quaderel.news.R.id.right_line).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * GIF strip row: it installs a new GifListAdapter only when the list of archives changes.
     */
    public static class GifListHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;

        public GifListHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new BaseLinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            // The 3 dp value goes to the decoration together with a second argument of 0.
            recyclerView.addItemDecoration(new HorizontalSpaceDecoration(recyclerView.getContext(), CommonUtils.dip2px(recyclerView.getContext(), 3.0f),0));
        }

        private NewsMatchListModel.NewsMatchGifModel gifInfo;

        public void bindGifs(View.OnClickListener listener, final NewsMatchListModel.NewsMatchGifModel gifInfo) {
            if (gifInfo == null || gifInfo.info == null || gifInfo.info.sub_items == null || gifInfo.info.sub_items.archives == null || gifInfo.info.sub_items.archives.isEmpty()) {
                return;
            }
            List<NewsGifModel.ArchivesEntity> gifs = gifInfo.info.sub_items.archives;
            // The old list counts as absent when any level of the stored model is null or the list
            // is empty, which forces a rebuild.
            List<NewsGifModel.ArchivesEntity> old = this.gifInfo == null || this.gifInfo.info == null || this.gifInfo.info.sub_items == null || this.gifInfo.info.sub_items.archives == null || this.gifInfo.info.sub_items.archives.isEmpty() ? null : this.gifInfo.info.sub_items.archives;
            // A rebuild happens when the size differs or the new items are not all contained in
            // the old list. Equal contents in a new order keep the old adapter, and so does a new
            // listener, which is not applied then. gifInfo is stored only on rebuild.
            if (old == null || old.size() != gifs.size() || !old.containsAll(gifs)) {
                GifListAdapter adapter = new GifListAdapter(recyclerView.getContext(), listener, gifs);
                recyclerView.setAdapter(adapter);
                this.gifInfo = gifInfo;
            }
        }
    }

    public static class GifListAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<NewsGifModel.ArchivesEntity> archives;
        private View.OnClickListener listener;

        public GifListAdapter(Context context, View.OnClickListener listener, List<NewsGifModel.ArchivesEntity> archives) {
            this.context = context;
            this.listener = listener;
            this.archives = archives;
        }

        /**
         * Forwards the click to the outer listener and then immediately recolors the clicked title
         * to #FFBDBFC2, without waiting for a rebind to read ReadStatusManager.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onClick(v);
                }
                View view = v.findViewById(R.id.title);
                if (view instanceof TextView){
                    ((TextView)view).setTextColor(Color.parseColor("#FFBDBFC2"));
                }
            }
        };

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GifItemHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_gif, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NewsGifModel.ArchivesEntity entity = archives.get(position);
            ((GifItemHolder)holder).bindArchive(entity);
            // The tag lets the outer listener find the clicked ArchivesEntity from the view alone.
            holder.itemView.setTag(entity);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return archives== null ? 0:archives.size();
        }

        /**
         * onCreateViewHolder ignores the type, so both types inflate the same layout; they only
         * keep the first item's holders in a separate recycle pool.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return 0;
            }
            return 1;
        }
    }

    /**
     * Binds one GIF card and keeps the last archive so that unchanged images and text are not set
     * again.
     */
    public static class GifItemHolder extends RecyclerView.ViewHolder {

        public UnifyImageView header;
        public TextView title;
        public TextView commentCount;
        public UnifyImageView eventImage;
        private NewsGifModel.ArchivesEntity archive;
        private ImageView icon;

        public GifItemHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            title = itemView.findViewById(R.id.title);
            commentCount = itemView.findViewById(R.id.comment_count);
            eventImage  = itemView.findViewById(R.id.event);
            icon = itemView.findViewById(R.id.icon);
        }

        public void bindArchive(final NewsGifModel.ArchivesEntity entity) {
            // Same rule as the scoreboard: the value is set unless the previous one is non-empty
            // and equal.
            if (archive == null || TextUtils.isEmpty(archive.thumb) || (!TextUtils.isEmpty(archive.thumb) && !archive.thumb.equals(entity.thumb))) {
                header.setImageURI(entity.thumb);
            }
            if (archive == null || TextUtils.isEmpty(archive.title) || (!TextUtils.isEmpty(archive.title) && !archive.title.equals(entity.title))) {
                // The title is prefixed with the minute when time is 0 or more: time 12 and title
                // "Goal" give "12' Goal". The check compares only the title, so a change of time
                // alone does not refresh the text.
                title.setText((entity.time < 0 ? "" : entity.time + "' ") + entity.title);
            }

            if (archive == null || archive.comments_total != entity.comments_total) {
                commentCount.setText(String.valueOf(entity.comments_total));
            }
            if (archive == null || TextUtils.isEmpty(archive.event_img) || (!TextUtils.isEmpty(archive.event_img) && !archive.event_img.equals(entity.event_img))) {
                eventImage.setImageURI(entity.event_img);
            }


            // The read color is applied on every bind, not only on change, so a card marked read
            // elsewhere is updated when it is rebound.
            if (ReadStatusManager.getInstance().isRead(entity.id)){
                title.setTextColor(title.getContext().getResources().getColor(R.color.news_match_read));
            }else {
                title.setTextColor(Color.parseColor("#2D2F32"));
            }
            archive = entity;

            if (icon.getLayoutParams() != null) {
                // Gif icon mode 0 uses the playing drawable at 58.4 by 24 dp; any other mode uses
                // the play drawable at 36 by 36 dp.
                boolean isEventWrap = CommonUtils.getGifIconMode(icon.getContext()) == 0;
                icon.setBackgroundResource(isEventWrap?com.quaderel.news.R.drawable.icon_gif_playing:com.quaderel.news.R.drawable.icon_gif_play);
                icon.getLayoutParams().width = CommonUtils.dip2px(itemView.getContext(),isEventWrap?58.4f:36f);
                icon.getLayoutParams().height = CommonUtils.dip2px(itemView.getContext(),isEventWrap?24f:36f);
            }
        }
    }
}
