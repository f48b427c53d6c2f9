/*
 * Lays out one row of a euro score table in a RecyclerView: either a header row labelled from a
 * string array or a team row filled from a score model, with column widths derived from a given
 * total width. The constructor looks up every child view once, and later calls reuse those
 * references. bindEuroScore chooses the row kind from the UI model's type, and resizeColumns sets
 * pixel widths on the score columns, the rank column and the info block. Both methods return the
 * holder, so a caller can chain bind and resize on one line.
 */
package com.quaderel.news.stats.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.listener.TeamOnTouchListener;
import com.quaderel.news.model.data.EuroScoreModel;
import com.quaderel.news.model.data.EuroScoreUIModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

/**
 * euro score view holder
 */
public class EuroScoreViewHolder extends RecyclerView.ViewHolder {
    private LocaleTextView numberText;
    private UnifyImageView nationIcon;
    private TextView nationName;
    private LocaleTextView integralAll;
    private LocaleTextView integral1;
    private LocaleTextView integral2;
    private LocaleTextView integral3;
    private LocaleTextView integral4;
    private LocaleTextView integral5;

    private View infoLayout;
    private View layout;

    private View greenLine;
    private View greyLine;

    public EuroScoreViewHolder(View view) {
        super(view);
        this.numberText = (LocaleTextView) view.findViewById(R.id.tv_number);
        this.nationIcon = (UnifyImageView) view.findViewById(R.id.icon_nation);
        this.nationName = (TextView) view.findViewById(R.id.tv_nation_name);
        this.integralAll = (LocaleTextView) view.findViewById(R.id.tv_integral_all);
        this.integral1 = (LocaleTextView) view.findViewById(R.id.tv_integral_1);
        this.integral2 = (LocaleTextView) view.findViewById(R.id.tv_integral_2);
        this.integral3 = (LocaleTextView) view.findViewById(R.id.tv_integral_3);
        this.integral4 = (LocaleTextView) view.findViewById(R.id.tv_integral_4);
        this.integral5 = (LocaleTextView) view.findViewById(R.id.tv_integral_5);
        this.greenLine = view.findViewById(R.id.greenline_playerrank);
        this.greyLine = view.findViewById(R.id.greyline_playerrank);

        infoLayout = view.findViewById(R.id.info_layout);
        layout = view.findViewById(R.id.layout);
    }

    /**
     * Type 1 writes header labels and restyles the row. Any other type reads uiModel.model and
     * writes team values, with null or empty strings shown as "".
     */
    public EuroScoreViewHolder bindEuroScore(Context context, EuroScoreUIModel uiModel) {
        // type 1 is the header row
        if (uiModel.type == 1) {
            final String[] header = uiModel.header;
            // A header needs at least seven labels, in the order name, total, then the five score
            // columns; extra entries are ignored. A shorter or null array leaves every view as it
            // was, but the holder is still returned.
            if (header != null && header.length >= 7) {
                nationName.setText(header[0]);
                integralAll.setText(header[1]);
                integral1.setText(header[2]);
                integral2.setText(header[3]);
                integral3.setText(header[4]);
                integral4.setText(header[5]);
                integral5.setText(header[6]);

                nationIcon.setVisibility(View.GONE);

                infoLayout.setPadding(0, 0, 0, 0);
                layout.setPadding(0, 0, 0, 0);
                // The name gets 4dp of top and bottom padding, converted to pixels for the current
                // screen, while the two containers lose all padding.
                nationName.setPadding(0, CommonUtils.dip2px(context, 4.0f), 0, CommonUtils.dip2px(context, 4.0f));
                layout.setBackgroundResource(R.color.lib_color_bg6);
            }
            return this;
        }

        EuroScoreModel dataModel = uiModel.model;
        // Unlike the columns below, sort is passed straight through without the empty check.
        numberText.setText(dataModel.sort);
        nationIcon.setImageURI(CommonUtils.formatImageUrl(dataModel.team_logo));
        nationName.setText(TextUtils.isEmpty(dataModel.team_name) ? "" : dataModel.team_name);
        integralAll.setText(TextUtils.isEmpty(dataModel.total_score) ? "" : dataModel.total_score);
        integral1.setText(TextUtils.isEmpty(dataModel.getCol1()) ? "" : dataModel.getCol1());
        integral2.setText(TextUtils.isEmpty(dataModel.getCol2()) ? "" : dataModel.getCol2());
        integral3.setText(TextUtils.isEmpty(dataModel.getCol3()) ? "" : dataModel.getCol3());
        integral4.setText(TextUtils.isEmpty(dataModel.getCol4()) ? "" : dataModel.getCol4());
        integral5.setText(TextUtils.isEmpty(dataModel.getCol5()) ? "" : dataModel.getCol5());

        // A fresh listener carrying this team's id replaces the one left from the row's previous
        // binding.
        itemView.setOnTouchListener(new TeamOnTouchListener(dataModel.team_id, context));

        return this;
    }

    /**
     * Six score columns each take one eighth of w, the rank column takes one twelfth, and the info
     * block receives what is left, including any integer-division remainder.
     */
    public EuroScoreViewHolder resizeColumns(int w) {
        int standard = w / 8;
        int standardNumber = w / 12;
        // Four single widths plus standard * 2 means six score columns are subtracted. Example
        // with w = 960: standard = 120, standardNumber = 80, infoW = 960 - 720 - 80 = 160.
        int infoW = w - standard - standard - standard - standard - standard * 2 - standardNumber;

        // Each width is written into the view's existing params, and set back so the view requests
        // a new layout pass; margins and other fields from the layout file are kept.
        integralAll.getLayoutParams().width = standard;
        integralAll.setLayoutParams(integralAll.getLayoutParams());
        integral1.getLayoutParams().width = standard;
        integral1.setLayoutParams(integral1.getLayoutParams());
        integral2.getLayoutParams().width = standard;
        integral2.setLayoutParams(integral2.getLayoutParams());
        integral3.getLayoutParams().width = standard;
        integral3.setLayoutParams(integral3.getLayoutParams());
        integral4.getLayoutParams().width = standard;
        integral4.setLayoutParams(integral4.getLayoutParams());
        integral5.getLayoutParams().width = standard;
        integral5.setLayoutParams(integral5.getLayoutParams());

        numberText.getLayoutParams().width = standardNumber;
        numberText.setLayoutParams(numberText.getLayoutParams());

        infoLayout.getLayoutParams().width = infoW;
        infoLayout.setLayoutParams(infoLayout.getLayoutParams());
        return this;
    }
}
