/*
 * A single-choice dialog over a list of seasons. The check is matched from the current label, and
 * a tap closes the dialog and passes the chosen season's title and sub_tabs to the subclass's
 * onConfirm.
 */
package com.quaderel.news.stats.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaderel.news.model.data.RankingTabModel;
import com.quaderel.news.model.gson.RankingGsonModel;

import java.util.List;

/**
 * Picks a season; the one whose title the season button shows starts checked. onConfirm gets the
 * season's title and its tabs.
 */
public abstract class DataSeasonChooseDialog {
    private Activity mActivity;
    private List<RankingGsonModel> mSeasons;
    private String mCurrent;

    public DataSeasonChooseDialog(Activity activity, List<RankingGsonModel> seasons, String current) {
        mActivity = activity;
        mSeasons = seasons;
        mCurrent = current;
    }

    public abstract void onConfirm(String title, List<RankingTabModel> listModel);

    public void show() {
        if (mSeasons == null || mSeasons.isEmpty()) {
            return;
        }
        String[] names = new String[mSeasons.size()];
        // -1 leaves no item checked when no season matches.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = mSeasons.get(i).title;
            // The first season whose title is non-empty and ends mCurrent is checked. With
            // mCurrent "League B" and titles "A" and "B", index 1 is checked. Empty titles are
            // skipped because every string ends with one.
            if (checked < 0 && !TextUtils.isEmpty(names[i]) && mCurrent != null && mCurrent.endsWith(names[i])) {
                checked = i;
            }
        }
        new AlertDialog.Builder(mActivity).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the subclass is told, even when the checked season is
                // tapped again.
                dialog.dismiss();
                RankingGsonModel season = mSeasons.get(which);
                onConfirm(season.title, season.sub_tabs);
            }
        }).show();
    }
}
