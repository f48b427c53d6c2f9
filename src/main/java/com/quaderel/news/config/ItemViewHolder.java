/*
 * A plain holder of fifteen view references, each a private field with a getter and a setter and
 * no other logic. Nothing is filled in until the caller stores the views, so every getter returns
 * null before that. The holder does not check that the views it holds belong to the same row.
 */
package com.quaderel.news.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one match in the news and feed lists' match rows, found once and bound on each
 * update.
 */
public class ItemViewHolder {
    /**
     * Each field stays null until its setter runs; a row whose layout lacks a view leaves that
     * field null, so binding code must check before use.
     */
    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mTimeView;
    private ImageView mLogoView;
    private TextView mScoreView;
    private TextView mStatusView;
    private ImageView mIconView;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private TextView mExtraView;
    /**
     * The only RelativeLayout field; the children it contains are not tracked through it.
     */
    private RelativeLayout mContainerLayout;
    /**
     * The row's own root, held alongside the child views found in it.
     */
    private View mRootView;
    private ImageView mImageView;
    private TextView mBadgeView;
    private TextView mCountView;

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleView(TextView titleView) {
        mTitleView = titleView;
    }

    public TextView getSubtitleView() {
        return mSubtitleView;
    }

    public void setSubtitleView(TextView subtitleView) {
        mSubtitleView = subtitleView;
    }

    public TextView getTimeView() {
        return mTimeView;
    }

    public void setTimeView(TextView timeView) {
        mTimeView = timeView;
    }

    public ImageView getLogoView() {
        return mLogoView;
    }

    public void setLogoView(ImageView logoView) {
        mLogoView = logoView;
    }

    public TextView getScoreView() {
        return mScoreView;
    }

    public void setScoreView(TextView scoreView) {
        mScoreView = scoreView;
    }

    public TextView getStatusView() {
        return mStatusView;
    }

    public void setStatusView(TextView statusView) {
        mStatusView = statusView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void setIconView(ImageView iconView) {
        mIconView = iconView;
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public void setLeftTextView(TextView leftTextView) {
        mLeftTextView = leftTextView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setRightTextView(TextView rightTextView) {
        mRightTextView = rightTextView;
    }

    public TextView getExtraView() {
        return mExtraView;
    }

    public void setExtraView(TextView extraView) {
        mExtraView = extraView;
    }

    public RelativeLayout getContainerLayout() {
        return mContainerLayout;
    }

    public void setContainerLayout(RelativeLayout containerLayout) {
        mContainerLayout = containerLayout;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }

    public TextView getBadgeView() {
        return mBadgeView;
    }

    public void setBadgeView(TextView badgeView) {
        mBadgeView = badgeView;
    }

    public TextView getCountView() {
        return mCountView;
    }

    public void setCountView(TextView countView) {
        // Setters replace the reference without checks, so passing null clears it.
        mCountView = countView;
    }
}
