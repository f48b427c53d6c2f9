/*
 * Renders a one-page news item at the top of a RecyclerView, then a wide divider, then a comment
 * list, and ends with a loading footer. Positions 2 and up map to the comments list through
 * getComment. getItemViewType picks each row's kind from its position and the comment's type, and
 * onBindViewHolder sends each row to bindCommentItem, bindTitle or the header and footer holders.
 * A comment row shows the author, the like state, linked content, a collapsible quote, inline
 * replies and up to four image tiles. Each CommentEntity keeps its own expand state in openStatus,
 * and the bound adapter position is written into comment.position and into view tags so that
 * listeners and spans can find the row again. Subclasses supply loading, retry, sorting and liking
 * through the abstract hooks.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentLinkEntity;
import com.quaderel.news.entity.PendantEntity;
import com.quaderel.news.entity.SubCommentsEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.listener.CommentActionListener;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.PinnerSortButton;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement four hooks: onLoadMore, called from footer binding while hasMore is
 * true; onRetryLoad, called when a top load-more row is tapped; onSortChanged, called from
 * sortClickListener with the new order; and onLikeClick, called after the comment's has_up flag is
 * already set to true.
 */
public abstract class OnePageCommentListAdapter extends RecyclerView.Adapter {
    /**
     * Attached to every comment body (commentLayout) in bindCommentItem, alongside
     * itemClickListener.
     */
    private View.OnTouchListener touchListener;
    private View.OnClickListener avatarClickListener;
    private View.OnClickListener replyClickListener;
    private View.OnClickListener quoteClickListener;
    /**
     * Receives comment.position when an expanded quote or reply collapses, so the list can scroll
     * back to that row. It may be null; both callers check for that.
     */
    private CommentActionListener repositionListener;
    /**
     * Handles taps that ask for a comment's sub-comments. The clicked view always carries the
     * adapter position as an Integer tag, set either on replyCountLayout or by ReplyPositionSpan.
     */
    private View.OnClickListener subCommentsClickListener;
    /**
     * The sub-comment block in bindCommentItem is shown only when this equals "comment". Any other
     * value, including null, hides it.
     */
    private String listType;
    /**
     * The live list shown in rows 2 and up. It may be null, in which case only the header, divider
     * and footer rows exist.
     */
    List<CommentEntity> comments;
    private OnePageModel onePage;
    Context context;
    /**
     * ARGB colour string handed to TextUtil for reply usernames in bindReply and in both reply
     * spans.
     */
    private String highlightColor = "#ff16b13a";
    private final int linkColor = 0xff16b13a;
    /**
     * Remote like icon for recommended comments. When it is null or empty, the bundled
     * R.drawable.agree is used instead; agreeGreyUrl falls back the same way.
     */
    private String agreeUrl;
    private String agreeGreyUrl;
    /**
     * Passed to CommonUtils.showOrnaments for both the comment author and the quoted author.
     */
    private PendantEntity pendant;
    private OnePageViewHolders.OnePageActionListener itemListener;

    /**
     * Returns the same list the adapter reads, so changes made to it show up only after the
     * adapter is notified.
     */
    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setPendant(PendantEntity pendant) {
        this.pendant = pendant;
    }

    /**
     * Replaces the list and redraws every row. With null, getItemCount still returns 3 while
     * onePage is set: header, divider and footer.
     */
    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter. Setting null makes getItemCount return 0, so the list empties
     * on the next layout pass.
     */
    public void setOnePage(OnePageModel onePage) {
        this.onePage = onePage;
    }

    /**
     * Converts an adapter position to a list index by subtracting the header and divider rows.
     * Example with 5 comments: positions 2 to 6 give indices 0 to 4, position 7 (the footer) gives
     * 5 and returns null, and position 1 gives -1 and returns null.
     */
    public CommentEntity getComment(int position) {
        position = position - 2;
        if (position > comments.size() - 1 || position < 0) {
            return null;
        }
        return comments.get(position);
    }

    /**
     * Stores the listeners and settings. The relative-time preference is read once here, so a
     * later change to it is not seen by this adapter.
     */
    public OnePageCommentListAdapter(Context context, OnePageModel onePage, List<CommentEntity> comments, View.OnTouchListener touchListener, View.OnClickListener avatarClickListener, View.OnClickListener replyClickListener, View.OnClickListener quoteClickListener, CommentActionListener repositionListener, View.OnClickListener subCommentsClickListener, String listType, String agreeGreyUrl, String agreeUrl) {
        this.context = context;
        this.onePage = onePage;
        this.comments = comments;
        this.touchListener = touchListener;
        this.avatarClickListener = avatarClickListener;
        this.replyClickListener = replyClickListener;
        this.quoteClickListener = quoteClickListener;
        this.repositionListener = repositionListener;
        // The field initializer (true) runs before the constructor body, so this stored preference
        // always wins even though the field is declared further down.
        relativeTime = CommonUtils.isRelativeTimeEnabled(context);
        this.subCommentsClickListener = subCommentsClickListener;
        this.listType = listType;
        this.agreeGreyUrl = agreeGreyUrl;
        this.agreeUrl = agreeUrl;
    }

