/*
 * Renders one lineup entry: a player's photo, name, shirt number, rating badge, captain mark and
 * small event icons in two corner strips. setData records the model and display type and, for type
 * 0, parses the model's coordinate strings into mX and mY; setViews then fills the child views.
 * The children are found only in onFinishInflate, so setViews returns early until they exist, and
 * onFinishInflate calls it again with the stored model and type. NewsLineupsView reads getPersonX,
 * getPersonY and isAway to place the entry on the pitch.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.R;
import com.quaderel.news.entity.model.lineup.EventModel;
import com.quaderel.news.entity.model.lineup.LineupPersonModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

public class NewsLineupsItemView extends ConstraintLayout {
    private TextView mNameTv;
    private UnifyImageView mImg;
    private TextView mNumTv;

    private LinearLayout mTopRightLayout;
    private LinearLayout mBottonRightLayout;

    /**
     * Last model passed to setData; setViews reads it, so while it is null setViews draws nothing.
     */
    private LineupPersonModel mPersonModel;
    private String mPlace;

    private TextView mRateView;
    private View mRatelayout;
    private View mCaptainView;

    /**
     * Pitch coordinates parsed in setData for type 0 only; they stay 0 until parsed and keep their
     * old values when a later call uses another type.
     */
    private int mX;
    private int mY;
    private int mType;//0: 按坐标摆放, 1: 名字前带号码的样式

    public static final String PLACE_HOME = "home";
    public static final String PLACE_AWAY = "away";

    public NewsLineupsItemView(Context context) {
        super(context);
    }

    public NewsLineupsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLineupsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNameTv = findViewById(R.id.tv_name);
        mImg = findViewById(com.quaderel.news.news.R.id.img_ico);
        mNumTv = findViewById(com.quaderel.news.news.R.id.tv_shirt);
        mTopRightLayout = findViewById(com.quaderel.news.news.R.id.ll_right_top);
        mBottonRightLayout = findViewById(com.quaderel.news.news.R.id.ll_right_bottom);
        mRateView = findViewById(com.quaderel.news.news.R.id.rate);
        mRatelayout = findViewById(com.quaderel.news.news.R.id.rate_layout);
        mCaptainView = findViewById(com.quaderel.news.news.R.id.captain);
        // Applies any model set before the children were found; with no model yet, setViews
        // returns at once.
        setViews(mType);
    }

    public void setData(LineupPersonModel model) {
        setData(model,0);
    }

    public void setData(LineupPersonModel model, int type) {
        mPersonModel = model;
        mType = type;
        // A null model is stored but nothing is redrawn, so views filled by an earlier model stay
        // as they were.
        if (model == null) return;
        if (type == 0) {
            // An empty string maps to 0, e.g. position_x "" and position_y "35" give (0, 35). A
            // non-numeric value throws NumberFormatException, caught below; if x parses and y
            // fails, mX is updated while mY keeps its previous value.
            try {
                if (TextUtils.isEmpty(model.position_x)) {
                    mX = 0;
                } else {
                    mX = Integer.valueOf(model.position_x);
                }

                if (TextUtils.isEmpty(model.position_y)) {
                    mY = 0;
                } else {
                    mY = Integer.valueOf(model.position_y);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setViews(type);
    }

    private void setViews(int type) {
        if(mPersonModel==null) return;
        if (mImg == null || mNumTv == null || mNameTv == null) return;
        mPlace = mPersonModel.place;
        // The badge text is the rate string, prefixed with a star when is_mvp is "1", e.g. rate
        // "7.4" with is_mvp "1" shows "★7.4". Without a rate the badge visibility is left
        // untouched.
        if (mPersonModel.person != null&& !TextUtils.isEmpty(mPersonModel.person.rate)) {
            //设置评分
            mRateView.setText(("1".equals(mPersonModel.person.is_mvp)?"★":"")+mPersonModel.person.rate);
            mRateView.setVisibility(View.VISIBLE);
            mRatelayout.setVisibility(View.VISIBLE);
            // The badge background must be a GradientDrawable; setColor changes that drawable in
            // place.
            GradientDrawable drawable = (GradientDrawable) mRatelayout.getBackground();
            try {
                // The rate picks one of five colour bands: below 6, then [6,7), [7,8), [8,9), and
                // 9 or more; e.g. 7.4 falls in [7,8). A rate that is not a number keeps its text
                // but leaves the colour unchanged.
                float rate = Float.parseFloat(mPersonModel.person.rate);
                if(rate<6){//[0,6)
                    drawable.setColor(Color.parseColor("#FFB4B4B4"));
                }else if (rate<7){//[6,7)
                    drawable.setColor(Color.parseColor("#FFEE8C00"));
                }else if (rate<8){//[7,8)
                    drawable.setColor(Color.parseColor("#FFE7B900"));
                }else if (rate<9){//[8,9)
                    drawable.setColor(Color.parseColor("#FF7FD000"));
                }else{//[9,~)
                    drawable.setColor(Color.parseColor("#FF00DF8E"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // && binds tighter than ||, so photo and name appear for type 1, or for any type when both
        // coordinate strings are non-empty.
        if (type == 1 || mPersonModel.position_x != null && mPersonModel.position_x.length() > 0
                && mPersonModel.position_y != null && mPersonModel.position_y.length() > 0) {
            if (mPersonModel.person != null) {
                mImg.setImageURI(mPersonModel.person.logo);
            }
            mImg.setVisibility(View.VISIBLE);
            if (mPersonModel.person != null) {  //考虑到部分球员数据缺省，放入判断
                mNameTv.setVisibility(View.VISIBLE);
                // A shirt number of "0" shows as "-".
                String num = "0".equals(mPersonModel.shirt_number) ? "-" : mPersonModel.shirt_number;
                // Type 1 joins number and name in one text, e.g. number "9" gives "9 " followed by
                // the name, and hides the separate number view; type 0 keeps them in two views.
                if(type == 1){
                    mNameTv.setText(num+ " " + mPersonModel.person.name);
                    mNumTv.setVisibility(View.GONE);
                    mNameTv.setTextColor(Color.parseColor("#FF2D2F32"));
                }else{
                    mNameTv.setText(mPersonModel.person.name);
                    mNumTv.setText(num);
                    mNumTv.setVisibility(View.VISIBLE);
                }

            }
            // The captain mark is only made visible here, never hidden.
            if(mPersonModel.isCaptain()){
                mCaptainView.setVisibility(View.VISIBLE);
            }
        }

        List<EventModel> eList = mPersonModel.events;
        if (eList != null && eList.size() > 0) {
            for (EventModel emodel : eList) {
                // Events without a code are skipped. The rest go to the top-right strip (icon with
                // minute text for show type 2, icon only for show type 1, nothing for other show
                // types) or to the bottom-right strip (icon only).
                if (emodel == null || TextUtils.isEmpty(emodel.code))
                    continue;

                if (emodel.isRightTopEvent()) {
                    if (emodel.getShowType() == 2) {
                        View view = LayoutInflater.from(getContext()).inflate(com.quaderel.news.news.R.layout.news_item_lineup_img_time, null);
                        LocaleTextView time_tv = (LocaleTextView) view.findViewById(com.quaderel.news.news.R.id.tv_time);
                        if(type ==1){
                            time_tv.setTextColor(Color.parseColor("#FF606369"));
                        }
                        if (!TextUtils.isEmpty(emodel.minute)) {
                            // Stoppage time is added only when minute_extra is non-empty and not
                            // "0": minute "45" with extra "2" reads 45'+2', with extra "0" just
                            // 45'.
                            if (!TextUtils.isEmpty(emodel.minute_extra) && !emodel.minute_extra.equals("0")) {
                                time_tv.setText().addText(emodel.minute).addText("'").addText("+").addText(emodel.minute_extra).addText("'");
                            } else {
                                time_tv.setText().addText(emodel.minute).addText("'");
                            }
                        } else {
                            time_tv.setText("");
                        }
                        UnifyImageView iv = (UnifyImageView) view.findViewById(com.quaderel.news.news.R.id.img);
                        iv.setImageURI(CommonUtils.getImageUrl(emodel.logo));
                        mTopRightLayout.addView(view);

                    } else if (emodel.getShowType() == 1) {
                        // Inflated with the strip as parent but not attached, so the layout's own
                        // parameters are kept for addView.
                        UnifyImageView iv = (UnifyImageView) LayoutInflater.from(getContext()).inflate(com.quaderel.news.news.R.layout.news_item_lineup_img, mTopRightLayout, false);
                        iv.setImageURI(CommonUtils.getImageUrl(emodel.logo));
                        mTopRightLayout.addView(iv);
                    }
                } else if (emodel.isRightBottomEvent()) {
                    UnifyImageView iv = (UnifyImageView) LayoutInflater.from(getContext()).inflate(com.quaderel.news.news.R.layout.news_item_lineup_img, mBottonRightLayout, false);
                    iv.setImageURI(CommonUtils.getImageUrl(emodel.logo));
                    mBottonRightLayout.addView(iv);
                }
            }
            // Each strip is shown only once it holds at least one icon; this method never hides it
            // again.
            if (mTopRightLayout.getChildCount() > 0) {
                mTopRightLayout.setVisibility(View.VISIBLE);
            }

            if (mBottonRightLayout.getChildCount() > 0) {
                mBottonRightLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getPersonX() {
        return mX;
    }

    public int getPersonY() {
        return mY;
    }

    /**
     * True only when place is exactly "away"; a null, empty or "home" place counts as home.
     */
    public boolean isAway() {
        return !TextUtils.isEmpty(mPlace) && mPlace.equals(PLACE_AWAY);
    }
}
