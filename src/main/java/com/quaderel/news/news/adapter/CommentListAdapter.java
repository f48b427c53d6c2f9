/*
 * Adapter that turns a list of CommentEntity records into RecyclerView rows, choosing among a
 * comment row, a section title, a top "load more" row, a wide divider and the superclass footer
 * from each entry's type field. bindComment fills a comment row in a fixed order: author block and
 * like button, linked content, an expandable quoted comment, inline sub-replies, and an image
 * strip. Shared click listeners come in through the constructor, and each clickable view is tagged
 * with its adapter position so a listener can find its comment. Expand and collapse state lives in
 * each entity's openStatus, which the inner span classes flip before or after re-rendering text
 * through TextUtil. Subclasses supply onSortChanged and onLoadMore, which the title's sort button
 * and the load-more row call.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.adapter.FooterAdapter;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentLinkEntity;
import com.quaderel.news.entity.PendantEntity;
import com.quaderel.news.entity.SubCommentsEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.listener.CommentActionListener;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.PinnerSortButton;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list is kept by reference. Rows read it live, so any change made through getComments
 * shows up on the next bind.
 */
public abstract class CommentListAdapter extends FooterAdapter {
    private final String tag = "CommentListAdapter";

    /**
     * Used for inflation, resources and starting the picture viewer. The picture click handlers
     * cast it to Activity, so those paths need an Activity here.
     */
    Context context;
    /**
     * List index equals adapter position for every non-footer row. Each entry's type selects its
     * row layout in getItemViewType.
     */
    List<CommentEntity> comments;
    private View.OnTouchListener touchListener;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener replyClickListener;
    private View.OnClickListener agreeClickListener;
    private View.OnClickListener quoteClickListener;
    /**
     * May be null. Both toggle spans check it before calling reposition.
     */
    private CommentActionListener positionListener;
    /**
     * Receives a view whose tag is the parent row's position, either from the reply-count layout
     * or from ReplyPositionSpan, which sets the tag itself.
     */
    private View.OnClickListener subCommentsClickListener;
    private View.OnClickListener contentClickListener;
    /**
     * Passed to TextUtil.setUserText as the color for the replier's name.
     */
    private String highlightColor = "#ff16b13a";
    /**
     * Only the value "comment" turns on the inline sub-comment block in bindComment.
     */
    private String sourceType;
    /**
     * 0 selects the sort_up arrow and any other value selects sort_down. sortClickListener flips
     * it between 0 and 1.
     */
    private int sortType;
    /**
     * Shared by every row. bindComment hands it to CommonUtils.bindUserPendant for both the author
     * and the quoted user.
     */
    private PendantEntity pendant;

    /**
     * Remote like icons. An empty value makes bindComment fall back to the bundled agree and
     * agree_grey drawables.
     */
    private String greyAgreeIconUrl, agreeIconUrl;

    public CommentListAdapter(Context context, List<CommentEntity> comments,
                              View.OnTouchListener touchListener, View.OnClickListener itemClickListener,
                              View.OnClickListener replyClickListener, View.OnClickListener agreeClickListener,
                              View.OnClickListener quoteClickListener, CommentActionListener positionListener, View.OnClickListener subCommentsClickListener,
                              String sourceType, String greyAgreeIconUrl, String agreeIconUrl) {
        // Field initializers, including relativeTime = true, run after super(context) and before
        // the rest of this body. The constructor's assignment therefore always replaces that
        // default. The setting is read only once, so later changes need a new adapter.
        super(context);
        this.context = context;
        this.comments = comments;
        this.touchListener = touchListener;
        this.itemClickListener = itemClickListener;
        this.replyClickListener = replyClickListener;
        this.agreeClickListener = agreeClickListener;
        this.quoteClickListener = quoteClickListener;
        this.positionListener = positionListener;
        this.subCommentsClickListener = subCommentsClickListener;
        // 上次切换时间差显示设置
        relativeTime = CommonUtils.shouldShowRelativeTime(context);
        this.sourceType = sourceType;
        this.greyAgreeIconUrl = greyAgreeIconUrl;
        this.agreeIconUrl = agreeIconUrl;
    }

    /**
     * Returns the same list the adapter renders. Changes made to it are shown only after the
     * caller notifies the adapter.
     */
    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setPendant(PendantEntity pendant) {
        this.pendant = pendant;
    }

