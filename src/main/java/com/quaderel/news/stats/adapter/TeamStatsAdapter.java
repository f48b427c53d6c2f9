/*
 * Renders a team's squad and statistics tables from one list of TeamMemberInfoEntity, where each
 * entity's itemType picks its row layout. Types 0 and 3 are player rows with three or four stat
 * columns. Type 1 is a pair of player cards, type 2 is a three-column stat title row and type 4 is
 * a four-column one. Column widths come from the screen width measured in the constructor and are
 * applied in the view holders' constructors, so every row in a table lines up. Rows that carry a
 * scheme open it through AppSchemeHelper when tapped.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.TeamMemberInfoEntity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * Positions are indexes into members, and each entity's itemType must be 0 to 4 to get a holder.
 */
public class TeamStatsAdapter extends RecyclerView.Adapter {
    Context context;
    List<TeamMemberInfoEntity> members;
    /**
     * Measured once in the constructor; a later change in width does not resize holders created
     * after it.
     */
    int screenWidth;
    /**
     * Half the screen for the name or title column, e.g. screen 1080 gives 540.
     */
    int halfWidth;
    /**
     * One sixth per stat column, e.g. 1080 gives 180, so one 540 column plus three 180 columns
     * fill the 1080 width.
     */
    int sixthWidth;

    /**
     * Replaces the list without notifying observers, so the new data shows only after a notify
     * call.
     */
    public void setMembers(List<TeamMemberInfoEntity> members) {
        this.members = members;
    }