    /**
     * Passed to the header's bindWithMode on each bind of position 0; a change shows only after
     * that row is rebound.
     */
    public void setItemListener(OnePageViewHolders.OnePageActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Looks up every view of comment_list_item once per inflated row, so bindCommentItem can fill
     * recycled rows without searching the view tree again.
     */
    private final class CommentViewHolder extends RecyclerView.ViewHolder {
        private UnifyImageView avatarImage;
        private TextView nameText;
        private ImageView genderIcon;
        private TextView authorText;
        private LinearLayout ornamentsLayout;
        private TextView createdAtText;
        private TextView contentText;
        private TextView agreeCountText;
        private TextView quoteContentText;
        private TextView quoteNameText;
        private ImageView quoteGenderIcon;
        private TextView quoteAuthorText;
        private LinearLayout quoteOrnamentsLayout;
        private RelativeLayout quoteLayout;
        private RelativeLayout commentLayout;
        private UnifyImageView agreeImage;
        private View replyView;
        private LinearLayout imageList;
        private LinearLayout imageLayout;
        private ViewGroup userInfoLayout;
        private ViewGroup quoteNameLayout;
        private View agreeLayout;
        private LinearLayout replyCountLayout;
        private TextView replyCountText;
        private TextView myCommentText;
        private View commentDivider;
        private LinearLayout commentReplyLayout;
        private View dividerView;

        public CommentViewHolder(View convertView) {
            super(convertView);
            avatarImage = (UnifyImageView) convertView.findViewById(R.id.comment_item_thumbnails);
            nameText = (TextView) convertView.findViewById(R.id.name);
            genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            authorText = (TextView) convertView.findViewById(R.id.author);
            ornamentsLayout = (LinearLayout) convertView.findViewById(R.id.ornaments_layout);
            createdAtText = (TextView) convertView.findViewById(R.id.comment_item_createAt);
            contentText = (TextView) convertView.findViewById(R.id.comment_item_content);
            agreeCountText = (TextView) convertView.findViewById(R.id.agree_num);
            quoteContentText = (TextView) convertView.findViewById(R.id.re_comment_item_content);
            quoteNameText = (TextView) convertView.findViewById(R.id.re_name);
            quoteGenderIcon = (ImageView) convertView.findViewById(R.id.iv_re_gender);
            quoteAuthorText = (TextView) convertView.findViewById(R.id.re_author);
            quoteOrnamentsLayout = (LinearLayout) convertView.findViewById(R.id.re_ornaments_layout);
            quoteLayout = (RelativeLayout) convertView.findViewById(R.id.review_comment);
            commentLayout = (RelativeLayout) convertView.findViewById(R.id.commentRelative);
            agreeImage = (UnifyImageView) convertView.findViewById(R.id.agree);
            replyView = convertView.findViewById(R.id.reply);
            imageList = (LinearLayout) convertView.findViewById(R.id.imageList);
            imageLayout = (LinearLayout) convertView.findViewById(R.id.imageLayout);
            userInfoLayout = (ViewGroup) convertView.findViewById(R.id.userinfo);
            quoteNameLayout = (ViewGroup) convertView.findViewById(R.id.re_name_layout);
            agreeLayout = convertView.findViewById(R.id.agree_layout);
            replyCountLayout = (LinearLayout) convertView.findViewById(R.id.reply_count_layout);
            replyCountText = (TextView) convertView.findViewById(R.id.tv_reply);
            myCommentText = (TextView) convertView.findViewById(R.id.my_comment_tv);
            commentDivider = convertView.findViewById(R.id.comment_divider);
            commentReplyLayout = (LinearLayout) convertView.findViewById(R.id.comment_reply_ll);
            dividerView = convertView.findViewById(R.id.divider2);
        }
    }

    /**
     * Avatar and name views carry their adapter position as an Integer tag. The tag is turned back
     * into a CommentEntity through getComment, and the user profile is opened for it. Non-Integer
     * tags are ignored.
     */
    private View.OnClickListener userInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                CommentEntity commentEntity = getComment(position);
                CommonUtils.openUserProfile(context, commentEntity);
            }
        }
    };

    /**
     * Holds either 0 or 1; sortClickListener flips between the two values.
     */
    private int sortOrder;

    /**
     * Flips sortOrder, swaps the button's right-hand arrow to sort_up for 0 or sort_down for 1,
     * then reports the new order to onSortChanged. The clicked view must be a Button or the cast
     * throws.
     */
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sortOrder = sortOrder == 0 ? 1 : 0;
            Drawable drawable = context.getResources().getDrawable((sortOrder == 0) ? R.drawable.sort_up : R.drawable.sort_down);
            // setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized here
            // to 6 by 12 dp.
            drawable.setBounds(0, 0, CommonUtils.dip2px(context, 6), CommonUtils.dip2px(context, 12));
            Button textView = (Button) view;
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setCompoundDrawablePadding(10);
            onSortChanged(sortOrder);
        }
    };

    /**
     * Attached to every top load-more row in onCreateViewHolder; a tap only forwards to
     * onRetryLoad.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetryLoad();
        }
    };

    /**
     * Example: with a header model and 5 comments the count is 8, meaning header, divider, 5
     * comment rows and footer. Without a header model the list is empty whatever comments holds.
     */
    @Override
    public int getItemCount() {
        if (onePage == null) {
            return 0;
        }
        int count = comments == null ? 0 : comments.size();
        // The 3 extra rows are the header at 0, the divider at 1 and the loading footer at the
        // last position.
        count += 3;
        return count;
    }


    /**
     * The view-type codes are shared with getItemViewType: 0 comment, 1 title, 2 top load-more, 3
     * wide divider, 100 loading footer, 101 one-page header. An unknown code leaves viewHolder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                viewHolder = new CommentViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.comment_title, null);
                viewHolder = new TitleViewHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.item_top_load_more, null);
                viewHolder = new TopLoadMoreViewHolder(v);
                v.setOnClickListener(loadMoreClickListener);
                break;
            case 3:
                v = LayoutInflater.from(context).inflate(R.layout.item_wide_divider, parent, false);
                viewHolder = new WideDividerViewHolder(v);
                break;
            case 100:
                v = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                viewHolder = new OnePageViewHolders.LoadingViewHolder(v);
                break;
            case 101:
                v = LayoutInflater.from(context).inflate(R.layout.item_news_one_page, parent, false);
                // Setting even an empty listener makes the header clickable, so the tap is
                // consumed here and nothing happens.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                viewHolder = new OnePageViewHolders.ItemViewHolder(v, 1);
                break;
        }
        return viewHolder;
    }

    /**
     * Types 2 and 3 need no per-position data, so they have no case. Comment and title rows both
     * resolve their data through getComment.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindCommentItem((CommentViewHolder) holder, getComment(position), position);
                break;
            case 1:
                bindTitle((TitleViewHolder) holder, getComment(position));
                break;
            case 101:
                ((OnePageViewHolders.ItemViewHolder) holder).bindWithMode(itemListener, onePage, 0, 1);
                break;
            // The footer is told whether more pages exist and whether any comments are loaded at
            // all, so it can choose between a loading state and an empty or end state.
            case 100:
                ((OnePageViewHolders.LoadingViewHolder) holder).setLoading(hasMore, !(comments == null || comments.isEmpty()));
                // Runs on every bind of the footer while hasMore is true, including a rebind after
                // scrolling away and back; setHasMore(false) stops further calls.
                if (hasMore) {
                    onLoadMore();
                }
                break;
        }
    }

    /**
     * Starts as true, so the first time the footer is bound it already requests a page.
     */
    private boolean hasMore = true;

    /**
     * Does not notify the adapter; the footer picks up the new value the next time it is bound.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Title rows reuse CommentEntity: its content becomes the heading, and type 1 chooses the hot
     * icon while any other type chooses the latest icon. A null entity leaves the recycled row
     * unchanged.
     */
    private void bindTitle(TitleViewHolder holder, CommentEntity comment) {
        if (comment == null) {
            return;
        }
        holder.textView.setText(comment.getContent());
        holder.sortButton.setVisibility(View.GONE);
        holder.titleIcon.setImageResource((comment.type == 1) ? R.drawable.icon_hot_comment : R.drawable.icon_latest_comment);

    }

    /**
     * The checks run in order. The header and divider slots win first, then the last slot becomes
     * the footer, and only then is comment.type consulted. Example: a comment of type 4 at
     * position 3 yields 2, a top load-more row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && onePage != null) {
            return 101;
        }
        if (position == 1 && onePage != null) {
            return 3;
        }
        if (position == getItemCount() - 1) {
            return 100;
        }


        // Any position without a comment falls back to a comment row; bindCommentItem then returns
        // early on the null entity.
        CommentEntity comment = getComment(position);
        if (comment == null) {
            return 0;
        }
        if (comment.type == 0) {
            return 0;
        } else if (comment.type == 100) {
            return 3;
        } else if (comment.type == 4) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Holds the title text, the hot or latest icon and the sort button of comment_title.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        PinnerSortButton sortButton;
        ImageView titleIcon;

        public TitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            titleIcon = itemView.findViewById(R.id.title_icon);
            sortButton = (PinnerSortButton) itemView.findViewById(R.id.sort);
        }
    }

    /**
     * Holds the title view of item_top_load_more. The whole row's click was wired to
     * loadMoreClickListener when it was created.
     */
    class TopLoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public TopLoadMoreViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * When the header row leaves the pool, its media player is released so playback and its
     * resources are freed. Every other holder type passes through untouched.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof OnePageViewHolders.ItemViewHolder) {
            OnePageViewHolders.ItemViewHolder itemHolder = (OnePageViewHolders.ItemViewHolder) holder;
            if (itemHolder.binding != null && itemHolder.binding.mediaLayout != null) {
                if (itemHolder.binding.mediaLayout.getPlayer() != null) {
                    itemHolder.binding.mediaLayout.getPlayer().release();
                }
            }
        }
    }

    private boolean relativeTime = true;

    /**
     * Plain spacer row with nothing to bind.
     */
    class WideDividerViewHolder extends RecyclerView.ViewHolder {

        public WideDividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the order only; the sort icon changes only on the next click.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Called with 0 or 1 after the user flips the sort button.
     */
    public abstract void onSortChanged(int sortOrder);

    /**
     * Called when a top load-more row is tapped.
     */
    public abstract void onRetryLoad();

    /**
     * Called from footer binding while hasMore is true.
     */
    public abstract void onLoadMore();

    /**
     * Called after the entity's has_up flag has been set to true, so the implementation sees the
     * liked state.
     */
    public abstract void onLikeClick(CommentEntity entity);


    /**
     * Applies to rows bound after this call; rows already on screen keep their icon until they are
     * rebound.
     */
    public void setAgreeGreyUrl(String agreeGreyUrl) {
        this.agreeGreyUrl = agreeGreyUrl;
    }

    public void setAgreeUrl(String agreeUrl) {
        this.agreeUrl = agreeUrl;
    }

    /**
     * Ids follow position, not comment identity, so inserting a comment shifts the ids of every
     * row after it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills a recycled comment row in a fixed order: tags and author, like state, the user's own
     * reply, content, quote, sub-comments, body listeners, then image tiles. Most parts set
     * visibility in both directions because the holder may still show a previous comment.
     */
    private void bindCommentItem(final CommentViewHolder holder, final CommentEntity comment, int position) {
        if (comment == null) {
            return;
        }
        // Stores the adapter position on the entity. The toggle spans later pass it to
        // repositionListener, which must be given the row's list position.
        comment.position = position;
        // The reply button's listener finds its comment through this position tag.
        holder.replyView.setTag(position);
        holder.replyView.setOnClickListener(replyClickListener);
        if (comment.getUser() != null) {
            holder.userInfoLayout.setVisibility(View.VISIBLE);
            // The final argument true passes a flag through to the image loader for the avatar.
            ImageLoaderManager.getInstance().loadIntoView(context, comment.getUser().getAvatar(), holder.avatarImage, true, null);
            holder.avatarImage.setTag(position);
            holder.avatarImage.setOnClickListener(userInfoClickListener);
            holder.nameText.setTag(position);
            holder.nameText.setOnClickListener(userInfoClickListener);
            holder.nameText.setText(comment.getUser().getUsername());
            // Only the exact values "male" and "female" show an icon. Empty, null or any other
            // value hides it.
            if (TextUtils.isEmpty(comment.getUser().getGender())) {
                holder.genderIcon.setVisibility(View.GONE);
            } else {
                if ("male".equals(comment.getUser().getGender())) {
                    holder.genderIcon.setVisibility(View.VISIBLE);
                    holder.genderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_male));
                } else if ("female".equals(comment.getUser().getGender())) {
                    holder.genderIcon.setVisibility(View.VISIBLE);
                    holder.genderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_female));
                } else {
                    holder.genderIcon.setVisibility(View.GONE);
                }
            }
            // The medal is drawn by CommonUtils onto the name text view, using the user's medal
            // id.
            CommonUtils.showMedal(context, holder.nameText, 0, comment.getUser().getMedal_id());
            // created_at must not be null. Strings of 16 characters or fewer are not formatted,
            // and are shown as they are.
            if (comment.getCreated_at().length() > 16) {
                holder.createdAtText.setText(TimeUtils.formatCommentTime(context, comment.getCreated_at(), relativeTime));
            } else {
                holder.createdAtText.setText(comment.getCreated_at());
            }
            // A recommended comment gets orange count text and the bright like icon. Others get
            // grey text and the grey icon. A remote URL is used when one is set, otherwise the
            // bundled drawable.
            if (comment.isRecommend()) {
                holder.agreeCountText.setTextColor(Color.parseColor("#ff7901"));
                if (!TextUtils.isEmpty(agreeUrl)) {
                    holder.agreeImage.setImageURI(agreeUrl);
                } else {
                    holder.agreeImage.setImageResource(R.drawable.agree);
                }
            } else {
                holder.agreeCountText.setTextColor(Color.parseColor("#ff8c939a"));
                if (!TextUtils.isEmpty(agreeGreyUrl)) {
                    holder.agreeImage.setImageURI(agreeGreyUrl);
                } else {
                    holder.agreeImage.setImageResource(R.drawable.agree_grey);
                }
            }
            // A new listener is created on each bind so it closes over the current comment. It
            // marks the comment liked before calling onLikeClick.
            holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.setHas_up(true);
                    onLikeClick(comment);
                }
            });
            // The count comes from the comment as a string; null shows "0".
            if (comment.getUp() != null) {
                holder.agreeCountText.setText(comment.getUp());
            } else {
                holder.agreeCountText.setText("0");
            }
            holder.agreeLayout.setTag(position);

            // The user's own reply is drawn into myCommentText by bindReply, using the parent
            // comment's openStatus. The reply-count container is made visible because that text
            // sits in it; the else branch further down relies on this.
            if (!TextUtils.isEmpty(comment.myComment)) {
                this.bindReply(comment, holder.myCommentText, comment.myUser, comment.myAttachments, comment.myComment, position);
                holder.myCommentText.setVisibility(View.VISIBLE);
                holder.replyCountLayout.setVisibility(View.VISIBLE);
            } else {
                holder.myCommentText.setVisibility(View.GONE);
            }
            // The author's ornaments are drawn into ornamentsLayout using the shared pendant.
            CommonUtils.showOrnaments(context, comment.getUser(), pendant, holder.ornamentsLayout);
        } else {
            // Without a user, only this block is hidden. Name, time, like state and my-comment
            // views are not touched here.
            holder.userInfoLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(comment.getContent())) {
            // The two lists stay parallel: sites[i] pairs with types[i]. Links that are null or
            // have an empty site are dropped from both lists together. Example: links {a,x}, null,
            // {"",y}, {b,z} give sites [a,b] and types [x,z].
            List<String> matchSites = new ArrayList<>();
            List<String> matchTypes = new ArrayList<>();
            if (comment.link != null) {
                for (CommentLinkEntity entity : comment.link) {
                    if (entity == null || TextUtils.isEmpty(entity.site)) {
                        continue;
                    }
                    matchSites.add(entity.site);
                    matchTypes.add(entity.type);
                }
            }

            TextUtil.setContentWithLinks(context, holder.contentText, comment.getContent(), matchSites, matchTypes);
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setText("");
            holder.contentText.setVisibility(View.GONE);
        }
        // The quote block appears only when the comment quotes another comment. Its expand state
        // is kept on the outer comment's openStatus, not on the quoted one.
        final CommentEntity commentEntity = comment.getQuote();
        if (commentEntity != null) {
            holder.quoteLayout.setVisibility(View.VISIBLE);
            UserEntity userEntity = commentEntity.getUser();
            if (userEntity != null) {
                holder.quoteNameLayout.setVisibility(View.VISIBLE);
                holder.quoteNameText.setText(userEntity.getUsername());
                if (TextUtils.isEmpty(userEntity.getGender())) {
                    holder.quoteGenderIcon.setVisibility(View.GONE);
                } else {
                    if ("male".equals(userEntity.getGender())) {
                        holder.quoteGenderIcon.setVisibility(View.VISIBLE);
                        holder.quoteGenderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_male));
                    } else if ("female".equals(userEntity.getGender())) {
                        holder.quoteGenderIcon.setVisibility(View.VISIBLE);
                        holder.quoteGenderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gender_female));
                    } else {
                        holder.quoteGenderIcon.setVisibility(View.GONE);
                    }
                }

                CommonUtils.showMedal(context, holder.quoteNameText, 0, userEntity.getMedal_id());
                // The author marker is shown only when the quoted comment is a root comment.
                if (commentEntity.is_root) {
                    holder.quoteAuthorText.setVisibility(View.VISIBLE);
                } else {
                    holder.quoteAuthorText.setVisibility(View.GONE);
                }
                CommonUtils.showOrnaments(context, userEntity, pendant, holder.quoteOrnamentsLayout);

            } else {
                holder.quoteNameLayout.setVisibility(View.GONE);
            }

            // The attachment label is built from reply_photo filled with the quote's
            // attachments_total. When the attachment list holds exactly one item, reply_picture is
            // used instead.
            String replyString = context.getResources().getString(R.string.reply_photo);
            String text = String.format(replyString, String.valueOf(commentEntity.getAttachments_total()));
            if (commentEntity.getAttachments() != null && commentEntity.getAttachments().size() == 1) {
                text = context.getString(R.string.reply_picture);
            }
            // Single-element arrays pair each clickable label with its span by index for TextUtil.
            String[] texts = new String[]{text};
            ClickableSpan[] spans = new ClickableSpan[1];
            spans[0] = new AttachmentPreviewSpan(commentEntity.getAttachments());
            // Quotes with attachments use QuoteExpandSpan and the attachment label. Plain quotes
            // use QuoteToggleSpan. Both cut the text at 250 and open or close it according to
            // comment.openStatus.
            if (commentEntity.getAttachments() != null && commentEntity.getAttachments().size() > 0) {
                TextUtil.setQuoteTextWithAttachments(context, holder.quoteContentText, comment.getQuote().getContent(), 250, new QuoteExpandSpan(context, comment, holder.quoteContentText, texts, spans), comment.openStatus, texts, spans);
            } else {
                TextUtil.setQuoteText(context, holder.quoteContentText, comment.getQuote().getContent(), 250, new QuoteToggleSpan(context, holder.quoteContentText, comment), comment.openStatus);
            }
        } else {
            holder.quoteLayout.setVisibility(View.GONE);
        }
        // Sub-comments appear only in "comment" lists and only when the server total is above
        // zero.
        SubCommentsEntity commentsEntity = comment.sub_comments;
        if ("comment".equals(listType) && commentsEntity != null && commentsEntity.total > 0) {
            // A total of 1 uses the singular string and any higher total uses the plural one; both
            // receive the number.
            if (commentsEntity.total == 1) {
                holder.replyCountText.setText(context.getResources().getString(R.string.see_all_comment, commentsEntity.total));
            } else {
                holder.replyCountText.setText(context.getResources().getString(R.string.see_all_comments, commentsEntity.total));
            }
            holder.replyCountLayout.setTag(position);
            holder.replyCountLayout.setVisibility(View.VISIBLE);
            holder.replyCountLayout.setOnClickListener(subCommentsClickListener);
            if (commentsEntity.data != null && commentsEntity.data.size() > 0) {
                // Reply views left from the comment this holder showed before are removed first.
                // The reply column is then sized to the screen width minus 44 dp.
                holder.commentReplyLayout.removeAllViews();
                ((LinearLayout.LayoutParams) holder.commentReplyLayout.getLayoutParams()).width = CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 44);
                for (int i = 0, len = commentsEntity.data.size(); i < len; i++) {
                    CommentEntity replyItem = commentsEntity.data.get(i);
                    if (replyItem == null) {
                        continue;
                    }
                    // Each reply records its parent's adapter position, so collapsing a reply
                    // repositions to the parent row.
                    replyItem.position = position;
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.comment_reply, null);
                    // The first reply drops its top padding so the column starts flush with its
                    // container.
                    if (i == 0) {
                        tv.setPadding(0, 0, 0, 0);
                    }
                    bindReply(replyItem, tv, replyItem.getUser(), replyItem.attachments, replyItem.getContent(), position);
                    holder.commentReplyLayout.addView(tv);
                }
                holder.commentReplyLayout.setVisibility(View.VISIBLE);
                // The "see all" text shows only when the server holds more replies than are
                // inlined. Example: total 5 with 2 inlined shows it and hides divider2; total 2
                // with 2 inlined hides it and shows the divider.
                if (commentsEntity.total > commentsEntity.data.size()) {
                    holder.replyCountText.setVisibility(View.VISIBLE);
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.replyCountText.setVisibility(View.GONE);
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
                holder.commentDivider.setVisibility(View.VISIBLE);
            } else {
                holder.commentReplyLayout.setVisibility(View.GONE);
                holder.replyCountText.setVisibility(View.VISIBLE);
                holder.commentDivider.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);

            }
        } else {
            // With no sub-comment block, the container is hidden unless the user's own reply lives
            // in it. In that case only its reply list and count text are hidden.
            if (TextUtils.isEmpty(comment.myComment)) {
                holder.replyCountLayout.setVisibility(View.GONE);
            } else {
                holder.commentReplyLayout.setVisibility(View.GONE);
                holder.replyCountText.setVisibility(View.GONE);
            }
        }
        // The body carries its position tag for itemClickListener, and touchListener receives its
        // touch events.
        holder.commentLayout.setTag(position);
        holder.commentLayout.setOnClickListener(itemClickListener);
        holder.commentLayout.setOnTouchListener(touchListener);
        // Image tiles are built only when the comment has attachments; otherwise the whole image
        // area is hidden.
        if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {

            int count = comment.getAttachments().size();
            final String[] threeUrl = new String[count];
            final String[] largeUrl = new String[count];
            // The URL arrays cover every attachment, not just the drawn tiles, so the previewer
            // can page through all of them. A null attachment becomes an empty pair so indices
            // stay aligned.
            for (int i = 0; i < count; i++) {
                if (comment.getAttachments().get(i) != null) {
                    threeUrl[i] = comment.getAttachments().get(i).getThumb();
                    largeUrl[i] = comment.getAttachments().get(i).getUrl();
                } else {
                    threeUrl[i] = "";
                    largeUrl[i] = "";
                }
            }

            holder.imageList.removeAllViews();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // One image gets a narrower area (94 dp removed) than several (18 dp removed). At 3 px
            // per dp and 1080 px wide, that is 798 px for one image and 1026 px for several.
            int w = dm.widthPixels - CommonUtils.dip2px(context, count == 1 ? 94 : 18);

            // At most four tiles are drawn, and the width below divides by the number drawn.
            for (int i = 0; i < count && i < 4; i++) {


                // With n = min(count, 4), each tile is (w - 5dp·n)/n in integer pixels. Example: 3
                // images at 3 px per dp give (1026 - 45)/3 = 327 px; 6 images draw 4 tiles of
                // (1026 - 60)/4 = 241 px.
                int w_ = (w - CommonUtils.dip2px(context, 5) * Math.min(count, 4)) / Math.min(count, 4);
                // Tiles start square; only a single image with a known width keeps its aspect
                // ratio below.
                float h_ = w_;
                // false once a single image's height was capped at 1.35 times its width
                boolean fullHeight = true;
                // The ratio is computed in integer arithmetic before it becomes float. Example:
                // 783 px wide for a 1000x2000 image gives 1566, above the cap of 1057.05, so the
                // height becomes 1057 and fullHeight is false.
                if (count == 1 && comment.getAttachments().get(i) != null && comment.getAttachments().get(i).getWidth() > 0) {
                    h_ = w_ * comment.getAttachments().get(i).getHeight() / comment.getAttachments().get(i).getWidth();
                    double max_h = w_ * 1.35;
                    if (h_ > max_h) {
                        h_ = Math.round(max_h);
                        fullHeight = false;
                    }
                }
                // A null attachment draws no tile, but it still counts in n, so its share of width
                // is left empty.
                AttachmentEntity mAttachmentEntity = comment.getAttachments().get(i);
                if (mAttachmentEntity != null) {
                    View image_view = LayoutInflater.from(context).inflate(R.layout.comslist_image, null);
                    UnifyImageView img = (UnifyImageView) image_view.findViewById(R.id.img1);
                    ImageView imgMark = (ImageView) image_view.findViewById(R.id.img_mark1);
                    // The thumbnail URL goes through CommonUtils.formatImageUrl before it is
                    // loaded.
                    img.setImageURI(CommonUtils.formatImageUrl("" + mAttachmentEntity.getThumb()));

                    FrameLayout frameLayout = (FrameLayout) image_view.findViewById(R.id.img1_layout);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w_, (int) h_);
                    // Every tile except the last one drawn gets a 5 dp right gap.
                    if (i != Math.min(count, 4) - 1) {
                        param.setMargins(0, 0, CommonUtils.dip2px(context, 5), 0);
                    }
                    frameLayout.setLayoutParams(param);

                    // The mark view is shown whenever the attachment has a mark, but
                    // CommonUtils.showImageMark runs only when the tile was not height-capped.
                    if (CommonUtils.hasImageMark(mAttachmentEntity)) {
                        imgMark.setVisibility(View.VISIBLE);
                        if (fullHeight) {
                            CommonUtils.showImageMark(context, mAttachmentEntity, img, imgMark, count);
                        }
                    } else {
                        imgMark.setVisibility(View.GONE);
                    }
                    holder.imageList.addView(image_view);

                    // Each tile opens the previewer at its own index within the full URL arrays.
                    image_view.setOnClickListener(new ImagePreviewClickListener(context, threeUrl, largeUrl, i));
                }
            }

            holder.imageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one reply line, username then content cut at 150, into the given TextView. The open
     * state is read from fatherComment: for the user's own reply that is the parent comment, whose
     * state is shared with the quote, and for inline replies it is the reply itself. The whole
     * line also carries a ReplyPositionSpan that opens sub-comments.
     */
    private void bindReply(final CommentEntity fatherComment, TextView tv, final UserEntity replyUser, List<AttachmentEntity> replyLinks, String replyContent, int position) {
        // Without a named user, nothing is drawn and the TextView keeps whatever text it already
        // had.
        if (replyUser == null || TextUtils.isEmpty(replyUser.getUsername())) {
            return;
        }
        String replyString = context.getResources().getString(R.string.reply_photo);
        String text = null;
        // The label follows the same rule as the quote label but counts the list size. It stays
        // null when there are no attachments; that case takes the text-only branch.
        if (replyLinks != null) {
            text = String.format(replyString, "" + replyLinks.size());
            if (replyLinks.size() == 1) {
                text = context.getString(R.string.reply_picture);
            }
        }
        String[] texts = new String[]{text};
        ClickableSpan[] spans = new ClickableSpan[1];
        // The span opens the previewer at the first of these attachments.
        spans[0] = new CommentImageSpan(replyLinks);

        String username = replyUser.getUsername();

        // Replies with attachments get an expand span plus the clickable label. Text-only replies
        // get a toggle span.
        if (replyLinks != null && replyLinks.size() > 0) {
            TextUtil.setReplyTextWithAttachments(context, tv, username, highlightColor, null, replyContent, 150, new ReplyExpandSpan(context, fatherComment, replyContent, tv, texts, spans, username, highlightColor, null, position), fatherComment.openStatus, texts, spans, new ReplyPositionSpan(position));
        } else {
            TextUtil.setReplyText(context, tv, username, highlightColor, null, replyContent, 150, new ReplyToggleSpan(context, tv, fatherComment, replyContent, username, highlightColor, null, position), fatherComment.openStatus, new ReplyPositionSpan(position));
        }
    }

    /**
     * Expand or collapse link for replies with attachments. It keeps every argument needed to
     * redraw the same reply into the same TextView.
     */
    class ReplyExpandSpan extends ClickableSpan implements View.OnClickListener {
        String[] texts;
        ClickableSpan[] spans;
        CommentEntity comment;
        Context context;
        TextView view;
        String username;
        String color;
        String secondary;
        String content;
        int position;

        public ReplyExpandSpan(Context context, CommentEntity comment, String content, TextView view, String[] texts, ClickableSpan[] spans, String username, String color, String secondary, int position) {
            this.context = context;
            this.texts = texts;
            this.spans = spans;
            this.comment = comment;
            this.view = view;
            this.username = username;
            this.color = color;
            this.secondary = secondary;
            this.content = content;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The state is flipped first and the reply is then redrawn from it. A fresh span with
            // the same fields becomes the next toggle link.
            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
            TextUtil.setReplyTextWithAttachments(context, view, username, highlightColor, secondary, content, 150, new ReplyExpandSpan(context, comment, content, view, texts, spans, username, highlightColor, secondary, position), comment.openStatus, texts, spans, new ReplyPositionSpan(position));
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link is drawn in a fixed green.
            ds.setColor(0xff16b13a);
        }
    }

    /**
     * Expand or collapse link for text-only replies, redrawing through TextUtil.setReplyText.
     */
    class ReplyToggleSpan extends ClickableSpan implements View.OnClickListener {
        CommentEntity comment;
        Context context;
        TextView view;
        String username;
        String color;
        String secondary;
        String text;
        int position;

        public ReplyToggleSpan(Context context, TextView view, CommentEntity comment, String text, String username, String color, String secondary, int position) {
            this.comment = comment;
            this.context = context;
            this.view = view;
            this.username = username;
            this.color = color;
            this.secondary = secondary;
            this.text = text;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Unlike ReplyExpandSpan, this renders with the flipped value first and only stores
            // the flip at the end.
            TextUtil.setReplyText(context, view, username, highlightColor, secondary, text, 150, new ReplyToggleSpan(context, view, comment, text, username, highlightColor, secondary, position), comment.openStatus == 0 ? 1 : 0, new ReplyPositionSpan(position));
            // Only collapsing (openStatus 1 before the flip) asks the list to scroll back to the
            // row recorded in comment.position, so a long reply does not leave the user far down
            // the list.
            if (comment.openStatus == 0) {

            } else if (comment.openStatus == 1 && repositionListener != null) {
                repositionListener.reposition(comment.position);
            }

            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link is drawn in the same fixed green as ReplyExpandSpan.
            ds.setColor(0xff16b13a);
        }
    }


    /**
     * Covers a whole reply line; a tap opens the parent comment's sub-comments.
     */
    class ReplyPositionSpan extends ClickableSpan implements View.OnClickListener {
        public int position;

        public ReplyPositionSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            // The widget gets the same Integer position tag that replyCountLayout carries, so
            // subCommentsClickListener handles both sources the same way.
            widget.setTag(position);
            subCommentsClickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);//清除颜色的下划线
        }
    }

    /**
     * Expand or collapse link for quotes with attachments. It flips the outer comment's openStatus
     * and redraws the quote from comment.getQuote(), which must still be non-null.
     */
    class QuoteExpandSpan extends ClickableSpan implements View.OnClickListener {
        String[] texts;
        ClickableSpan[] spans;
        CommentEntity comment;
        Context context;
        TextView view;

        public QuoteExpandSpan(Context context, CommentEntity comment, TextView view, String[] texts, ClickableSpan[] spans) {
            this.context = context;
            this.texts = texts;
            this.spans = spans;
            this.comment = comment;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
            TextUtil.setQuoteTextWithAttachments(context, view, comment.getQuote().getContent(), 250, new QuoteExpandSpan(context, comment, view, texts, spans), comment.openStatus, texts, spans);
        }
    }

    /**
     * Opens the picture previewer for a reply's attachments, starting at the first one.
     */
    class CommentImageSpan extends ClickableSpan implements View.OnClickListener {
        List<AttachmentEntity> attachments;

        public CommentImageSpan(List<AttachmentEntity> attachments) {

            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {

            ArrayList<String> attachments_ = new ArrayList<>();
            // Full-size URLs for the previewer, one per attachment.
            for (int i = 0; i < attachments.size(); i++) {
                attachments_.add(attachments.get(i).getUrl());
            }
            ArrayList<String> smallUrls = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                // For each preview thumbnail, the large variant is used when
                // CommonUtils.shouldUseLargeImage accepts the URL. Otherwise the thumb is used, or
                // the full URL when the thumb is empty.
                smallUrls.add(CommonUtils.shouldUseLargeImage(attachments.get(i).getUrl()) ? attachments.get(i).getLarge() : TextUtils.isEmpty(attachments.get(i).getThumb()) ? attachments.get(i).getUrl() : attachments.get(i).getThumb());
            }
            int[] heights = new int[attachments.size()];
            int[] widths = new int[attachments.size()];
            for (int i = 0; i < attachments.size(); i++) {
                heights[i] = attachments.get(i).getHeight();
                widths[i] = attachments.get(i).getWidth();
            }
            // The previewer always opens at index 0 because the tap is on a label, not on a single
            // image.
            Intent intent_ = new ShowPicSchemer.Builder().setUrls(attachments_).setThumbUrls(smallUrls).setIndex(0).build().toIntent(context);
            // A null intent opens nothing. Otherwise the context must be an Activity, because it
            // is cast to one to set the enter animation.
            if (intent_ != null) {
                context.startActivity(intent_);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }

        /**
         * Green without underline, so the label reads as a link within the reply text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff16b13a);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Same previewer launch as CommentImageSpan, for a quote's attachments. With no
     * updateDrawState override it keeps the default ClickableSpan link style.
     */
    class AttachmentPreviewSpan extends ClickableSpan implements View.OnClickListener {
        List<AttachmentEntity> attachments;

        public AttachmentPreviewSpan(List<AttachmentEntity> attachments) {

            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {

            ArrayList<String> attachments_ = new ArrayList<>();
            // Full-size URLs for the previewer, one per quoted attachment.
            for (int i = 0; i < attachments.size(); i++) {
                attachments_.add(attachments.get(i).getUrl());
            }
            ArrayList<String> smallUrls = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                // Thumbnails follow the same large, thumb, then URL fallback order as
                // CommentImageSpan.
                smallUrls.add(CommonUtils.shouldUseLargeImage(attachments.get(i).getUrl()) ? attachments.get(i).getLarge() : TextUtils.isEmpty(attachments.get(i).getThumb()) ? attachments.get(i).getUrl() : attachments.get(i).getThumb());
            }
            int[] heights = new int[attachments.size()];
            int[] widths = new int[attachments.size()];
            for (int i = 0; i < attachments.size(); i++) {
                heights[i] = attachments.get(i).getHeight();
                widths[i] = attachments.get(i).getWidth();
            }
            Intent intent_ = new ShowPicSchemer.Builder().setUrls(attachments_).setThumbUrls(smallUrls).setIndex(0).build().toIntent(context);
            // Same launch as CommentImageSpan: a null intent does nothing, and the context is cast
            // to Activity for the transition.
            if (intent_ != null) {
                context.startActivity(intent_);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    }

    /**
     * Expand or collapse link for quotes without attachments. It toggles the outer comment's
     * openStatus.
     */
    class QuoteToggleSpan extends ClickableSpan implements View.OnClickListener {
        CommentEntity comment;
        Context context;
        TextView view;

        public QuoteToggleSpan(Context context, TextView view, CommentEntity comment) {
            this.comment = comment;
            this.context = context;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The quote is redrawn with the flipped state before that state is stored. This same
            // span is reused as the link, since it reads the comment's state on every tap.
            TextUtil.setQuoteText(context, view, comment.getQuote().getContent(), 250, this, comment.openStatus == 0 ? 1 : 0);
            // As with replies, only collapsing asks repositionListener to return to the comment's
            // row.
            if (comment.openStatus == 0) {

            } else if (comment.openStatus == 1 && repositionListener != null) {
                repositionListener.reposition(comment.position);
            }

            comment.openStatus = comment.openStatus == 0 ? 1 : 0;
        }

    }

    // never assigned, so the comment body gets no click listener
    private View.OnClickListener itemClickListener;

    /**
     * Click handler for one image tile, holding both URL arrays and the tile's index.
     */
    class ImagePreviewClickListener implements View.OnClickListener {

        int position;
        String[] thumbs;
        String[] urls;
        Context context;

        public ImagePreviewClickListener(Context context, String[] thumbs, String[] urls, int position) {
            this.thumbs = thumbs;
            this.urls = urls;
            this.position = position;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // The arrays are copied into lists because the previewer builder takes lists; an empty
            // string is kept wherever an attachment was null.
            ArrayList<String> threeUrl = new ArrayList<>();
            ArrayList<String> largeUrl = new ArrayList<>();
            for (String s : thumbs) {
                threeUrl.add(s);
            }
            for (String s : urls) {
                largeUrl.add(s);
            }
            // The previewer opens on the tapped tile, with the full images as its pages and the
            // thumbnails as placeholders.
            Intent intent_ = new ShowPicSchemer.Builder().setUrls(largeUrl).setThumbUrls(threeUrl).setIndex(position).build().toIntent(context);
            if (intent_ != null) {
                // A null intent is skipped. Otherwise the context is cast to Activity to apply the
                // enter animation.
                context.startActivity(intent_);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    }
}
