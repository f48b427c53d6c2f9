/*
 * Shows a team's match list in a RecyclerView, mixing match rows with section header rows that
 * stay pinned while scrolling. A header is any entry whose relate_type is "head"; getItemViewType
 * maps it to 1, onCreateViewHolder inflates the pinned section layout for it, and isPinnedViewType
 * reports that type to the decoration. Match rows show kickoff time or live minute, team names and
 * logos, scores and a favorite icon. FavoriteClickListener subscribes or unsubscribes the match,
 * updates the stored favorites and redraws the list, so the next bind reads the new favorite
 * state.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.StringListChecker;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.recyclerview.PinnedHeaderItemDecoration;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every row, header or match, is backed by one MatchEntity in the same list, so adapter positions
 * and list indexes match.
 */
public class TeamScheduleAdapter extends RecyclerView.Adapter implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {
    Context context;
    List<MatchEntity> matches;
    private View.OnClickListener clickListener;
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    /**
     * Read once in the constructor and passed to the time formatter for non-live, confirmed
     * kickoffs.
     */
    private boolean isRtl = false;

    public TeamScheduleAdapter(Context context, List<MatchEntity> matches, View.OnClickListener clickListener) {
        this.context = context;
        this.matches = matches;
        this.clickListener = clickListener;
        this.isRtl = CommonUtils.isRtl(context);
    }

    public List<MatchEntity> getMatches() {
        return matches;
    }