    public TeamStatsAdapter(Context context, List<TeamMemberInfoEntity> members) {
        this.context = context;
        this.members = members;
        screenWidth = CommonUtils.getScreenWidth(context);
        halfWidth = screenWidth * 3 / 6;
        sixthWidth = screenWidth / 6;
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * Returns null for any index outside the list, so onBindViewHolder can skip such rows.
     */
    public TeamMemberInfoEntity getMember(int position) {
        if (position >= 0 && position < members.size()) {
            return members.get(position);
        }

        return null;
    }

    /**
     * The description joins age, type and nationality with the stats_dot string between each.
     */
    private void bindPlayer(ProfileViewHolder holder, TeamMemberInfoEntity player) {
        holder.name.setText(player.person_name);
        holder.desc.setText(player.age + context.getResources().getString(R.string.stats_dot) + player.type + context.getResources().getString(R.string.stats_dot) + player.nationality_name);
        holder.headImage.setImageURI(player.person_logo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // Types 0 to 2 inflate with no parent, so the constructors' own layout params set
                // the column widths.
                View memberView = LayoutInflater.from(this.context).inflate(R.layout.item_teammember_nomal, null);
                return new PlayerViewHolder(memberView, halfWidth, sixthWidth);
            case 1:
                View playView = LayoutInflater.from(this.context).inflate(R.layout.item_team_play_layout, null);
                return new TeamPlayViewHolder(playView);
            case 2:
                View dataTitleView = LayoutInflater.from(this.context).inflate(R.layout.item_team_data_title, null);
                return new StatRowViewHolder(dataTitleView, halfWidth, sixthWidth);
            case 3:
                View fourColumnMemberView = LayoutInflater.from(this.context).inflate(R.layout.item_teammember_4_nomal, parent, false);
                // Four-column player rows give the name half the screen minus 65dp; only this
                // constructor looks up the weekly view.
                return new PlayerViewHolder(fourColumnMemberView, screenWidth * 1 / 2 - CommonUtils.dpToPx(this.context, 65f));
            case 4:
                View fourColumnTitleView = LayoutInflater.from(this.context).inflate(R.layout.item_team_data_4_title, parent, false);
                // The one-argument width constructor is the only StatRowViewHolder constructor
                // that finds the weekly column used by type 4.
                return new StatRowViewHolder(fourColumnTitleView, screenWidth * 1 / 2);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamMemberInfoEntity entity = this.getMember(position);
        if (entity == null) {
            return;
        }
        // The type is read again from the entity rather than from the holder's class, so types 0
        // and 3 share the PlayerViewHolder branch.
        int type = this.getItemViewType(position);

        switch (type) {
            case 0:
            case 3:
                PlayerViewHolder pHolder = (PlayerViewHolder) holder;
                pHolder.icon.setImageURI(entity.person_logo);
                pHolder.name.setText(entity.person_name);
                // The description is number, age and nationality joined by stats_dot, with
                // stats_wave standing in for any empty value.
                String desc = context.getResources().getString(R.string.player_number) + (TextUtils.isEmpty(entity.shirtnumber) ? context.getResources().getString(R.string.stats_wave) : entity.shirtnumber);
                desc = desc + context.getResources().getString(R.string.stats_dot) + context.getString(R.string.unit_age) + (TextUtils.isEmpty(entity.age) ? context.getResources().getString(R.string.stats_wave) : entity.age);
                desc = desc + context.getResources().getString(R.string.stats_dot) + (TextUtils.isEmpty(entity.nationality_name) ? context.getResources().getString(R.string.stats_wave) : entity.nationality_name);
                pHolder.desc.setText(desc);
                // Stat columns are cleared first so a recycled holder never keeps another player's
                // numbers when this player has fewer entries.
                pHolder.appearance.setText("");
                pHolder.goal.setText("");
                pHolder.assists.setText("");

                // Each column is filled only if statistic_v1 has that index and the value is not
                // empty: index 0 is appearances, 1 goals, 2 assists.
                if (entity.statistic_v1.size() > 0 && !TextUtils.isEmpty(entity.statistic_v1.get(0))) {
                    pHolder.appearance.setText(entity.statistic_v1.get(0));
                }

                if (entity.statistic_v1.size() > 1 && !TextUtils.isEmpty(entity.statistic_v1.get(1))) {
                    pHolder.goal.setText(entity.statistic_v1.get(1));
                }

                if (entity.statistic_v1.size() > 2 && !TextUtils.isEmpty(entity.statistic_v1.get(2))) {
                    pHolder.assists.setText(entity.statistic_v1.get(2));
                }

                // weekly exists only on holders built for type 3, so it is touched only for that
                // type.
                if (type == 3) {
                    pHolder.weekly.setText("");
                }
                if (type == 3 && entity.statistic_v1.size() > 3 && !TextUtils.isEmpty(entity.statistic_v1.get(3))) {
                    pHolder.weekly.setText(entity.statistic_v1.get(3));
                }
                // A new listener is set on every bind so a recycled row opens this player's
                // scheme.
                pHolder.itemView.setOnClickListener(new SchemeClickListener(this.context, entity.scheme));
                break;
            case 1:
                TeamPlayViewHolder pPlayHolder = (TeamPlayViewHolder) holder;
                // An absent side is set to INVISIBLE, not GONE, so it keeps its space and the
                // other card stays in its half.
                if (entity.left != null) {
                    pPlayHolder.leftPlay.setVisibility(View.VISIBLE);
                    bindPlayer(pPlayHolder.leftHolder, entity.left);
                    pPlayHolder.leftPlay.setOnClickListener(new SchemeClickListener(this.context, entity.left.scheme));
                } else {
                    pPlayHolder.leftPlay.setVisibility(View.INVISIBLE);
                }
                if (entity.right != null) {
                    bindPlayer(pPlayHolder.rightHolder, entity.right);
                    pPlayHolder.rightPlay.setOnClickListener(new SchemeClickListener(this.context, entity.right.scheme));
                    pPlayHolder.rightPlay.setVisibility(View.VISIBLE);
                } else {
                    pPlayHolder.rightPlay.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
            case 2:
                StatRowViewHolder rHolder = (StatRowViewHolder) holder;
                rHolder.title.setText(entity.title);
                // With a null statistic_v1 only the title is updated, and the stat columns keep
                // whatever they showed before.
                if (entity.statistic_v1 != null) {
                    rHolder.appearance.setText("");
                    rHolder.goal.setText("");
                    rHolder.assists.setText("");

                    if (entity.statistic_v1.size() > 0 && !TextUtils.isEmpty(entity.statistic_v1.get(0))) {
                        rHolder.appearance.setText(entity.statistic_v1.get(0));
                    }

                    if (entity.statistic_v1.size() > 1 && !TextUtils.isEmpty(entity.statistic_v1.get(1))) {
                        rHolder.goal.setText(entity.statistic_v1.get(1));
                    }

                    if (entity.statistic_v1.size() > 2 && !TextUtils.isEmpty(entity.statistic_v1.get(2))) {
                        rHolder.assists.setText(entity.statistic_v1.get(2));
                    }

                    // Only four-column title rows (type 4) have a weekly view.
                    if (type == 4) {
                        rHolder.weekly.setText("");
                    }
                    if (type == 4 && entity.statistic_v1.size() > 3 && !TextUtils.isEmpty(entity.statistic_v1.get(3))) {
                        rHolder.weekly.setText(entity.statistic_v1.get(3));
                    }
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries both map to type 0.
        if (position >= 0 && position < members.size()) {
            TeamMemberInfoEntity entity = members.get(position);
            if (entity == null) {
                return 0;
            }
            return entity.itemType;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Opens a scheme on click; an empty scheme does nothing.
     */
    class SchemeClickListener implements View.OnClickListener {
        public String scheme;
        public Context context;

        public SchemeClickListener(Context context, String scheme) {
            this.scheme = scheme;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(this.scheme)) {
                return;
            }

            Intent intent = AppSchemeHelper.createIntentWithTitle(context, this.scheme, null, false);
            // No activity starts when AppSchemeHelper cannot build an intent for the scheme.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    static class PlayerViewHolder extends RecyclerView.ViewHolder {
        UnifyImageView icon;
        TextView name;
        TextView desc;
        LocaleTextView appearance;
        LocaleTextView goal;
        LocaleTextView assists;
        LocaleTextView weekly;
        LinearLayout typeLayout;

        /**
         * Used for four-column rows: only the name width is set, and the layout's own sizes are
         * kept for the other columns.
         */
        PlayerViewHolder(View view, int playerWidth) {
            super(view);
            this.icon = view.findViewById(R.id.icon);
            this.name = view.findViewById(R.id.name);
            this.desc = view.findViewById(R.id.desc);
            this.appearance = view.findViewById(R.id.appearance);
            this.goal = view.findViewById(R.id.goal);
            this.assists = view.findViewById(R.id.assists);
            this.weekly = view.findViewById(R.id.weekly);
            this.typeLayout = view.findViewById(R.id.type_layout);
            name.getLayoutParams().width = playerWidth;
        }

        /**
         * Used for three-column rows: typeLayout gets the name-column width and each stat column
         * the same fixed width, so rows line up with the title row.
         */
        PlayerViewHolder(View view, int playerWidth, int statessWidth) {
            super(view);
            this.icon = view.findViewById(R.id.icon);
            this.name = view.findViewById(R.id.name);
            this.desc = view.findViewById(R.id.desc);
            this.appearance = view.findViewById(R.id.appearance);
            this.goal = view.findViewById(R.id.goal);
            this.assists = view.findViewById(R.id.assists);
            this.typeLayout = view.findViewById(R.id.type_layout);
            this.typeLayout.setLayoutParams(new LinearLayout.LayoutParams(playerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.appearance.setLayoutParams(new LinearLayout.LayoutParams(statessWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.goal.setLayoutParams(new LinearLayout.LayoutParams(statessWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.assists.setLayoutParams(new LinearLayout.LayoutParams(statessWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Each side's RelativeLayout is wrapped in its own ProfileViewHolder so bindPlayer can fill
     * both halves the same way.
     */
    static class TeamPlayViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout leftPlay;
        RelativeLayout rightPlay;
        ProfileViewHolder leftHolder;
        ProfileViewHolder rightHolder;

        TeamPlayViewHolder(View view) {
            super(view);
            this.rightPlay = view.findViewById(R.id.team_play_right);
            this.leftPlay = view.findViewById(R.id.team_play_left);
            this.leftHolder = new ProfileViewHolder(this.leftPlay);
            this.rightHolder = new ProfileViewHolder(this.rightPlay);
        }
    }

    /**
     * Only a view lookup for one player card, never returned to RecyclerView by itself.
     */
    static class ProfileViewHolder extends RecyclerView.ViewHolder {
        UnifyImageView headImage;
        TextView name;
        LocaleTextView desc;

        ProfileViewHolder(View view) {
            super(view);
            this.headImage = view.findViewById(R.id.head_img);
            this.name = view.findViewById(R.id.name);
            this.desc = view.findViewById(R.id.desc);
        }
    }

    static class StatRowViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LocaleTextView appearance;
        LocaleTextView goal;
        LocaleTextView assists;
        LocaleTextView weekly;

        /**
         * Used for four-column title rows: only the title width is set, and weekly is looked up.
         */
        public StatRowViewHolder(View view, int titleWidth) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.appearance = view.findViewById(R.id.appearance);
            this.goal = view.findViewById(R.id.goal);
            this.assists = view.findViewById(R.id.assists);
            this.weekly = view.findViewById(R.id.weekly);

            title.getLayoutParams().width = titleWidth;
        }

        /**
         * Used for three-column title rows, with the same widths as the three-column player rows
         * so the headings sit above their columns.
         */
        public StatRowViewHolder(View view, int titleWidth, int statsWidth) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.appearance = view.findViewById(R.id.appearance);
            this.goal = view.findViewById(R.id.goal);
            this.assists = view.findViewById(R.id.assists);
            this.title.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            appearance.setLayoutParams(new LinearLayout.LayoutParams(statsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            goal.setLayoutParams(new LinearLayout.LayoutParams(statsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            assists.setLayoutParams(new LinearLayout.LayoutParams(statsWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
