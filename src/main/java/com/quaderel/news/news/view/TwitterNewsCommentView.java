/*
 * Shows a list of comments as rows stacked in a vertical LinearLayout, with one inflated row for
 * each non-null comment. setData throws away all existing rows and rebuilds them on every call,
 * and bind fills one row with the author's name and avatar, the comment text and an image album
 * made from the attachment URLs.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.binding.TwitterCommentBinding;
import com.quaderel.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * twitter 新闻底部评论列表
 */

public class TwitterNewsCommentView extends LinearLayout {

    public TwitterNewsCommentView(Context context) {
        super(context);
        init(context);
    }

    public TwitterNewsCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
    }

    public void setData(List<CommentEntity> list) {
        // This returns before removeAllViews, so rows from an earlier call stay attached while the
        // view is hidden.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Clearing first keeps repeated setData calls from adding duplicate rows.
        removeAllViews();
        setVisibility(VISIBLE);
        final int size = list.size();

        for (int i = 0; i < size; i++) {
            CommentEntity item = list.get(i);
            if (item == null) {
                continue;
            }
            // The row is inflated without a parent and then attached by the addView call below.
            final View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_twitter_comment, null);
            TwitterCommentBinding binding = DataBindingUtil.bind(itemView);
            bind(binding, item);
            addView(itemView);
        }
    }

    private void bind(TwitterCommentBinding binding, CommentEntity entity) {
        UserEntity user = entity.getUser();
        // A user with an empty username leaves the name view in whatever state the layout or an
        // earlier bind left it, but the avatar URI is still set.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUsername())) {
                binding.username.setText(user.getUsername());
                binding.username.setVisibility(VISIBLE);
            }
            binding.userIcon.setImageURI(user.getAvatar());
        } else {
            // INVISIBLE rather than GONE, so the name keeps its space in the row.
            binding.username.setVisibility(INVISIBLE);
        }

        if (TextUtils.isEmpty(entity.getContent())) {
            binding.comment.setVisibility(INVISIBLE);
        } else {
            binding.comment.setText(entity.getContent());
            binding.comment.setVisibility(VISIBLE);
        }

        // Album width is the screen width minus 66dp, converted to pixels.
        int widthPic = CommonUtils.getScreenWidth(getContext()) - CommonUtils.dip2px(getContext(), 66.0f);
        List<String> imgList = new ArrayList<>();
        // The album is hidden only when there are no attachments. If every attachment is null or
        // has an empty URL, the album gets an empty list and its visibility is not changed.
        if (entity.attachments == null || entity.attachments.size() == 0) {
            binding.album.setVisibility(GONE);
        } else {
            for (int i = 0; i < entity.attachments.size(); i++) {
                AttachmentEntity tmp = entity.attachments.get(i);
                if (tmp == null || TextUtils.isEmpty(tmp.url)) {
                    continue;
                }
                imgList.add(tmp.url);
            }
            binding.album.setData(imgList, widthPic);
        }
    }
}
