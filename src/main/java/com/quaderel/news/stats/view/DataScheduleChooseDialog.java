/*
 * A single-choice dialog over a schedule's rounds. Subclasses supply onConfirm, which receives the
 * url of the round tapped.
 */
package com.quaderel.news.stats.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaderel.news.model.data.DataScheduleModel;

import java.util.List;

/**
 * Picks one round of a schedule; the current round starts checked. onConfirm gets the chosen round's url.
 */
public abstract class DataScheduleChooseDialog {
    private Activity mActivity;
    private List<DataScheduleModel.ScheduleRoundsModel> mRounds;

    public DataScheduleChooseDialog(Activity activity, List<DataScheduleModel.ScheduleRoundsModel> rounds) {
        mActivity = activity;
        mRounds = rounds;
    }

    public abstract void onConfirm(String url);

    public void show() {
        if (mRounds == null || mRounds.isEmpty()) {
            return;
        }
        String[] names = new String[mRounds.size()];
        // Defaults to the first round when none is current.
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = mRounds.get(i).name;
            // If several rounds are flagged current, the last one wins.
            if (mRounds.get(i).current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(mActivity).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap both closes the dialog and confirms, even on the round already checked.
                dialog.dismiss();
                onConfirm(mRounds.get(which).url);
            }
        }).show();
    }
}
