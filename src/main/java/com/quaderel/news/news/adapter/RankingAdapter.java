/*
 * Fills a RecyclerView of ranking rows from a list of RoundsUIModel, where each model's type picks
 * the holder: 0 division title, 1 match, 2 and 4 standings, 3 description. roundsType is given to
 * each MatchViewHolder when it is created and to each StandingsViewHolder before it binds. Title
 * rows can show a knock-out toggle whose clicks go to an OnKnockOutClickListener when one is set.
 * setRounds swaps the list and type without notifying, so the caller must refresh the view.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.MatchViewHolder;
import com.quaderel.news.news.match.StandingsViewHolder;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter {
    private final String tag = "RankingAdapter";
    private Context context;
    private LayoutInflater inflater;
    List<RoundsUIModel> rounds;
    private int roundsType;
    private OnKnockOutClickListener listener;

    public RankingAdapter(Context context, List<RoundsUIModel> rounds, int roundsType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rounds = rounds;
        this.roundsType = roundsType;
    }

    /**
     * Replaces the list reference and roundsType and calls no notify method; match holders already
     * created keep the roundsType they were built with.
     */
    public void setRounds(List<RoundsUIModel> rounds, int roundsType) {
        this.rounds = rounds;
        this.roundsType = roundsType;
    }

    /**
     * Types 2 and 4 share the standings layout; type 3 reuses DivisionTitleViewHolder with the
     * description layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new DivisionTitleViewHolder(inflater.inflate(R.layout.twitter_view_division_title, parent, false));
            case 1:
                return new MatchViewHolder(inflater.inflate(R.layout.twitter_eliminated_item_per, parent, false), roundsType);
            case 2:
            case 4:
                return new StandingsViewHolder(inflater.inflate(R.layout.twitter_standings_common_item_layout, parent, false));
            case 3:
                return new DivisionTitleViewHolder(inflater.inflate(R.layout.twitter_view_data_ranking_description, parent, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions leave the holder as it was.
        if (position < 0 || position >= rounds.size()) {
            return;
        }
        final RoundsUIModel model = rounds.get(position);
        // getItemViewType gave a null entry view type 0, so the holder here is a title holder, and
        // it is cleared.
        if (model == null) {
            DivisionTitleViewHolder emptyViewHolder = (DivisionTitleViewHolder)holder;
            emptyViewHolder.titleView.setText("");
            emptyViewHolder.knockOutView.setVisibility(View.GONE);
            return;
        }
        switch (model.type) {
            case 0:
                DivisionTitleViewHolder divisionTitleViewHolder = (DivisionTitleViewHolder)holder;
                divisionTitleViewHolder.titleView.setText(model.title);
                holder.itemView.setBackgroundColor(Color.WHITE);
                // The toggle shows only for titleType 0 with a non-zero knockOutShow; 1 labels it
                // open, 2 close, and any other non-zero value leaves it visible with empty text.
                boolean showOpenBtn = model.titleType == 0 && model.knockOutShow != 0;
                divisionTitleViewHolder.knockOutView.setVisibility(showOpenBtn ? View.VISIBLE : View.GONE);
                String btxt = "";
                if (showOpenBtn) {
                    if (model.knockOutShow == 1) {
                        btxt = context.getString(R.string.open);
                    } else if (model.knockOutShow == 2) {
                        btxt = context.getString(R.string.close);
                    }
                    divisionTitleViewHolder.knockOutView.setText(btxt);
                    // The listener receives the model's knockOutShow, for example 1 when the
                    // button reads open, and is checked for null on each click.
                    divisionTitleViewHolder.knockOutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onKnockOutClick(model.knockOutShow);
                            }
                        }
                    });
                } else {
                    divisionTitleViewHolder.knockOutView.setText("");
                }
                break;
            case 2:
            case 4:
                StandingsViewHolder standingsViewHolder = (StandingsViewHolder)holder;
                // Columns are laid out for the current roundsType before the model is bound.
                standingsViewHolder.layoutColumns(roundsType);
                standingsViewHolder.bind(context, model);
                holder.itemView.setBackgroundColor(Color.WHITE);
                break;
            case 1:
                MatchViewHolder matchViewHolder = (MatchViewHolder)holder;
                matchViewHolder.bind(context, model);
                break;
            case 3:
                DivisionTitleViewHolder descriptionViewHolder = (DivisionTitleViewHolder)holder;
                descriptionViewHolder.titleView.setText(model.title);
                holder.itemView.setBackgroundColor(Color.WHITE);
                break;
            default:
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Missing or null entries fall back to type 0, which matches the null branch in
        // onBindViewHolder.
        if (rounds == null || rounds.isEmpty() || rounds.size() <= position || rounds.get(position) == null) {
            return 0;
        }
        return rounds.get(position).type;
    }

    @Override
    public int getItemCount() {
        if (rounds == null) {
            return 0;
        }
        return rounds.size();
    }


    /**
     * Serves both the title and description layouts; only the title path uses view_division_title2
     * as the toggle, the description path uses just the title view.
     */
    class DivisionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView knockOutView;
        public DivisionTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.view_division_title);
            knockOutView = (TextView) itemView.findViewById(R.id.view_division_title2);
            titleView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Callback for the knock-out toggle, receiving the knockOutShow value bound to that row.
     */
    public interface OnKnockOutClickListener {
        void onKnockOutClick(int knockOutShow);
    }
}