    /**
     * Returns null for any index outside the list rather than throwing, which lets getItemViewType
     * check positions safely.
     */
    public MatchEntity getMatch(int position) {
        if (position >= 0 && position < matches.size()) {
            return matches.get(position);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an entry whose relate_type is exactly "head" becomes a header (type 1); a null
        // entry, a null relate_type or any other value gives a match row (type 0).
        if (getMatch(position) != null && getMatch(position).relate_type != null && getMatch(position).relate_type.equals("head")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Every visible property is set in both branches because holders are recycled, and a value
     * left over from another match would otherwise show.
     */
    private void bindMatchItem(MatchViewHolder holder, final MatchEntity item, final int position) {
        // The listener keeps the bind-time position and looks the match up again when clicked.
        holder.favIcon.setOnClickListener(new FavoriteClickListener(position));
        // The icon reflects whether the match id, as a string, is in the stored favorites list.
        boolean isFav = StringListChecker.isInList(String.valueOf(item.getMatch_id()));
        if (isFav) {
            holder.favIcon.setImageResource(R.drawable.match_focus);
        } else {
            holder.favIcon.setImageResource(R.drawable.match_unfocus);
        }
        String status = item.getStatus();
        // Only the exact strings "Playing" and "Played" count as live and finished; every other
        // status is treated as upcoming.
        boolean isLiving = status.equals("Playing");
        boolean isFinished = status.equals("Played");
        int homeScore = 0;
        int awayScore = 0;
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A suretime of "0" marks an unconfirmed kickoff, so the formatted start time is
            // followed by the "uncertain" string.
            if ("0".equals(item.getSuretime())) {
                String time = TimeUtils.formatMatchTime(item.getStart_play(), false, true, false);
                holder.startTime.setText(time + this.context.getString(R.string.uncertain));
            } else {
                String playingTime = item.getPlaying_time();
                // A live match shows its minute instead of the start time, e.g. playing time "67"
                // is shown as "67'".
                if (isLiving && playingTime != null) {
                    holder.startTime.setText(playingTime + "'");
                } else {
                    holder.startTime.setText(TimeUtils.formatMatchTime(item.getStart_play(), false, true, this.isRtl, false));
                }
            }
            // A score that is not a number ends in NumberFormatException, and the catch sets the
            // home score to 0.
            homeScore = Integer.parseInt(item.getFs_A());
            awayScore = Integer.parseInt(item.getFs_B());
        } catch (NumberFormatException e) {
            homeScore = 0;
        }

        holder.teamAName.setText(item.getTeam_A_name());
        holder.teamALogo.setImageURI(CommonUtils.toUri(item.getTeam_A_logo()));
        holder.teamBLogo.setImageURI(CommonUtils.toUri(item.getTeam_B_logo()));
        // Live and finished matches show scores and the vs marker and hide the favorite icon,
        // since only upcoming matches can be followed.
        if (isFinished || isLiving) {
            holder.homeScore.setVisibility(View.VISIBLE);
            holder.homeScore.setText("" + homeScore);
            holder.awayScore.setVisibility(View.VISIBLE);
            holder.awayScore.setText("" + awayScore);
            holder.favIcon.setVisibility(View.GONE);
            holder.vsView.setVisibility(View.VISIBLE);
        } else {
            // Score views stay VISIBLE but empty, so they still take up their space in the row.
            holder.homeScore.setVisibility(View.VISIBLE);
            holder.awayScore.setVisibility(View.VISIBLE);
            holder.favIcon.setVisibility(View.VISIBLE);
            holder.vsView.setVisibility(View.GONE);
            holder.homeScore.setText("");
            holder.awayScore.setText("");
        }

        // Live scores get their own color; the else branch sets the normal color back on recycled
        // holders.
        if (isLiving) {
            holder.homeScore.setTextColor(context.getResources().getColor(R.color.match_living_score));
            holder.awayScore.setTextColor(context.getResources().getColor(R.color.match_living_score));
        } else {
            holder.homeScore.setTextColor(context.getResources().getColor(R.color.match_list_date_text));
            holder.awayScore.setTextColor(context.getResources().getColor(R.color.match_list_date_text));
        }
        // The label is built from competition name, round name and gameweek together.
        String competitionName = CommonUtils.buildCompetitionLabel(
                item.getCompetition_name(),
                item.getRound_name(),
                item.getGameweek());
        holder.competitionName.setText(competitionName);
        holder.teamBName.setText(item.getTeam_B_name());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A view type other than 0 or 1 falls through and returns null.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(this.context).inflate(R.layout.team_schedule_item, parent, false);
                // Only match rows get the row click listener, so tapping a header does nothing.
                view.setOnClickListener(this.clickListener);
                view.setLayoutParams(params);
                return new MatchViewHolder(view);
            case 1:
                View headerView = LayoutInflater.from(this.context).inflate(R.layout.view_tourname_pinned_section, parent, false);
                headerView.setLayoutParams(params);
                return new HeaderViewHolder(headerView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MatchEntity entity = this.matches.get(position);
        if (entity == null || holder == null) {
            return;
        }

        // A holder that is not a MatchViewHolder is treated as a header and shows the entity's
        // content text as its title.
        if (holder instanceof MatchViewHolder) {
            this.bindMatchItem((MatchViewHolder) holder, this.matches.get(position), position);
        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.title.setText(entity.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return this.matches == null ? 0 : this.matches.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Toggles the favorite state of the match at a fixed position, checking that state when
     * clicked and not at bind time.
     */
    class FavoriteClickListener implements View.OnClickListener {
        int position = -1;

        public FavoriteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String msg = "";
            // With no network connection it shows a toast and changes nothing, neither the
            // subscription nor the stored favorites.
            if (!CommonUtils.isNetworkConnected(context)) {
                CommonUtils.showToast(context, context.getString(R.string.please_connect_network));
                return;
            }
            MatchEntity match = matches.get(this.position);
            boolean isFav = StringListChecker.isInList(String.valueOf(match.getMatch_id()));
            if (isFav) {
                // Unsubscribes remotely, then removes the id from local favorites, so the next
                // isInList check returns false.
                CommonUtils.unsubscribeMatch(context, match.getMatch_id(), match.relate_type);
                PreferenceUtil.removeFavoriteMatch(context, String.valueOf(match.getMatch_id()));

                msg = context.getString(R.string.unsubscribed);
            } else {
                CommonUtils.subscribeMatch(context, match.getMatch_id(), match.relate_type);

                FavModel model = new FavModel();
                model.id = match.getMatch_id() + "";
                model.type = "match";
                // Only the string id is stored; the match is subscribed with its relate_type
                // before being saved locally.
                PreferenceUtil.addFavoriteMatch(context, String.valueOf(model.id));
                msg = context.getString(R.string.subscribed);

            }

            // Every row is rebound so the icon at this position, read again through
            // StringListChecker, shows the new state.
            notifyDataSetChanged();

            CommonUtils.showToast(context, msg);
        }
    }

    /**
     * Views of one match row, looked up once when the holder is created.
     */
    static class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView startTime;
        TextView competitionName;
        TextView teamAName;
        UnifyImageView teamALogo;
        LocaleTextView homeScore;
        LocaleTextView awayScore;
        ImageView favIcon;
        UnifyImageView teamBLogo;
        TextView teamBName;
        LinearLayout scheduleLayout;
        LinearLayout infoLayout;
        FrameLayout scoreLayout;
        View vsView;

        MatchViewHolder(View view) {
            super(view);
            startTime = view.findViewById(R.id.today_item_starttime);
            competitionName = view.findViewById(R.id.today_item_competitionname);
            teamAName = view.findViewById(R.id.today_item_team_a);
            teamALogo = view.findViewById(R.id.team_a_ico);
            homeScore = view.findViewById(R.id.home_score_tv);
            awayScore = view.findViewById(R.id.away_score_tv);
            favIcon = view.findViewById(R.id.today_item_attention);
            teamBLogo = view.findViewById(R.id.team_b_ico);
            teamBName = view.findViewById(R.id.today_item_team_b);
            infoLayout = view.findViewById(R.id.info_layout);
            scheduleLayout = view.findViewById(R.id.schedule_layout);
            scoreLayout = view.findViewById(R.id.score_layout);
            vsView = view.findViewById(R.id.vs);
        }
    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    /**
     * Header rows (type 1) are the only ones the pinned-header decoration keeps on screen.
     */
    @Override
    public boolean isPinnedViewType(int viewType) {
        return viewType == 1;
    }
}
