/*
 * Renders one recommended author or channel card from the first entry of an OnePageModel list and
 * handles its clicks. setupView must run before clicks do anything. It stores the listener, the
 * model and the type that onClick reads back, hides the card when there is nothing to show, fills
 * the prompt text and avatar, and styles the follow buttons. onClick toggles the follow state,
 * restyles the buttons the same way setupView does, reports to the listener and calls
 * DataBaseWorker. It can also open a scheme or author page, or ask the listener to close the card.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageAuthor;

public class OnePageSingleRecommendView extends ConstraintLayout implements View.OnClickListener {

    private UnifyImageView headerView;
    private TextView contentTextView;
    private TextView yesTextView;
    private TextView noTextView;
    /**
     * Selects the list to read: 0 reads authors, any other value reads channels. setupView sets it
     * and onClick reuses it.
     */
    private int type;
    /**
     * Model bound by the last successful setupView call; onClick reads the same first entry from
     * it again.
     */
    private OnePageModel mOnePageModel;
    /**
     * Receives follow and dismiss events with this view as the argument. It may be null, in which
     * case only the local UI change and the DataBaseWorker call happen.
     */
    private OnePageViewHolders.OnePageActionListener mTwitterListener;

    public OnePageSingleRecommendView(Context context) {
        super(context);
    }

    public OnePageSingleRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnePageSingleRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Child views are looked up once after inflation, so setupView and onClick assume this has
     * run. The root listener routes clicks on the card itself into onClick.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentTextView = this.findViewById(R.id.content);
        yesTextView = this.findViewById(R.id.yes);
        noTextView = this.findViewById(R.id.no);
        headerView = this.findViewById(R.id.header);
        this.setOnClickListener(this);
    }

    /**
     * A null model or an empty selected list hides the card before any field is stored, so a later
     * click still acts on the previous binding. A null first entry hides it only after the fields
     * are set.
     */
    public void setupView(OnePageViewHolders.OnePageActionListener listener, OnePageModel followModel, int type) {
        if (followModel == null || (type == 0 && (followModel.authors == null || followModel.authors.isEmpty()))
                || (type == 1 && (followModel.channels == null || followModel.channels.isEmpty()))) {
            this.setVisibility(GONE);
            return;
        }
        this.type = type;
        this.mTwitterListener = listener;
        this.mOnePageModel = followModel;
        // The model is exposed as the view tag, so code holding only the view can reach it.
        this.setTag(mOnePageModel);
        OnePageModel.AuthorModel model = null;
        if (type == 0) {
            model = followModel.authors.get(0);
        } else {
            model = followModel.channels.get(0);
        }
        // The chosen entry is copied to author before the null check, so even a null first entry
        // overwrites it.
        mOnePageModel.author = model;
        if (model == null) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }
        // Text containing %s gets the HTML-escaped name inserted in bold black and is parsed as
        // HTML. For example, "Meet %s" with the name "A&B" becomes "Meet <b>A&amp;B</b>" inside a
        // black font tag and shows as Meet A&B in bold. Text without %s is shown as plain text,
        // and empty text clears the view.
        if (TextUtils.isEmpty(followModel.text)) {
            contentTextView.setText("");
        } else if (followModel.text.contains("%s")) {
            String source = String.format(followModel.text, "<font color=\"#000000\"><b>"
                    + (model.name == null ? "" : TextUtils.htmlEncode(model.name)) + "</b></font>");
            contentTextView.setText(Html.fromHtml(source));
        } else {
            contentTextView.setText(followModel.text);
        }
        // 0: author, 1: channel that is not a team, 2: team channel
        int defHeader = 0;
        // Only an entry that is a ChannelModel can reach 1 or 2; anything else keeps the author
        // default, even when read from channels.
        if (model instanceof OnePageModel.ChannelModel) {
            defHeader = "team".equals(((OnePageModel.ChannelModel) model).type) ? 2 : 1;
        }
        // Team channels get a non-circular team icon, and other channels a circle with a 30dp
        // corner radius. The author case sets only the placeholder and error image and leaves the
        // rounding as it was.
        if (defHeader == 2) {
            headerView.setRoundAsCircle(false);
            headerView.setPlaceHolder(R.drawable.team_icon_null);
            headerView.setErrorResourceId(R.drawable.team_icon_null);
        } else if (defHeader == 1) {
            headerView.setPlaceHolder(R.drawable.player_default_head);
            headerView.setErrorResourceId(R.drawable.player_default_head);
            headerView.setRoundAsCircle(true);
            headerView.setRoundedCornerRadius(CommonUtils.dip2px(getContext(), 30.0F));
        } else {
            headerView.setPlaceHolder(R.drawable.empty_ico);
            headerView.setErrorResourceId(R.drawable.empty_ico);
        }
        headerView.setImageURI(model.avatar);
        // Only the exact string "following" counts as followed: the dismiss button is hidden and
        // the single button shrinks to fit its text. Any other status shows both buttons at 100dp
        // wide.
        if ("following".equals(model.follow_status)) {
            noTextView.setVisibility(GONE);
            yesTextView.setTextColor(Color.parseColor("#2D2F32"));
            yesTextView.setText("Following");
            yesTextView.setOnClickListener(this);
            yesTextView.setBackground(CommonUtils.createRoundedStrokeDrawable(this.getContext(), "#2D2F32", "#802D2F32", CommonUtils.dip2px(this.getContext(),15.0F), 1));
            yesTextView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        } else {
            yesTextView.setText("Follow");
            yesTextView.setOnClickListener(this);
            yesTextView.setTextColor(Color.parseColor("#16B13A"));
            yesTextView.setBackground(CommonUtils.createRoundedStrokeDrawable(this.getContext(), "#16B13A", "#8016B13A", CommonUtils.dip2px(this.getContext(),15.0F), 1));
            yesTextView.getLayoutParams().width = CommonUtils.dip2px(getContext(), 100.0F);
            noTextView.setTextColor(Color.parseColor("#2D2F32"));
            noTextView.setOnClickListener(this);
            noTextView.setBackground(CommonUtils.createRoundedStrokeDrawable(this.getContext(), "#2D2F32", "#802D2F32", CommonUtils.dip2px(this.getContext(),15.0F), 1));
            noTextView.getLayoutParams().width = CommonUtils.dip2px(getContext(), 100.0F);
            noTextView.setVisibility(VISIBLE);
        }
    }


    /**
     * Dispatches on the clicked view's id: yes, parent or no. The guard repeats setupView's check,
     * so a click before any binding, or after the selected list empties, does nothing.
     */
    @Override
    public void onClick(View view) {
        if (mOnePageModel == null || (type == 0 && (mOnePageModel.authors == null || mOnePageModel.authors.isEmpty()))
                || (type == 1 && (mOnePageModel.channels == null || mOnePageModel.channels.isEmpty()))) {
            return;
        }
        OnePageModel.AuthorModel model = null;
        if (type == 0) {
            model = mOnePageModel.authors.get(0);
        } else {
            model = mOnePageModel.channels.get(0);
        }
        if (view.getId() == R.id.yes) {
            String follow_status = model.follow_status;
            // Any status other than "following" flips to "following", and "following" flips back
            // to "follow". The new status is written to the model before the listener runs, so
            // onFollowClick already sees it.
            String newStatus = "following".equals(follow_status) ? "follow" : "following";
            model.follow_status = newStatus;
            mOnePageModel.author = model;
            if ("following".equals(newStatus)) {
                if (mTwitterListener != null) {
                    mTwitterListener.onFollowClick(this);
                }
                noTextView.setVisibility(GONE);
                yesTextView.setTextColor(Color.parseColor("#2D2F32"));
                yesTextView.setText("Following");
                yesTextView.setOnClickListener(this);
                yesTextView.setBackground(CommonUtils.createRoundedStrokeDrawable(this.getContext(), "#2D2F32", "#802D2F32", CommonUtils.dip2px(this.getContext(),15.0F), 1));
                yesTextView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                // Both branches send the whole bound model to DataBaseWorker after the buttons are
                // restyled.
                DataBaseWorker.requestOnePageRecommend(getContext(), mOnePageModel);
            } else {
                if (mTwitterListener != null) {
                    mTwitterListener.onFollowClick(this);
                }
                // Restores the two-button layout of setupView's unfollowed case.
                noTextView.setTextColor(Color.parseColor("#2D2F32"));
                noTextView.setOnClickListener(this);
                noTextView.setBackground(CommonUtils.createRoundedStrokeDrawable(this.getContext(), "#2D2F32", "#802D2F32", CommonUtils.dip2px(this.getContext(),15.0F), 1));
                noTextView.getLayoutParams().width = CommonUtils.dip2px(getContext(), 100.0F);
                noTextView.setVisibility(VISIBLE);
                yesTextView.setTextColor(Color.parseColor("#16B13A"));
                yesTextView.setText("Follow");
                yesTextView.setOnClickListener(this);
                yesTextView.setBackground(CommonUtils.createRoundedStrokeDrawable(this.getContext(), "#16B13A", "#8016B13A", CommonUtils.dip2px(this.getContext(),15.0F), 1));
                yesTextView.getLayoutParams().width = CommonUtils.dip2px(getContext(), 100.0F);
                DataBaseWorker.requestOnePageRecommend(getContext(), mOnePageModel);
            }
        } else if (view.getId() == R.id.parent) {
            if (model == null) {
                return;
            }
            // A non-empty scheme takes priority. The intent carries the entry under AUTHOR_MODEL,
            // and nothing starts if the scheme yields no intent.
            if (!TextUtils.isEmpty(model.scheme)) {
                Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(), model.scheme);
                if (intent == null) {
                    return;
                }
                intent.putExtra("AUTHOR_MODEL", model);
                getContext().startActivity(intent);
            } else {
                // Without a scheme, only authors open a page; a channel entry with no scheme does
                // nothing.
                if (type == 0) {
                    Intent intent = new OnePageAuthor.Builder().
                            setAuthor(model).setId(model.id).build().toIntent(getContext());
                    if (intent == null) {
                        return;
                    }
                    getContext().startActivity(intent);
                }
            }
        } else if (view.getId() == R.id.no) {
            // The dismiss button only notifies the listener; hiding or removing the card is left
            // to it.
            if (mTwitterListener != null) {
                mTwitterListener.onCloseClick(this);
            }
        }
    }
}