    /**
     * Swaps the reference and redraws every row. A null list is allowed, since getDataCount then
     * reports 0.
     */
    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Counts only data rows. Footer positions are recognised separately through
        // isFooterPosition.
        return comments == null ? 0 : comments.size();
    }

    /**
     * Clamps out-of-range positions to the nearest end. With 5 comments, -1 returns index 0 and 7
     * returns index 4.
     */
    public CommentEntity getComment(int position) {
        if (position < 0) {
            return comments.get(0);
        } else if (position > getDataCount() - 1) {
            return comments.get(getDataCount() - 1);
        } else {
            return comments.get(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // View types are 0 for a comment, 1 for a title, 2 for top load-more, 3 for a wide divider
        // and 100 for the footer, matching what getItemViewType returns.
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                viewHolder = new CommentViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.comment_title, null);
                viewHolder = new TitleViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_top_load_more, null);
                viewHolder = new LoadMoreViewHolder(view);
                // The whole load-more row is clickable and ends in the abstract onLoadMore.
                view.setOnClickListener(loadMoreListener);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_wide_divider, null);
                viewHolder = new WideDividerViewHolder(view);
                break;
            case 100:
                // The footer holder comes from the superclass, and a click on its footer view is
                // forwarded to contentClickListener.
                FooterAdapter.FooterViewHolder footerViewHolder = (FooterAdapter.FooterViewHolder) super.onCreateViewHolder(parent, viewType);
                footerViewHolder.footer.setOnClickListener(contentClickListener);
                viewHolder = footerViewHolder;
                break;
            default:
                // Any other view type is built entirely by the superclass.
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds first. Only comment and title rows get extra binding here, while
        // load-more and divider rows carry no per-item data.
        super.onBindViewHolder(holder, position);
        int viewtype = getItemViewType(position);
        switch (viewtype) {
            case 0:
                // Reads the list directly rather than through the clamped getComment, so the
                // position must be a valid index.
                bindComment((CommentViewHolder) holder, comments.get(position), position);
                break;
            case 1:
                bindTitle((TitleViewHolder) holder, comments.get(position));
                break;
        }
    }

    /**
     * Type 1 is shown as the hot section, with the sort button hidden and the hot icon. Every
     * other title type shows the button and the latest icon, but only type 3 gets the arrow
     * drawable and click listener here.
     */
    private void bindTitle(TitleViewHolder holder, CommentEntity comment) {
        if (comment == null) return;
        holder.text.setText(comment.getContent());
        holder.sortButton.setVisibility(comment.type == 1 ? View.GONE : View.VISIBLE);
        holder.icon.setImageResource(comment.type == 1 ? R.drawable.icon_hot_comment : R.drawable.icon_latest_comment);
        if (comment.type == 3) {
            Drawable drawable = context.getResources().getDrawable(sortType == 0 ? R.drawable.sort_up : R.drawable.sort_down);
            // setCompoundDrawables does not measure the drawable, so its bounds are set first, 6dp
            // wide by 12dp tall. The padding of 10 below is in pixels.
            drawable.setBounds(0, 0, CommonUtils.dpToPx(context, 6), CommonUtils.dpToPx(context, 12));
            holder.sortButton.setCompoundDrawablePadding(10);
            holder.sortButton.setCompoundDrawables(null, null, drawable, null);
            holder.sortButton.setOnClickListener(sortClickListener);
        }
    }

    /**
     * The footer check comes first, so footer positions never reach getComment.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 100;
        }
        CommentEntity comment = getComment(position);
        // A null entry maps to the comment layout, and bindComment then returns without touching
        // the row.
        if (comment == null) return 0;
        // Entity type 0 becomes a comment row, 100 a wide divider and 4 a load-more row. Every
        // other type, such as 1 or 3, becomes a title row.
        switch (comment.type) {
            case 0:
                return 0;
            case 100:
                return 3;
            case 4:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it moves when rows are inserted or removed above.
        return position;
    }


    /**
     * Does not notify. The new arrow appears the next time a type 3 title is bound.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Looks up every child view of comment_list_item once, so binding only updates them. Because
     * holders are recycled, bindComment must set each view's visibility and state in both
     * branches.
     */
    private final class CommentViewHolder extends RecyclerView.ViewHolder {
        private UnifyImageView avatar;
        private TextView name;
        private TextView author;
        private TextView createdAt;
        private TextView content;
        private TextView agreeNum;
        private TextView replyContent;
        private TextView replyName;
        private TextView replyAuthor;
        private RelativeLayout reviewCommentLayout;
        private RelativeLayout commentLayout;
        private View agreeLayout;
        private UnifyImageView agreeIcon;
        private View replyView;
        private ViewGroup userInfo;
        private LinearLayout imageList;
        private LinearLayout commentReplyList;
        private LinearLayout imageLayout;
        private ViewGroup replyNameLayout;
        private LinearLayout replyCountLayout;
        private TextView replyCountText;
        private TextView myCommentText;
        private View commentDivider;
        private View divider2;
        private ImageView genderIcon, replyGenderIcon;
        private LinearLayout ornamentsLayout;
        private LinearLayout replyOrnamentsLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.comment_item_thumbnails);
            name = itemView.findViewById(R.id.name);
            genderIcon = itemView.findViewById(R.id.iv_gender);
            author = itemView.findViewById(R.id.author);
            ornamentsLayout = itemView.findViewById(R.id.ornaments_layout);

            createdAt = itemView.findViewById(R.id.comment_item_createAt);
            content = itemView.findViewById(R.id.comment_item_content);
            agreeNum = itemView.findViewById(R.id.agree_num);
            replyContent = itemView.findViewById(R.id.re_comment_item_content);
            replyName = itemView.findViewById(R.id.re_name);

            replyGenderIcon = itemView.findViewById(R.id.iv_re_gender);

            replyAuthor = itemView.findViewById(R.id.re_author);

            replyOrnamentsLayout = itemView.findViewById(R.id.re_ornaments_layout);

            reviewCommentLayout = itemView.findViewById(R.id.review_comment);
            commentLayout = itemView.findViewById(R.id.commentRelative);

            agreeIcon = itemView.findViewById(R.id.agree);
            replyView = itemView.findViewById(R.id.reply);
            imageList = itemView.findViewById(R.id.imageList);
            imageLayout = itemView.findViewById(R.id.imageLayout);
            userInfo = itemView.findViewById(R.id.userinfo);
            replyNameLayout = itemView.findViewById(R.id.re_name_layout);
            agreeLayout = itemView.findViewById(R.id.agree_layout);
            replyCountLayout = itemView.findViewById(R.id.reply_count_layout);
            replyCountText = itemView.findViewById(R.id.tv_reply);
            myCommentText = itemView.findViewById(R.id.my_comment_tv);
            commentDivider = itemView.findViewById(R.id.comment_divider);
            commentReplyList = itemView.findViewById(R.id.comment_reply_ll);
            divider2 = itemView.findViewById(R.id.divider2);
        }
    }


    /**
     * Fills the comment row step by step. Several views are updated only inside their own branch,
     * so a recycled row can keep values from its last bind where a branch leaves a view untouched.
     */
    private void bindComment(CommentViewHolder holder, CommentEntity comment, int position) {
        if (comment == null) {
            return;
        }
        // The row position is stored in the entity so the toggle spans can later pass
        // comment.position to positionListener.reposition.
        comment.position = position;
        // The reply button carries the position as its tag so the shared replyClickListener can
        // tell which comment it belongs to.
        holder.replyView.setTag(position);
        holder.replyView.setOnClickListener(replyClickListener);
        // Avatar, name, gender, time, like button, the user's own reply and pendant are bound only
        // when a user is present. Otherwise the whole user block is hidden.
        if (comment.getUser() != null) {
            holder.userInfo.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().loadIntoView(context, comment.getUser().getAvatar(), holder.avatar, true, null);
            holder.avatar.setTag(position);
            holder.avatar.setOnClickListener(avatarClickListener);

            holder.name.setTag(position);
            holder.name.setOnClickListener(avatarClickListener);
            holder.name.setText(comment.getUser().getUsername());

            // Only the exact values "male" and "female" show an icon. Any other or empty value
            // hides it explicitly, because the holder may have been recycled with an icon showing.
            if (!TextUtils.isEmpty(comment.getUser().getGender())) {
                if ("male".equals(comment.getUser().getGender())) {
                    holder.genderIcon.setVisibility(View.VISIBLE);
                    holder.genderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_male));
                } else if ("female".equals(comment.getUser().getGender())) {
                    holder.genderIcon.setVisibility(View.VISIBLE);
                    holder.genderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_female));
                } else {
                    holder.genderIcon.setVisibility(View.GONE);
                }
            } else {
                holder.genderIcon.setVisibility(View.GONE);
            }


            CommonUtils.setMedalIcon(context, holder.name, 0, comment.getUser().getMedal_id());
            // The time text is formatted only when created_at is longer than 16 characters. For
            // shorter values createdAt is not set here.
            if (comment.getCreated_at().length() > 16) {
                holder.createdAt.setText(TimeUtils.formatTime(context, comment.getCreated_at(), relativeTime));
            }
            // A recommended comment gets an orange count and the colored like icon. Every other
            // comment gets a grey count and the grey icon, each preferring the remote URL when one
            // is set.
            if (comment.isRecommend()) {
                holder.agreeNum.setTextColor(Color.parseColor("#ff7901"));
                if (!TextUtils.isEmpty(agreeIconUrl)) {
                    holder.agreeIcon.setImageURI(agreeIconUrl);
                } else {
                    holder.agreeIcon.setImageResource(R.drawable.agree);
                }
            } else {
                holder.agreeNum.setTextColor(Color.parseColor("#ff8c939a"));
                if (!TextUtils.isEmpty(greyAgreeIconUrl)) {
                    holder.agreeIcon.setImageURI(greyAgreeIconUrl);
                } else {
                    holder.agreeIcon.setImageResource(R.drawable.agree_grey);
                }
            }
            // The like listener is installed only when the comment is not yet liked. A liked row
            // has its listener cleared, so a recycled view cannot keep an old handler.
            if (!comment.has_up) {
                holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap before the row is rebound finds has_up already true and
                        // does nothing.
                        if (comment.has_up) {
                            return;
                        }
                        try {
                            // up is held as a string, so "12" becomes "13". A null or non-numeric
                            // value throws, is caught, and resets the count to "1".
                            int up = Integer.parseInt(comment.up) + 1;
                            comment.setUp(String.valueOf(up));
                        } catch (Exception e) {
                            e.printStackTrace();
                            comment.setUp("1");
                        }
                        holder.agreeNum.setText(comment.getUp());
                        comment.setHas_up(true);
                        // The count and has_up are updated locally before the external listener
                        // runs. The listener gets agreeLayout, whose tag is set to the position
                        // further down in this same bind.
                        agreeClickListener.onClick(holder.agreeLayout);
                        CommonUtils.showToast(context, context.getString(R.string.Liked));

                    }
                });
            } else {
                holder.agreeLayout.setOnClickListener(null);
            }

            // A missing count shows "0". The text is still set after the like listener, so it
            // always reflects comment.up.
            if (comment.getUp() != null) {
                holder.agreeNum.setText(comment.getUp());
            } else {
                holder.agreeNum.setText("0");
            }

            holder.agreeLayout.setTag(position);
            // The current user's own reply is drawn through bindReply into myCommentText and
            // forces the reply-count layout visible. The sub-comment branch below may then hide
            // parts of that layout.
            if (!TextUtils.isEmpty(comment.myComment)) {
                bindReply(comment, holder.myCommentText, comment.myUser, comment.myAttachments, comment.myComment, position);
                holder.myCommentText.setVisibility(View.VISIBLE);
                holder.replyCountLayout.setVisibility(View.VISIBLE);
            } else {
                holder.myCommentText.setVisibility(View.GONE);
            }

            CommonUtils.bindUserPendant(context, comment.getUser(), pendant, holder.ornamentsLayout);
        } else {
            holder.userInfo.setVisibility(View.GONE);
        }

        // Link sites and types are collected into two parallel lists. An entry with a null or
        // empty site is skipped in both, so index i in one list always matches index i in the
        // other.
        if (!TextUtils.isEmpty(comment.getContent())) {
            List<String> joinSites = new ArrayList<>();
            List<String> typeSites = new ArrayList<>();
            if (comment.link != null) {
                for (CommentLinkEntity linkEntity : comment.link) {
                    if (linkEntity != null && !TextUtils.isEmpty(linkEntity.site)) {
                        joinSites.add(linkEntity.site);
                        typeSites.add(linkEntity.type);
                    }
                }
            }
            TextUtil.setTextWithLinks(context, holder.content, comment.getContent(), joinSites, typeSites);
            holder.content.setVisibility(View.VISIBLE);
        } else {
            // Clears the text as well as hiding it, so a recycled row shows no earlier content.
            holder.content.setText("");
            holder.content.setVisibility(View.GONE);
        }

        // The quoted comment gets its own name, gender, medal, root marker and pendant, bound the
        // same way as the author above.
        CommentEntity refComment = comment.getQuote();
        if (null != refComment) {
            holder.reviewCommentLayout.setVisibility(View.VISIBLE);
            UserEntity user = refComment.getUser();
            if (user != null) {
                holder.replyNameLayout.setVisibility(View.VISIBLE);
                holder.replyName.setText(user.getUsername());

                if (!TextUtils.isEmpty(user.getGender())) {
                    if ("male".equals(user.getGender())) {
                        holder.replyGenderIcon.setVisibility(View.VISIBLE);
                        holder.replyGenderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_male));
                    } else if ("female".equals(user.getGender())) {
                        holder.replyGenderIcon.setVisibility(View.VISIBLE);
                        holder.replyGenderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_female));
                    } else {
                        holder.replyGenderIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.replyGenderIcon.setVisibility(View.GONE);
                }

                CommonUtils.setMedalIcon(context, holder.replyName, 0, user.getMedal_id());
                // is_root on the quoted comment shows the author marker next to the quoted name.
                if (refComment.is_root) {
                    holder.replyAuthor.setVisibility(View.VISIBLE);
                } else {
                    holder.replyAuthor.setVisibility(View.GONE);
                }

                CommonUtils.bindUserPendant(context, user, pendant, holder.replyOrnamentsLayout);
            } else {
                holder.replyNameLayout.setVisibility(View.GONE);
            }

            String replyPhotoText = context.getResources().getString(R.string.reply_photo);
            // Exactly one attachment in the list gives the reply_picture label. Otherwise
            // reply_photo is formatted with attachments_total, for example "3" when the total is
            // three.
            String[] names = {refComment.getAttachments() != null && refComment.getAttachments().size() == 1 ? context.getString(R.string.reply_picture) : String.format(replyPhotoText, String.valueOf(refComment.getAttachments_total()))};
            // The label and span arrays are built for every quote but passed to TextUtil only when
            // the quote has attachments.
            ClickableSpan[] spans = {new PlainAttachmentSpan(refComment.getAttachments())};

            // Quotes with attachments use QuoteSpan, which keeps the picture label and span. Plain
            // quotes use QuoteToggleSpan. Both cut at 250 and start from the comment's current
            // openStatus.
            if (refComment.getAttachments() != null && refComment.getAttachments().size() > 0) {
                TextUtil.setExpandableText(context, holder.replyContent, comment.getQuote().getContent(), 250, new QuoteSpan(context, comment, holder.replyContent, names, spans), comment.openStatus, names, spans);
            } else {
                TextUtil.setExpandableText(context, holder.replyContent, comment.getQuote().getContent(), 250, new QuoteToggleSpan(context, holder.replyContent, comment), comment.openStatus);
            }
        } else {
            holder.reviewCommentLayout.setVisibility(View.GONE);
        }

        SubCommentsEntity subCommentsEntity = comment.sub_comments;
        // The sub-comment block needs sourceType "comment" and a positive total. A total of 1 uses
        // the singular string and anything larger the plural, each with the total as the format
        // argument.
        if ("comment".equals(sourceType) && subCommentsEntity != null && subCommentsEntity.total > 0) {
            if (subCommentsEntity.total == 1) {
                holder.replyCountText.setText(context.getResources().getString(R.string.see_all_comment, subCommentsEntity.total));
            } else {
                holder.replyCountText.setText(context.getResources().getString(R.string.see_all_comments, subCommentsEntity.total));
            }
            holder.replyCountLayout.setTag(position);
            holder.replyCountLayout.setVisibility(View.VISIBLE);
            holder.replyCountLayout.setOnClickListener(subCommentsClickListener);

            if (null != subCommentsEntity.data && subCommentsEntity.data.size() > 0) {
                // The reply list is cleared and re-inflated on every bind. Its width is the screen
                // width minus 44dp, for example 1080 − 132 = 948px at density 3.
                holder.commentReplyList.removeAllViews();
                LinearLayout.LayoutParams commentReplyListLp = (LinearLayout.LayoutParams) holder.commentReplyList.getLayoutParams();
                commentReplyListLp.width = CommonUtils.getScreenWidth(context) - CommonUtils.dpToPx(context, 44);
                int size = subCommentsEntity.data.size();
                for (int i = 0; i < size; i++) {
                    CommentEntity replyComment = subCommentsEntity.data.get(i);
                    if (replyComment != null) {
                        // Each reply is given the parent row's position, so its spans reposition
                        // and open the parent row.
                        replyComment.position = position;
                        View replyCommentView = LayoutInflater.from(context).inflate(R.layout.comment_reply, null);
                        TextView myReplyCommentText = (TextView) replyCommentView;
                        // Only the first reply has all its padding removed.
                        if (i == 0) {
                            myReplyCommentText.setPadding(0, 0, 0, 0);
                        }
                        bindReply(replyComment, myReplyCommentText, replyComment.getUser(), replyComment.attachments, replyComment.getContent(), position);
                        holder.commentReplyList.addView(myReplyCommentText);
                    }
                }

                holder.commentReplyList.setVisibility(View.VISIBLE);
                // The "see all" text shows only when more replies exist than are loaded. With
                // total 5 and 3 loaded, the text shows and divider2 hides, while total 3 with 3
                // loaded does the opposite.
                if (subCommentsEntity.total > subCommentsEntity.data.size()) {
                    holder.replyCountText.setVisibility(View.VISIBLE);
                    holder.divider2.setVisibility(View.GONE);
                } else {
                    holder.replyCountText.setVisibility(View.GONE);
                    holder.divider2.setVisibility(View.VISIBLE);
                }
                holder.commentDivider.setVisibility(View.VISIBLE);
            } else {
                // A positive total with no loaded replies shows only the count text, with both
                // dividers hidden.
                holder.commentReplyList.setVisibility(View.GONE);
                holder.replyCountText.setVisibility(View.VISIBLE);
                holder.commentDivider.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.GONE);
            }
        } else {
            // Without sub-comments the whole count layout is hidden, unless the user's own reply
            // is present. In that case the layout stays visible but its list and count text are
            // hidden.
            if (TextUtils.isEmpty(comment.myComment)) {
                holder.replyCountLayout.setVisibility(View.GONE);
            } else {
                holder.commentReplyList.setVisibility(View.GONE);
                holder.replyCountText.setVisibility(View.GONE);
            }
        }

        // The tap and touch listeners read the same position tag as the other row views.
        holder.commentLayout.setTag(position);
        holder.commentLayout.setOnClickListener(contentClickListener);
        holder.commentLayout.setOnTouchListener(touchListener);


        // thumbUrls and urls cover every attachment, with "" for a null entry, so the viewer's
        // index stays aligned with the tile that was tapped.
        if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {
            int count = comment.getAttachments().size();
            String[] thumbUrls = new String[count];
            String[] urls = new String[count];
            for (int i = 0; i < count; i++) {
                if (comment.getAttachments().get(i) != null) {
                    thumbUrls[i] = comment.getAttachments().get(i).getThumb();
                    urls[i] = comment.getAttachments().get(i).getUrl();
                } else {
                    thumbUrls[i] = "";
                    urls[i] = "";
                }
            }

            holder.imageList.removeAllViews();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The strip width is the screen width minus 94dp for a single image, or 18dp when
            // there are several.
            int maxWidth = screenWidth - CommonUtils.dpToPx(context, count == 1 ? 94 : 18);
            for (int i = 0; i < count; i++) {
                // At most four tiles, indices 0 to 3, are drawn.
                if (i > 3) {
                    break;
                }
                int tempwidth = 0;
                // Tile width is (maxWidth − 5dp × count) / count. For count 3 on a 1080px screen
                // at density 3, that is 1080 − 54 = 1026, then 1026 − 45 = 981, then 981 / 3 =
                // 327px.
                tempwidth = maxWidth - CommonUtils.dpToPx(context, 5) * count;
                tempwidth = tempwidth / count;


                // Tiles are square by default. A single image with a known width follows its
                // aspect ratio, capped at 1.35 × width. With a width of 783, a 1000×3000 image
                // would need 2349 and is capped at round(1057.05) = 1057, which also turns
                // showLongPic off.
                float tempheight = tempwidth;
                boolean showLongPic = true;
                if (count == 1 && comment.getAttachments().get(i) != null && comment.getAttachments().get(i).getWidth() > 0) {
                    tempheight = tempwidth * comment.getAttachments().get(i).getHeight() / comment.getAttachments().get(i).getWidth();
                    if (tempheight > tempwidth * 1.35) {
                        tempheight = Math.round(tempwidth * 1.35);
                        showLongPic = false;
                    }
                }
                AttachmentEntity attachmentEntity = comment.getAttachments().get(i);
                // A null attachment is skipped only after the width and height math, so it still
                // counts toward count.
                if (attachmentEntity == null) {
                    continue;
                }
                View imageItem = LayoutInflater.from(context).inflate(R.layout.comslist_image, null);
                final UnifyImageView imageView = imageItem.findViewById(R.id.img1);
                final ImageView markImage = imageItem.findViewById(R.id.img_mark1);
                final TextView imageTag = imageItem.findViewById(R.id.long_pic);

                // String concatenation turns a null thumb into the text "null" instead of passing
                // null.
                imageView.setImageURI(CommonUtils.toUri(attachmentEntity.getThumb() + ""));
                FrameLayout imgL = imageItem.findViewById(R.id.img1_layout);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(tempwidth, (int) tempheight);
                if (i != count - 1) {
                    linearLayoutParams.setMargins(0, 0, CommonUtils.dpToPx(context, 5), 0);
                }
                imgL.setLayoutParams(linearLayoutParams);

                // The long-picture mark shows whenever CommonUtils.isLongPic says so. It is bound
                // to the image only when the height was not capped.
                if (CommonUtils.isLongPic(attachmentEntity)) {
                    markImage.setVisibility(View.VISIBLE);
                    if (showLongPic) {
                        CommonUtils.bindImageMark(context, attachmentEntity, imageView, markImage, count);
                    }
                } else {
                    markImage.setVisibility(View.GONE);
                }
                imageTag.setVisibility(View.GONE);

                holder.imageList.addView(imageItem);

                // Every tile gets the full URL arrays plus its own index, so the viewer opens at
                // the image that was tapped.
                imageItem.setOnClickListener(new AttachmentClickListener(context, urls, thumbUrls, i));
            }
            holder.imageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Draws a reply line as name plus content, cut at 150 characters. Nothing is drawn unless the
     * user has a non-empty username, and then the TextView keeps whatever it showed before.
     */
    private void bindReply(CommentEntity comment, TextView myReplyCommentText, UserEntity user, List<AttachmentEntity> attachments, String content, int position) {
        String replyPhotoText;
        if (user != null && !TextUtils.isEmpty(user.getUsername())) {
            replyPhotoText = null;
            if (null != attachments) {
                // A null attachment list leaves the label null. One attachment gives
                // reply_picture, and more give reply_photo formatted with the list size, unlike
                // the quote, which uses attachments_total.
                replyPhotoText = attachments.size() == 1 ? context.getString(R.string.reply_picture) : String.format(context.getResources().getString(R.string.reply_photo), attachments.size() + "");
            }
            String[] names = {replyPhotoText};
            ClickableSpan[] spans = {new AttachmentListSpan(attachments)};
            String username = user.getUsername();
            String team_icon = user.getTeam_icon();
            // Replies with attachments use ReplyCommentSpan, which keeps the picture label. Plain
            // replies use CommentUserSpan. Both paths add a ReplyPositionSpan that opens the
            // sub-comments.
            if (attachments != null && attachments.size() > 0) {
                TextUtil.setUserText(context, myReplyCommentText, username, highlightColor, team_icon, content, 150, new ReplyCommentSpan(context, comment, content, myReplyCommentText, names, spans, username, highlightColor, team_icon, position), comment.openStatus, names, spans, new ReplyPositionSpan(position));
            } else {
                TextUtil.setUserText(context, myReplyCommentText, username, highlightColor, team_icon, content, 150, new CommentUserSpan(context, myReplyCommentText, comment, content, username, highlightColor, team_icon, position), comment.openStatus, new ReplyPositionSpan(position));
            }
        }


    }

    /**
     * Holds the title text, section icon and sort button of comment_title.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView icon;
        PinnerSortButton sortButton;

        public TitleViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.title_icon);
            sortButton = itemView.findViewById(R.id.sort);
        }
    }


    /**
     * Reads the position from the tag set in bindComment. Views without an Integer tag are
     * ignored.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                if (v.getTag() instanceof Integer) {
                    int tag = (int) v.getTag();
                    CommentEntity entity = comments.get(tag);
                    CommonUtils.openUserProfile(context, entity);
                }
            }
        }
    };

    /**
     * Flips between 0 and 1 and redraws the arrow on the tapped button at once, without a rebind,
     * then tells the subclass. It assumes the tapped view is a Button.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sortType = sortType == 0 ? 1 : 0;
            Drawable drawable = context.getResources().getDrawable(sortType == 0 ? R.drawable.sort_up : R.drawable.sort_down);
            drawable.setBounds(0, 0, CommonUtils.dpToPx(context, 6), CommonUtils.dpToPx(context, 12));
            Button button = (Button) v;
            button.setCompoundDrawables(null, null, drawable, null);
            button.setCompoundDrawablePadding(10);

            onSortChanged(sortType);
        }
    };

    public abstract void onSortChanged(int sortType);

    /**
     * Installed on every load-more row in onCreateViewHolder.
     */
    private View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onLoadMore();
        }
    };

    public abstract void onLoadMore();


    /**
     * 显示评论附图
     */
    class AttachmentClickListener implements View.OnClickListener {
        /**
         * Both arrays are shared by every tile of the same comment and hold one entry per
         * attachment.
         */
        String[] thumbnails;
        String[] urls;
        int index;
        Context context;

        public AttachmentClickListener(Context context, String[] urls, String[] thumbnails, int index) {
            this.urls = urls;
            this.thumbnails = thumbnails;
            this.index = index;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // The arrays are copied into ArrayLists because the ShowPicSchemer builder takes
            // lists.
            ArrayList<String> arrayList = new ArrayList<>();
            ArrayList<String> imageArrayList = new ArrayList<>();
            for (String url : urls) {
                arrayList.add(url);
            }

            for (String thumbnail : thumbnails) {
                imageArrayList.add(thumbnail);
            }
            Intent intent = new ShowPicSchemer.Builder()
                    .setUrls(arrayList)
                    .setThumbnails(imageArrayList)
                    .setIndex(index)
                    .build()
                    .createIntent(context);
            // createIntent may return null, and then the tap does nothing. Otherwise context is
            // cast to Activity to apply the entry animation.
            if (intent != null) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    }

    // 回复
    class QuoteSpan extends ClickableSpan implements View.OnClickListener {

        CommentEntity comment;
        ClickableSpan[] spans;
        TextView textView;
        String[] texts;
        Context context;

        public QuoteSpan(Context context, CommentEntity comment, TextView textView, String[] texts, ClickableSpan[] spans) {
            super();
            this.context = context;
            this.texts = texts;
            this.spans = spans;
            this.comment = comment;
            this.textView = textView;
        }

        /**
         * Flips openStatus first, then re-renders with a new QuoteSpan carrying the same label and
         * span arrays. Unlike QuoteToggleSpan it never calls reposition.
         */
        @Override
        public void onClick(View v) {
            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
            TextUtil.setExpandableText(context, textView, comment.getQuote().getContent(), 250, new QuoteSpan(context, comment, textView, texts, spans), comment.openStatus, texts, spans);
        }
    }

    // 回复
    class QuoteToggleSpan extends ClickableSpan implements View.OnClickListener {

        CommentEntity comment;
        TextView textView;
        Context context;

        public QuoteToggleSpan(Context context, TextView textView, CommentEntity comment) {
            super();
            this.comment = comment;
            this.context = context;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            // Renders with the flipped status first, reusing this span, and only then updates
            // openStatus. Going from 1 to 0 also calls reposition with the row stored in
            // comment.position.
            TextUtil.setExpandableText(context, textView, comment.getQuote().getContent(), 250, this, comment.openStatus == 0 ? 1 : 0);
            if (comment.openStatus != 0) {
                if (comment.openStatus == 1 && positionListener != null) {
                    positionListener.reposition(comment.position);
                }
            }
            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
        }
    }

    // 回复评论
    class ReplyCommentSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * Carries everything setUserText needs so a tap can redraw the reply without the adapter.
         */
        CommentEntity comment;
        ClickableSpan[] spans;
        TextView textView;
        String[] texts;
        Context context;
        String username;
        String highlightColor;
        String teamIcon;
        String content;
        int position;

        public ReplyCommentSpan(Context context, CommentEntity comment, String content, TextView textView, String[] texts, ClickableSpan[] spans, String username, String highlightColor, String teamIcon, int position) {
            super();
            this.context = context;
            this.texts = texts;
            this.spans = spans;
            this.comment = comment;
            this.textView = textView;
            this.username = username;
            this.highlightColor = highlightColor;
            this.teamIcon = teamIcon;
            this.content = content;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Flips openStatus and redraws at the 150-character limit with a fresh span, keeping
            // the picture label and the ReplyPositionSpan for the same row.
            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
            TextUtil.setUserText(context, textView, username, highlightColor, teamIcon, content, 150, new ReplyCommentSpan(context, comment, content, textView, texts, spans, username, highlightColor, teamIcon, position), comment.openStatus, texts, spans, new ReplyPositionSpan(position));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the default link styling from super and replaces only the color with
            // accentColor.
            ds.setColor(accentColor);
        }
    }

    // 评论展开收起
    class CommentUserSpan extends ClickableSpan implements View.OnClickListener {

        CommentEntity comment;
        String username;
        String highlightColor;
        String teamIcon;

        TextView textView;
        Context context;
        String content;
        int position;


        /**
         * Stores the same render inputs as ReplyCommentSpan, minus the picture label and spans.
         */
        public CommentUserSpan(Context context, TextView textView, CommentEntity comment, String content, String username, String highlightColor, String teamIcon, int position) {
            super();
            this.comment = comment;
            this.context = context;
            this.textView = textView;
            this.username = username;
            this.highlightColor = highlightColor;
            this.teamIcon = teamIcon;
            this.content = content;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The text is re-rendered with the flipped status, and openStatus itself changes only
            // afterwards. Leaving status 1 passes the row to reposition.
            TextUtil.setUserText(context, textView, username, highlightColor, teamIcon, content, 150, new CommentUserSpan(context, textView, comment, content, username, highlightColor, teamIcon, position), comment.openStatus == 0 ? 1 : 0, new ReplyPositionSpan(position));
            if (comment.openStatus != 0) {
                if (comment.openStatus == 1 && positionListener != null) {
                    positionListener.reposition(comment.position);
                }
            }
            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(accentColor);
        }
    }

    // 回复界面展开
    class ReplyPositionSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * Position of the parent comment row, which is placed on the clicked view's tag.
         */
        public int position;

        public ReplyPositionSpan(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Overwrites the clicked view's tag so subCommentsClickListener reads the same
            // position convention as the reply-count layout.
            v.setTag(position);
            subCommentsClickListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link color set by super but removes the underline.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the quoted comment's pictures in the viewer, starting at the first image. context
     * must be an Activity.
     */
    class PlainAttachmentSpan extends ClickableSpan implements View.OnClickListener {

        List<AttachmentEntity> attachments;

        public PlainAttachmentSpan(List<AttachmentEntity> attachments) {
            super();
            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {
            ArrayList<String> arrayList = new ArrayList<>();
            // Expects a non-null list. bindComment attaches this span only when the quote has at
            // least one attachment.
            for (int i = 0; i < attachments.size(); i++) {
                arrayList.add(attachments.get(i).getUrl());
            }
            ArrayList<String> imageArrayList = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                // The preview uses the large image for GIF URLs. Otherwise it uses the thumb, or
                // the full URL when the thumb is empty.
                imageArrayList.add(CommonUtils.isGifUrl(attachments.get(i).getUrl()) ? attachments.get(i).getLarge() :
                        TextUtils.isEmpty(attachments.get(i).getThumb()) ? attachments.get(i).getUrl() : attachments.get(i).getThumb());
            }
            int[] heights = new int[attachments.size()];
            int[] widths = new int[attachments.size()];

            for (int i = 0; i < attachments.size(); i++) {
                heights[i] = attachments.get(i).getHeight();
                widths[i] = attachments.get(i).getWidth();
            }
            Intent intent = new ShowPicSchemer.Builder()
                    .setUrls(arrayList)
                    .setThumbnails(imageArrayList)
                    .setIndex(0)
                    .build()
                    .createIntent(context);
            // As in AttachmentClickListener, a null intent is ignored and context must be an
            // Activity for the transition.
            if (intent != null) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    }

    /**
     * Opens a reply's pictures in the viewer starting at the first image, and styles its label in
     * accentColor without an underline. bindReply may create it with a null list, but it is
     * attached only when the list is non-empty.
     */
    class AttachmentListSpan extends ClickableSpan implements View.OnClickListener {

        List<AttachmentEntity> attachments;

        public AttachmentListSpan(List<AttachmentEntity> attachments) {
            super();
            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                arrayList.add(attachments.get(i).getUrl());
            }
            ArrayList<String> imageArrayList = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                // Same preview choice as the quote span: large for GIFs, otherwise the thumb,
                // falling back to the URL.
                imageArrayList.add(CommonUtils.isGifUrl(attachments.get(i).getUrl()) ? attachments.get(i).getLarge() :
                        TextUtils.isEmpty(attachments.get(i).getThumb()) ? attachments.get(i).getUrl() : attachments.get(i).getThumb());
            }
            int[] heights = new int[attachments.size()];
            int[] widths = new int[attachments.size()];

            for (int i = 0; i < attachments.size(); i++) {
                heights[i] = attachments.get(i).getHeight();
                widths[i] = attachments.get(i).getWidth();
            }
            Intent intent = new ShowPicSchemer.Builder()
                    .setUrls(arrayList)
                    .setThumbnails(imageArrayList)
                    .setIndex(0)
                    .build()
                    .createIntent(context);
            if (intent != null) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(accentColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holds the title view of item_top_load_more. Clicks are wired on the row view in
     * onCreateViewHolder.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * The divider row binds no data, so the holder keeps no views.
     */
    class WideDividerViewHolder extends RecyclerView.ViewHolder {

        public WideDividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The initial true is always replaced by the constructor before any row is bound.
     */
    private boolean relativeTime = true;

    /**
     * Link color used by ReplyCommentSpan, CommentUserSpan and AttachmentListSpan.
     */
    private final int accentColor = 0xff16b13a;

    /**
     * Does not notify. The new icon shows as rows are next bound.
     */
    public void setGreyAgreeIconUrl(String greyAgreeIconUrl) {
        this.greyAgreeIconUrl = greyAgreeIconUrl;
    }

    /**
     * Does not notify. Only rows bound after this call use the new URL.
     */
    public void setAgreeIconUrl(String agreeIconUrl) {
        this.agreeIconUrl = agreeIconUrl;
    }


}
