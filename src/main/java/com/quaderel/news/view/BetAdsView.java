/*
 * A card that shows three title/value cells taken from the first three entries of a bet ad model's
 * odds list, plus a source label, and opens the model's scheme when tapped. onFinishInflate binds
 * the child views and makes the card and its three cells click targets. setupView must run after
 * inflation and before any tap, since onClick reads the stored model. setupView also switches the
 * backgrounds between two styles. A tap that launches an activity is reported together with the
 * tab id, tab name and position stored by setupView.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.BetAdsModel;
import com.quaderel.news.service.AppTaskService;
import com.quaderel.news.util.CommonUtils;

public class BetAdsView extends ConstraintLayout implements View.OnClickListener {

    private TextView mSourceView;
    private TextView mMarkView;
    private View mBg1View;
    private TextView mTitle1View;
    private TextView mValue1View;
    private View mBg2View;
    private TextView mTitle2View;
    private TextView mValue2View;
    private View mBg3View;
    private TextView mTitle3View;
    private TextView mValue3View;

    private BetAdsModel mBetAdsModel;

    public BetAdsView(Context context) {
        super(context);
    }

    public BetAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starting at -1 means the first setupView call rebuilds the backgrounds whatever style it
     * passes; for example style 0 compares against -1, differs, and so is applied.
     */
    private int mStyle = -1;
    private String mTabId;
    private String mTabName;
    private int mPosition;

    @Override
    protected void onFinishInflate() {
        // Children are looked up only here, so they stay null until the layout has been inflated;
        // an id missing from the layout makes the setOnClickListener calls below throw a
        // NullPointerException.
        super.onFinishInflate();
        mBg1View = findViewById(R.id.bg1);
        mTitle1View = findViewById(R.id.title1);
        mValue1View = findViewById(R.id.value1);
        mBg2View = findViewById(R.id.bg2);
        mTitle2View = findViewById(R.id.title2);
        mValue2View = findViewById(R.id.value2);
        mBg3View = findViewById(R.id.bg3);
        mTitle3View = findViewById(R.id.title3);
        mValue3View = findViewById(R.id.value3);
        mMarkView = findViewById(R.id.ad_mark);
        mSourceView = findViewById(R.id.source);
        // The three cells and the card itself share one listener, and onClick never looks at which
        // view was tapped, so every tap leads to the same scheme.
        mBg1View.setOnClickListener(this);
        mBg2View.setOnClickListener(this);
        mBg3View.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * The odds list needs at least three entries: get(0), get(1) and get(2) throw
     * IndexOutOfBoundsException with fewer, and any entries after the third are never shown. A
     * null model throws at the first odds access.
     */
    public void setupView(BetAdsModel betAdsModel, String tabId, String tabName, int position, int style) {
        mBetAdsModel = betAdsModel;
        mTabId = tabId;
        mTabName = tabName;
        mPosition = position;
        setStyle(style);
        BetAdsModel.OddsModel oddsModel = betAdsModel.odds.get(0);
        mTitle1View.setText(oddsModel.title);
        mValue1View.setText(oddsModel.data);
        oddsModel = betAdsModel.odds.get(1);
        mTitle2View.setText(oddsModel.title);
        mValue2View.setText(oddsModel.data);
        oddsModel = betAdsModel.odds.get(2);
        mTitle3View.setText(oddsModel.title);
        mValue3View.setText(oddsModel.data);
        // A null or empty source sets the label to an empty string, so a later setupView call
        // never leaves the previous model's source on screen.
        if (TextUtils.isEmpty(betAdsModel.source)) {
            mSourceView.setText("");
        } else {
            mSourceView.setText(betAdsModel.source);
        }
    }

    // Style 0 uses light borders, any other style dark ones; backgrounds are rebuilt only when the style changes.
    private void setStyle(int style) {
        // Skipping an unchanged style avoids creating fifteen new drawables on every setupView
        // call; the next line records the style only after it differs.
        if (mStyle == style) {
            return;
        }
        mStyle = style;
        if (style == 0) {
            mBg1View.setBackground(CommonUtils.createBackground("#00000000", "#dddddd", "#16B13A",
                    CommonUtils.dpToPx(getContext(), 0.5f), CommonUtils.dpToPx(getContext(), 2.0f)));
            mBg2View.setBackground(CommonUtils.createBackground("#00000000", "#dddddd", "#16B13A",
                    CommonUtils.dpToPx(getContext(), 0.5f), CommonUtils.dpToPx(getContext(), 2.0f)));
            mBg3View.setBackground(CommonUtils.createBackground("#00000000", "#dddddd", "#16B13A",
                    CommonUtils.dpToPx(getContext(), 0.5f), CommonUtils.dpToPx(getContext(), 2.0f)));
            setBackground(CommonUtils.createBackground("#00000000", "#dddddd", CommonUtils.dpToPx(getContext(), 2.0f)));
            mMarkView.setBackground(CommonUtils.createBackground("#66000000", "#00000000",CommonUtils.dpToPx(getContext(), 2.0f)));
        } else {
            mBg1View.setBackground(CommonUtils.createBackground("#00000000", "#802D2F32", "#16B13A",
                    CommonUtils.dpToPx(getContext(), 0.5f), CommonUtils.dpToPx(getContext(), 2.0f)));
            mBg2View.setBackground(CommonUtils.createBackground("#00000000", "#802D2F32", "#16B13A",
                    CommonUtils.dpToPx(getContext(), 0.5f), CommonUtils.dpToPx(getContext(), 2.0f)));
            mBg3View.setBackground(CommonUtils.createBackground("#00000000", "#802D2F32", "#16B13A",
                    CommonUtils.dpToPx(getContext(), 0.5f), CommonUtils.dpToPx(getContext(), 2.0f)));
            setBackground(CommonUtils.createBackground("#00000000", "#802D2F32", CommonUtils.dpToPx(getContext(), 2.0f)));
            mMarkView.setBackground(CommonUtils.createBackground("#80000000", "#00000000", CommonUtils.dpToPx(getContext(), 2.0f)));
        }
    }

    @Override
    public void onClick(View v) {
        // Relies on setupView having stored a model first; with no model this line throws a
        // NullPointerException.
        Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(),
                mBetAdsModel.scheme);
        if (intent == null) {
            return;
        }
        // With no activity to handle the intent, startActivity would throw
        // ActivityNotFoundException, so the tap is dropped quietly instead.
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            return;
        }
        getContext().startActivity(intent);
        // Reporting comes after a successful start, so taps with a null or unresolvable intent are
        // never reported.
        AppTaskService.startReportAds(getContext(), mBetAdsModel, mTabId, mTabName, mPosition, 1);
    }


}
