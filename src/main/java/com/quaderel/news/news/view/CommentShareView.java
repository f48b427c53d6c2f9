/*
 * Fills a card with the first comment of a news item so that the card can be captured as an image.
 * onFinishInflate binds the child views that setupData writes to. setupData then sets the article
 * title, author avatar, name, badge icons, comment text and attachment images. Attachment
 * thumbnails load asynchronously, and the shared count field tallies those that have finished,
 * whether they loaded or failed. The listener fires when that tally reaches the number of
 * attachments, or at once when there are none. getDrawingCache then renders the inner layout into
 * a bitmap.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.OrnamentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

import java.util.ArrayList;

public class CommentShareView extends ScrollView {
    public ConstraintLayout mConstraintLayout;
    public TextView article_title;
    public UnifyImageView header;
    public TextView name;
    public LinearLayout ornaments_layout;
    public LinearLayout image_layout;
    public TextViewFixTouchConsume content;
    public ImageView bottom_app_icon;
    public TextView share_market_desc;

    public CommentShareView(Context context) {
        super(context);
    }

    public CommentShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mConstraintLayout = findViewById(R.id.content_layout);
        article_title = findViewById(R.id.article_title);
        header = findViewById(R.id.header);
        name = findViewById(R.id.name);
        ornaments_layout = findViewById(R.id.ornaments_layout);
        content = findViewById(R.id.content);
        image_layout = findViewById(R.id.image_layout);
        bottom_app_icon = findViewById(R.id.bottom_app_icon);
        share_market_desc = findViewById(R.id.share_market_desc);
    }

    /**
     * Does nothing unless the news item has at least one comment and the first comment is
     * non-null. Later comments are ignored.
     */
    public void setupData(NewsGsonModel newsEntity, NewsListGsonModel.PendantModel pendantModel
            , OnViewRenderedListener listener) {
        if (newsEntity != null && newsEntity.comment_info != null
                && !newsEntity.comment_info.isEmpty()) {
            CommentEntity entity = newsEntity.comment_info.get(0);
            if (null == entity) {
                return;
            }
            share_market_desc.setText(PreferenceUtil.getShareMarketDesc(getContext()));
            final UserEntity user = entity.getUser();
            // Pixel size of 1 dp, used to scale badge sizes, spacing and image margins.
            int _onePx = CommonUtils.dpToPx(getContext(), 1.0f);
            if (user != null) {
                header.setImageURI(user.getAvatar());
                name.setText(user.getUsername());
                // Gender and team badges are 15 dp squares with a 3 dp left margin in the
                // ornaments row.
                int size = _onePx * 15, spacing = _onePx * 3;
                int imageRes = 0;
                // Only the exact strings "male" and "female" get a gender icon; any other value
                // adds none.
                if ("male".equals(user.getGender())) {
                    imageRes = R.drawable.icon_gender_male;
                } else if ("female".equals(user.getGender())) {
                    imageRes = R.drawable.icon_gender_female;
                }
                if (imageRes != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.leftMargin = spacing;
                    ImageView imageView = new ImageView(getContext());
                    imageView.setBackgroundResource(imageRes);
                    ornaments_layout.addView(imageView, params);
                }

                // The team logo is added only when the home team has a non-empty avatar URL.
                if (user.getHometeam() != null && !TextUtils.isEmpty(user.getHometeam().avatar)) {
                    UnifyImageView logoView = new UnifyImageView(getContext());
                    logoView.setImageURI(user.getHometeam().avatar);
                    LinearLayout.LayoutParams params2 =
                            new LinearLayout.LayoutParams(size, size);
                    params2.leftMargin = spacing;
                    ornaments_layout.addView(logoView, params2);
                }

                // The pendant is appended to the user's icon list so that CommonUtils.addOrnaments
                // draws it along with the user's own ornaments. It is removed again afterwards. If
                // the user had no icon list, the list created here stays on the user as an empty
                // list.
                OrnamentEntity pendant = null;
                if (pendantModel != null && !TextUtils.isEmpty(pendantModel.icon)) {
                    OrnamentEntity ornament = new OrnamentEntity();
                    ornament.icon = pendantModel.icon;
                    ornament.scheme = pendantModel.scheme;
                    ornament.height = pendantModel.height;
                    ornament.width = pendantModel.width;
                    if (user.getUser_icons() == null) {
                        user.setUser_icons(new ArrayList<OrnamentEntity>());
                    }
                    user.getUser_icons().add(ornament);
                    pendant = ornament;
                }
                CommonUtils.addOrnaments(getContext(), user, null, ornaments_layout);
                if (pendant != null) {
                    user.getUser_icons().remove(pendant);
                }
            }

            content.setText(entity.getContent());

            if (entity.attachments != null && !entity.attachments.isEmpty()) {
                image_layout.setVisibility(View.VISIBLE);
                for (final AttachmentEntity attachmentEntity : entity.attachments) {
                    // A null attachment still counts as finished, so the tally can reach the list
                    // size and the listener still fires.
                    if (attachmentEntity == null) {
                        count++;
                        if (entity.attachments.size() <= count) {
                            listener.onRendered();
                        }
                        continue;
                    }
                    final ImageView imageView = new ImageView(getContext());
                    final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Final copies so that the anonymous callback can capture them.
                    final int px = _onePx;
                    final CommentEntity _entity = entity;
                    ImageLoaderManager.getInstance().loadIntoCallback(getContext()
                            , attachmentEntity.thumb, new ImageLoaderManager.LoadCallback() {
                                @Override
                                public void onSuccess(Drawable drawable, boolean isFromCache) {
                                    // Each image gets a 7 dp top gap. When the attachment width is
                                    // positive, the image also gets a height scaled to this view's
                                    // width with the attachment's aspect ratio. For example, an
                                    // 800 × 600 attachment in a 1080 px wide view gets 1080 · 600
                                    // / 800 = 810 px. A zero width keeps WRAP_CONTENT and avoids
                                    // dividing by zero.
                                    params1.topMargin = 7 * px;
                                    if (attachmentEntity.width > 0) {
                                        params1.height = CommentShareView.this.getWidth() *
                                                attachmentEntity.height / attachmentEntity.width;
                                    }
                                    imageView.setBackground(drawable);
                                    count++;
                                    if (_entity.attachments.size() <= count) {
                                        listener.onRendered();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    // A failed load still counts toward the tally, so one broken
                                    // thumbnail cannot hold back the listener.
                                    count++;
                                    if (_entity.attachments.size() <= count) {
                                        listener.onRendered();
                                    }
                                }

                                @Override
                                public void onDownloaded(String key, String url) {
                                }
                            });
                    // The image view is added at once with its layout params, which the callback
                    // adjusts when the thumbnail arrives.
                    image_layout.addView(imageView, params1);
                }
            } else {
                // With no attachments there is nothing to wait for, so the listener fires
                // immediately.
                image_layout.setVisibility(View.GONE);
                listener.onRendered();
            }
            article_title.setText(newsEntity.title);
        }
    }

    /**
     * Number of attachments that have finished (null, loaded or failed) across all callbacks. It
     * is compared with attachments.size() to decide when to fire the listener.
     */
    private int count;

    /**
     * Draws the inner content layout, not the scroll viewport, at its full laid-out size into a
     * new ARGB_8888 bitmap, so content scrolled out of view is included. It must run after layout,
     * because a zero width or height makes Bitmap.createBitmap throw.
     */
    @Override
    public Bitmap getDrawingCache() {
        Bitmap bitmap = Bitmap.createBitmap(mConstraintLayout.getWidth(), mConstraintLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mConstraintLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Callback fired once every attachment on the card has finished loading or failing, or at once
     * when there are none.
     */
    public interface OnViewRenderedListener {
        void onRendered();
    }
}
