/*
 * Builds a vertical recommendation list of authors or channels: a title row, then one inflated
 * item per model with a thin divider between items. setupView rebuilds every child from the given
 * model and type on each call. Each item's follow button flips the model's follow_status, hands
 * the shared OnePageModel to the listener and to DataBaseWorker, then restyles itself. Tapping an
 * item opens its scheme or, for authors without one, an author page.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.OnePageViewHolders.OnePageActionListener;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageAuthor;

import java.util.Iterator;
import java.util.List;

public class OnePageRecommendView extends LinearLayout {
    private OnePageModel mOnePageModel;
    /**
     * Last type passed to setupView. It is stored before the early returns, so getType reflects it
     * even when nothing was drawn, and the item click handlers read this field at tap time.
     */
    private int type;

    public OnePageRecommendView(Context context) {
        this(context,null);
    }

    public OnePageRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OnePageRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public int getType() {
        return type;
    }

    /**
     * Type 0 reads data.authors and type 1 reads data.channels; either returns with no children
     * when its list is null or empty, as does null data. Any other type falls through to
     * data.channels. On an early return, mOnePageModel keeps the earlier call's model.
     */
    public void setupView(OnePageActionListener listener, OnePageModel data, int type) {
        this.type = type;
        removeAllViews();
        if (data == null) {
            return;
        }
        if (type == 0 && (data.authors == null || data.authors.isEmpty())) {
            return;
        }
        if (type == 1 && (data.channels == null || data.channels.isEmpty())) {
            return;
        }
        mOnePageModel = data;
        TextView title = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = CommonUtils.dpToPx(getContext(), 12.0F);
        params.rightMargin = CommonUtils.dpToPx(getContext(), 12.0F);
        params.topMargin = CommonUtils.dpToPx(getContext(), 15.0F);
        params.bottomMargin = CommonUtils.dpToPx(getContext(), 12.0F);
        title.setTextColor(Color.parseColor("#2D2F32"));
        title.setText(data.text);
        addView(title, params);
        List<? extends OnePageModel.AuthorModel> authorModelList;
        LayoutInflater from = LayoutInflater.from(getContext());
        if (type == 0) {
            authorModelList = data.authors;
        } else {
            authorModelList = data.channels;
        }
        int i = 0;
        Iterator<? extends OnePageModel.AuthorModel> it = authorModelList.iterator();
        while (it.hasNext()) {
            OnePageModel.AuthorModel model = it.next();
            // The divider goes before every item except the first, so n items get n-1 dividers.
            // Its height of 1 is in pixels, and it is inset 12 dp on the left only.
            if (i != 0) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#EFF1F4"));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                params2.leftMargin = CommonUtils.dpToPx(getContext(), 12.0F);
                addView(line, params2);
            }
            addView(getItemView(from, listener, model));
            i++;
        }
        // An empty listener makes the container clickable, so taps on the title or dividers are
        // consumed here instead of reaching a parent.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private View getItemView(LayoutInflater inflater, OnePageActionListener listener, OnePageModel.AuthorModel model) {
        // Inflated with this as parent but not attached, so the item gets LinearLayout params from
        // its layout before addView adds it.
        View itemView = inflater.inflate(R.layout.item_one_page_recommend, (ViewGroup) this, false);
        TextView name = itemView.findViewById(R.id.name);
        TextView content = itemView.findViewById(R.id.content);
        TextView follow = itemView.findViewById(R.id.follow);
        UnifyImageView header =  itemView.findViewById(R.id.header);
        name.setText(model.name);
        if (TextUtils.isEmpty(model.desc)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(model.desc);
        }
        // Header style: 0 for plain author models; 1 for channels whose type is not "team" (round,
        // 22.5 dp radius, player placeholder); 2 for "team" channels (square, team placeholder).
        int headerType = 0;
        if (model instanceof OnePageModel.ChannelModel) {
            if ("team".equals(((OnePageModel.ChannelModel) model).type)) {
                headerType = 2;
            } else {
                headerType = 1;
            }
        }
        if (headerType == 2) {
            header.setRoundAsCircle(false);
            header.setPlaceHolder(R.drawable.team_icon_null);
            header.setErrorResourceId(R.drawable.team_icon_null);
        } else if (headerType == 1) {
            header.setPlaceHolder(R.drawable.player_default_head);
            header.setErrorResourceId(R.drawable.player_default_head);
            header.setRoundAsCircle(true);
            header.setRoundedCornerRadius(CommonUtils.dpToPx(getContext(), 22.5F));
        } else {
            header.setPlaceHolder(R.drawable.empty_ico);
            header.setErrorResourceId(R.drawable.empty_ico);
        }
        header.setImageURI(model.avatar);
        // Only "follow" and "following" show the button; any other or null status hides it, though
        // its click listener is still attached.
        if ("follow".equals(model.follow_status)){
            follow.setText("Follow");
            follow.setTextColor(getResources().getColor(R.color.title));
            follow.setBackground(CommonUtils.createRoundedBackground(getContext(),"#16B13A","#8016B13A", CommonUtils.dpToPx(getContext(),11F),1));
        }else if ("following".equals(model.follow_status)){
            follow.setText("Following");
            follow.setTextColor(Color.parseColor("#2D2F32"));
            follow.setBackground(CommonUtils.createRoundedBackground(getContext(),"#8C9399","#808C9399", CommonUtils.dpToPx(getContext(),11F),1));
        }else {
            follow.setVisibility(View.GONE);
        }
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnePageModel == null) {
                    return;
                }
                // A status other than "follow", null included, becomes "follow". The clicked model
                // is stored in mOnePageModel.author, so the shared model, also set as this view's
                // tag, names the last clicked item when the listener and DataBaseWorker receive
                // it.
                model.follow_status = "follow".equals(model.follow_status) ? "following" : "follow";
                mOnePageModel.author = model;
                if (listener != null) {
                    OnePageRecommendView.this.setTag(mOnePageModel);
                    listener.onFollowClick(OnePageRecommendView.this);
                }
                DataBaseWorker.requestOnePageRecommend(getContext(), mOnePageModel);
                // The button is restyled only after the listener and request calls, using the same
                // colours as the initial binding.
                if ("follow".equals(model.follow_status)){
                    follow.setText("Follow");
                    follow.setTextColor(getResources().getColor(R.color.title));
                    follow.setBackground(CommonUtils.createRoundedBackground(getContext(),"#16B13A","#8016B13A", CommonUtils.dpToPx(getContext(),11F),1));
                }else if ("following".equals(model.follow_status)){
                    follow.setText("Following");
                    follow.setTextColor(Color.parseColor("#2D2F32"));
                    follow.setBackground(CommonUtils.createRoundedBackground(getContext(),"#8C9399","#808C9399", CommonUtils.dpToPx(getContext(),11F),1));
                }
            }
        });
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty scheme takes priority and passes the model as the AUTHOR_MODEL
                // extra; a scheme that yields no intent does nothing. Without a scheme, only type
                // 0 opens an author page built from the model and its id, and other types do
                // nothing.
                if (!TextUtils.isEmpty(model.scheme)) {
                    Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(), model.scheme);
                    if (intent == null) {
                        return;
                    }
                    intent.putExtra("AUTHOR_MODEL",model);
                    getContext().startActivity(intent);
                } else {
                    if (type == 0) {
                        Intent intent = new OnePageAuthor.Builder().setAuthor(model).setId(model.id).build().toIntent(getContext());
                        if (intent == null) {
                            return;
                        }
                        getContext().startActivity(intent);
                    }
                }
            }
        });
        return itemView;
    }
}
