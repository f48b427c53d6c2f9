/*
 * Shows a round selector: the current round's name in the centre, with left and right arrows for
 * the neighbouring rounds. bind stores the round list and listener, scans for the first round
 * flagged current, records its index, and shows or hides the row and arrows. The shared click
 * handler reads that stored list, listener and index. Left and right report the neighbour's url,
 * and the centre reports the whole list. Clicks do nothing until bind has supplied a listener and
 * found a current round.
 */
package com.quaderel.news.stats.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.DataScheduleModel;
import com.quaderel.news.view.LocaleTextView;

import java.util.List;

public class ScheduleRoundsViewHolder extends RecyclerView.ViewHolder {
    /**
     * This list is shared with the click handler, so the list passed to bind is the one the arrows
     * index into.
     */
    private List<DataScheduleModel.ScheduleRoundsModel> rounds;
    private RoundClickListener listener;
    /**
     * Index of the round flagged current. If no round is flagged, the value is -1 and the row is
     * hidden.
     */
    private int selectedIndex;

    public TextView leftButton;
    public LocaleTextView titleText;
    public TextView rightButton;


    public ScheduleRoundsViewHolder(View view) {
        super(view);
        this.leftButton = (TextView) view.findViewById(R.id.schedule_rounds_title_left);
        // One handler serves all three views and tells them apart by view id.
        this.leftButton.setOnClickListener(clickListener);
        this.titleText = (LocaleTextView) view.findViewById(R.id.schedule_rounds_title_center);
        this.titleText.setOnClickListener(clickListener);
        this.rightButton = (TextView) view.findViewById(R.id.schedule_rounds_title_right);
        this.rightButton.setOnClickListener(clickListener);
    }


    public void bind(List<DataScheduleModel.ScheduleRoundsModel> rounds, RoundClickListener listener) {
        this.listener = listener;
        this.rounds = rounds;
        // An empty or null list hides the row; the click handler's own empty check keeps the stale
        // index from being used.
        if (rounds == null || rounds.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        int size = rounds.size();
        // The index is reset and the row hidden before the scan, so a recycled holder with no
        // current round keeps nothing from an earlier binding.
        selectedIndex = -1;
        itemView.setVisibility(View.GONE);
        for (int i = 0; i < size; i ++) {
            DataScheduleModel.ScheduleRoundsModel model = rounds.get(i);
            // The first entry flagged current wins. If none is flagged, the row stays hidden.
            if (model != null && model.current) {
                selectedIndex = i;
                titleText.setText(model.name);
                itemView.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the arrow's space in the layout, unlike GONE. Example: with
                // three rounds and index 2 current, the left arrow shows and the right one is
                // invisible.
                if (i == 0) {
                    leftButton.setVisibility(View.INVISIBLE);
                }
                if (i == size - 1) {
                    rightButton.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }

    }


    /**
     * onUrlClick receives the url of the round next to the current one; onRoundsClick receives the
     * full list bound last.
     */
    public interface RoundClickListener {
        void onUrlClick(View view, String url);

        void onRoundsClick(View view, List<DataScheduleModel.ScheduleRoundsModel> rounds);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A negative index means no round was found current, and an index at or past the size
            // means the list no longer matches the index.
            if (listener == null || rounds == null || rounds.isEmpty() || selectedIndex >= rounds.size() || selectedIndex < 0) {
                return;
            }
            if (v.getId() == R.id.schedule_rounds_title_left) {
                if (selectedIndex == 0) {
                    return;
                }
                // A neighbouring round that is null or has an empty url produces no callback.
                DataScheduleModel.ScheduleRoundsModel model = rounds.get(selectedIndex - 1);
                if (model == null || TextUtils.isEmpty(model.url)) {
                    return;
                }
                listener.onUrlClick(v, model.url);
            } else if (v.getId() == R.id.schedule_rounds_title_center) {
                listener.onRoundsClick(v, rounds);
            } else if (v.getId() == R.id.schedule_rounds_title_right) {
                // The last round has no next round, mirroring the index 0 check on the left.
                if (selectedIndex == rounds.size() - 1) {
                    return;
                }
                DataScheduleModel.ScheduleRoundsModel model = rounds.get(selectedIndex + 1);
                if (model == null || TextUtils.isEmpty(model.url)) {
                    return;
                }
                listener.onUrlClick(v, model.url);
            }
        }
    };
}
