/*
 * Shows a chat-style thread of comments in a RecyclerView. Each CommentChatModel in mItems becomes
 * one of sixteen message layouts, chosen by sender, attachment count and whether a date header is
 * needed, with optional loading rows at the top and bottom and a placeholder row. Adapter
 * positions and mItems indexes differ by one whenever the top loading row is shown, so every
 * lookup and notify call adds or removes that offset. getItemViewType picks the layout,
 * onCreateViewHolder inflates it, and onBindViewHolder hands the model and the click listeners to
 * the holder. Subclasses get clicks, binds and resend requests through abstract hooks, and send
 * state is tracked by setting mStatus on items matched by mTimestamp.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.CommentHolders;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Subclasses implement the six abstract hooks at the end; the adapter itself never loads or sends
 * data.
 */
public abstract class CommentChatBaseAdapter extends RecyclerView.Adapter {

    /**
     * Width cap passed to every content holder, computed once in the constructor from the screen
     * width.
     */
    private int mMaxWidth;
    private Context mContext;
    /**
     * When true, position 0 is the loading row and mItems index i is shown at adapter position i +
     * 1.
     */
    private boolean mTopLoading = false;
    /**
     * When true, the last adapter position is a loading row placed after all items.
     */
    private boolean mBottomLoading = false;
    private View.OnClickListener mAvatarListener;
    /**
     * Public, so other code can change the list directly; such changes are not announced to the
     * RecyclerView unless the caller notifies.
     */
    public List<CommentChatModel> mItems = new ArrayList<>();
    private UserEntity mCurrentUser;
    /**
     * Used with mCurrentUser to decide whether an item is drawn as sent by the current user.
     */
    private String mCurrentUserUuid;

    /**
     * Clicked view carries its CommentChatModel as tag; resending stamps it with the current time,
     * sets mStatus to 2 and moves it to the end of the thread before calling onResendClick.
     */
    private View.OnClickListener mResendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof CommentChatModel) {
                CommentChatModel item =
                        (CommentChatModel) v.getTag();
                int index = mItems.indexOf(item);
                // The last item is updated in place. Items not in the list are left alone.
                if (index == mItems.size() - 1) {// if last
                    item.mCalendar = Calendar.getInstance();
                    item.mStatus = 2;
                    notifyItemChanged(mTopLoading ? index + 1 : index);
                    onResendClick(item);
                } else if (index >= 0 && index < mItems.size()) {
                    item.mCalendar = Calendar.getInstance();
                    mItems.remove(index);
                    // Example: with the top row shown, index 3 sits at adapter position 4.
                    notifyItemRemoved(mTopLoading ? index + 1 : index);
                    item.mStatus = 2;
                    mItems.add(item);
                    // After the add, the item is at index size - 1, which is adapter position size
                    // when the top row is shown.
                    notifyItemInserted(mTopLoading ? mItems.size() : mItems.size() - 1);
                    onResendClick(item);
                }
            }
        }
    };

    /**
     * Only tags of type CommentEntity are forwarded; clicks on views with other tags are ignored.
     */
    private View.OnClickListener mCommentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof CommentEntity) {
                onCommentClick(v, (CommentEntity) v.getTag());
            }
        }
    };

    /**
     * Set on every bound row except the placeholder, so taps on the row body reach onRootClick.
     */
    private View.OnClickListener mRootListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRootClick();
        }
    };

    public CommentChatBaseAdapter(Context context, View.OnClickListener
            avatarListener, UserEntity user, String currentUserUuid) {
        mContext = context;
        mAvatarListener = avatarListener;
        mCurrentUser = user;
        mCurrentUserUuid = currentUserUuid;
        // Four fifths of the screen width minus CommonUtils.dip2px(30). Example: width 1080 and a
        // dip2px result of 90 give 1080 * 4 / 5 = 864, minus 90 = 774. Multiplying before dividing
        // keeps truncation to one step.
        mMaxWidth = CommonUtils.getScreenWidth(mContext) * 4 / 5 - CommonUtils.dip2px(mContext, 30.0F);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        // Types 0 to 3 are receiver rows with 0 to 3 picture slots, 4 to 7 are the same for the
        // sender, and adding 8 to either range gives the variant with a date header.
        if (viewType == 1) {
            CommentHolders.ImageOneHolder holder = new CommentHolders.ImageOneHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_one_pic_receiver, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 2) {
            CommentHolders.ImageTwoHolder holder = new CommentHolders.ImageTwoHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_two_pic_receiver, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 3) {
            CommentHolders.ImageThreeHolder holder = new CommentHolders.ImageThreeHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_three_pic_receiver, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 4) {
            // Sender rows reuse the holder classes but get the send background, hide receive_reply
            // and switch the holder to mode 1; each sender branch below repeats these steps.
            CommentHolders.CommentViewHolder holder = new CommentHolders.CommentViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_normal_sender, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 5) {
            CommentHolders.ImageOneHolder holder = new CommentHolders.ImageOneHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_one_pic_sender, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 6) {
            CommentHolders.ImageTwoHolder holder = new CommentHolders.ImageTwoHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_two_pic_sender, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 7) {
            CommentHolders.ImageThreeHolder holder = new CommentHolders.ImageThreeHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_three_pic_sender, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 8) {
            CommentHolders.CommentViewHolder holder = new CommentHolders.CommentViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_normal_receiver_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 9) {
            CommentHolders.ImageOneHolder holder = new CommentHolders.ImageOneHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_one_pic_receiver_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 10) {
            CommentHolders.ImageTwoHolder holder = new CommentHolders.ImageTwoHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_two_pic_receiver_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 11) {
            CommentHolders.ImageThreeHolder holder = new CommentHolders.ImageThreeHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_three_pic_receiver_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        } else if (viewType == 12) {
            CommentHolders.CommentViewHolder holder = new CommentHolders.CommentViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_normal_sender_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 13) {
            CommentHolders.ImageOneHolder holder = new CommentHolders.ImageOneHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_one_pic_sender_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 14) {
            CommentHolders.ImageTwoHolder holder = new CommentHolders.ImageTwoHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_two_pic_sender_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 15) {
            CommentHolders.ImageThreeHolder holder = new CommentHolders.ImageThreeHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_three_pic_sender_with_date, parent, false));
            holder.setMaxWidth(mMaxWidth);
            holder.itemView.findViewById(R.id.root).setBackgroundResource(R.drawable.bg_sub_comment_send);
            holder.itemView.findViewById(R.id.receive_reply).setVisibility(View.GONE);
            holder.setMode(1);
            return holder;
        } else if (viewType == 100) {
            // Types 100 and 101 share one layout; they differ only in which hook onBindViewHolder
            // calls.
            return new CommentHolders.ProgressHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_loading, parent,false));
        } else if (viewType == 101) {
            return new CommentHolders.ProgressHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_loading, parent,false));
        } else if (viewType == 102) {
            // Plain holder with no binding; onBindViewHolder returns before touching it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sub_comment_empty, parent, false)) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        } else {
            // Covers type 0 and any type not matched above, giving a receiver text row.
            CommentHolders.CommentViewHolder holder = new CommentHolders.CommentViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_sub_comment_chat_normal_receiver, parent, false));
            holder.setMaxWidth(mMaxWidth);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,int position) {
        // Called with the adapter position, not the mItems index, before the row type is checked,
        // so loading and placeholder rows trigger it too.
        onItemBind(position);
        int type = getItemViewType(position);
        // Every other type goes through the CommentViewHolder cast below, so the holders created
        // for types 0 to 15 must be of that type.
        if (type == 100) {
            ((CommentHolders.ProgressHolder) holder).showProgress();
            onBottomLoadingBind();
        } else if (type == 101) {
            ((CommentHolders.ProgressHolder) holder).showProgress();
            onLoadingBind();
        } else if (type == 102) {
            // Returning here skips the root click listener for placeholder rows.
            return;
        } else {
            ((CommentHolders.CommentViewHolder) holder).bind(
                    mItems.get(mTopLoading ? position - 1 : position), mAvatarListener, mCommentListener,
                    mResendListener);
        }
        holder.itemView.setOnClickListener(mRootListener);
    }

    /**
     * Returns the model at an adapter position, or null for the loading rows and for positions
     * outside the list.
     */
    public CommentChatModel getItem(int position) {
        // The bottom row is checked first; with an empty list and only one flag set, the single
        // position is the loading row either way.
        if (getItemCount() - 1 == position && mBottomLoading) {
            return null;
        }
        if (position == 0 && mTopLoading) {
            return null;
        }
        if (mTopLoading) {
            position--;
        }
        if (position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // Loading rows are decided before any mItems access, so they never index the list.
        if (position == count - 1 && mBottomLoading) {
            return 100;
        }
        if (position == 0 && mTopLoading) {
            return 101;
        }
        // Converts the adapter position to an mItems index.
        if (mTopLoading && position > 0) {
            position--;
        }
        boolean showDate = false;
        CommentChatModel chatModel = mItems.get(position);
        // The status field is read here and in the look-back below; it is separate from mStatus,
        // which the send and resend code changes.
        if(chatModel.status == 0) {
            return 102;
        }
        // The first item always shows a date; later items show one only if they have a calendar
        // and the look-back finds a reason.
        if (position > 0) {
            Calendar current = chatModel.getCalendar();
            if (current != null) {
                // look back for the nearest earlier item with status 1
                int index = position - 1;
                CommentChatModel previous = null;
                // Stops at the nearest earlier item whose status is 1. If none is found, previous
                // is left as the item at index 0, which is still compared.
                while (index >= 0) {
                    previous = mItems.get(index);
                    if (previous != null && previous.status == 1) {
                        break;
                    } else {
                        index--;
                    }
                }
                // A missing previous item or one with a type other than 0 forces the date header.
                if (previous == null || previous.type != 0) {
                    showDate = true;
                } else if (previous.getCalendar() == null) {
                    showDate = true;
                } else {
                    // Both day of year and year are compared, so the same day of year in two
                    // different years still shows a date.
                    if (current.get(Calendar.DAY_OF_YEAR) != previous.mCalendar.get(Calendar.DAY_OF_YEAR)
                            || current.get(Calendar.YEAR) != previous.mCalendar.get(Calendar.YEAR)) {
                        showDate = true;
                    } else {
                        showDate = false;
                    }
                }
            }
        } else {
            showDate = true;
        }
        // Sender when both users are known and either the non-empty uuid matches the item's user
        // uuid_id or the non-empty current username matches the item user's username.
        boolean isSender = (chatModel.getUser() != null && mCurrentUser!=null && (!TextUtils.isEmpty(mCurrentUserUuid) && mCurrentUserUuid.equals(chatModel.getUser().uuid_id)
                || (!TextUtils.isEmpty(mCurrentUser.getUsername()) && mCurrentUser.getUsername().equals(chatModel.getUser().getUsername()))));
        if (isSender) {
            // Attachment count picks the layout: null or empty gives text, 1 and 2 give matching
            // picture rows, and 3 or more all use the three-picture row.
            if (chatModel.attachments == null || chatModel.attachments.isEmpty()) {
                return showDate ? 12 : 4;
            } else if (chatModel.attachments.size() == 1) {
                return showDate ? 13 : 5;
            } else if (chatModel.attachments.size() == 2) {
                return showDate ? 14 : 6;
            } else {
                return showDate ? 15 : 7;
            }
        } else {
            if (chatModel.attachments == null || chatModel.attachments.isEmpty()) {
                return showDate ? 8 : 0;
            } else if (chatModel.attachments.size() == 1) {
                return showDate ? 9 :1;
            } else if (chatModel.attachments.size() == 2) {
                return showDate ? 10 : 2;
            } else {
                return showDate ? 11 :3;
            }
        }
    }

    /**
     * With no items the flag changes silently, since the RecyclerView has no item rows yet;
     * otherwise position 0 is announced as inserted or removed only when the flag actually
     * changes.
     */
    public void setTopLoading(boolean topLoading) {
        if (mItems == null || mItems.isEmpty()) {
            mTopLoading = topLoading;
            return;
        }
        if (!topLoading && mTopLoading) {
            mTopLoading = false;
            notifyItemRemoved(0);
        } else if (topLoading && !mTopLoading) {
            mTopLoading = true;
            notifyItemInserted(0);
        }
    }

    /**
     * Same rules as setTopLoading, applied to the last position.
     */
    public void setBottomLoading(boolean bottomLoading) {
        if (mItems == null || mItems.isEmpty()) {
            mBottomLoading = bottomLoading;
            return;
        }
        if (!bottomLoading && mBottomLoading) {
            mBottomLoading = false;
            // The flag is cleared first, so getItemCount() now equals the old last position.
            // Example: 5 items with the row shown gives a count of 6 and the row at 5; clearing it
            // drops the count to 5 and removes position 5.
            notifyItemRemoved(getItemCount());
        } else if (bottomLoading && !mBottomLoading) {
            mBottomLoading = true;
            // The flag is set first, so count - 1 is the new row's position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public boolean hasTopLoading() {
        return mTopLoading;
    }

    public boolean hasBottomLoading() {
        return mBottomLoading;
    }

    /**
     * Finds the first item whose mTimestamp equals oldCommentId and either removes it (isXMPP) or
     * marks it with mStatus 0 and the server id from newComment. Empty lists, a null comment or an
     * id of 0 do nothing.
     */
    public void resolveSentItem(CommentChatModel newComment, long oldCommentId, boolean isXMPP) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        if (null == newComment) {
            return;
        }
        if (0 == oldCommentId) {
            return;
        }
        // Null entries still advance index, so it always matches the list position.
        int index = 0;
        for (CommentChatModel item : mItems) {
            if (null == item) {
                index++;
                continue;
            }
            if (item.mTimestamp != oldCommentId) {
                index++;
                continue;
            }
            if (isXMPP) {
                // Removing while iterating works only because the loop breaks right after.
                mItems.remove(index);
                notifyItemRemoved(mTopLoading ? index + 1 : index);
            } else {
                item.mStatus = 0;
                item.setId(newComment.getId());
                notifyItemChanged(mTopLoading ? index + 1 : index);
            }
            break;
        }
    }

    /**
     * Sets mStatus to 1 on the first item whose mTimestamp equals commentId; an id of 0 or no
     * match changes nothing.
     */
    public void markFailed(long commentId) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        if (0 == commentId) {
            return;
        }
        int index = 0;
        for (CommentChatModel item : mItems) {
            if (null == item) {
                index++;
                continue;
            }
            if (item.mTimestamp != commentId) {
                index++;
                continue;
            }
            item.mStatus = 1;
            notifyItemChanged(mTopLoading ? index + 1 : index);
            break;
        }
    }

    /**
     * Scans from the end for the newest non-null item with an id above 0, skipping entries that
     * have no positive id.
     */
    public CommentChatModel getLastSentItem() {
        if (mItems.isEmpty()) {
            return null;
        }
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (null == mItems.get(i)) {
                continue;
            }
            if (mItems.get(i).id > 0) {
                return mItems.get(i);
            }
        }
        return null;
    }

    /**
     * Returns mItems index 0, which may itself be null; unaffected by the loading rows.
     */
    public CommentChatModel getFirstItem() {
        if (mItems.isEmpty()) {
            return null;
        }
        return mItems.get(0);
    }

    @Override
    public int getItemCount() {
        // Item count plus one for each loading row shown.
        return mItems == null ? 0 : mItems.size() + (mBottomLoading ? 1 : 0) + (mTopLoading ? 1 : 0);
    }

    /**
     * Appends without any notify call, so the caller must refresh the RecyclerView.
     */
    public void addItems(List<CommentChatModel> items) {
        mItems.addAll(items);
    }

    /**
     * Takes an mItems index, not an adapter position; out-of-range indexes give null.
     */
    public CommentChatModel findItem(int index) {
        if (mItems == null || mItems.isEmpty()) {
            return null;
        }
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    /**
     * Returns the mItems index, which is one less than the adapter position when the top row is
     * shown, or -1 when absent.
     */
    public int indexOfItem(CommentChatModel item) {
        if (mItems == null || mItems.isEmpty()) {
            return -1;
        }
        if (null == item) {
            return -1;
        }
        return mItems.indexOf(item);
    }

    /**
     * Recreates the list if it is null, appends without notifying and always returns false.
     */
    public boolean addSendingItem(CommentChatModel item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.add(item);
        return false;
    }

    /**
     * Receives the adapter position of every row being bound.
     */
    public abstract void onItemBind(int index);

    /**
     * Receives the view clicked and the CommentEntity from its tag.
     */
    public abstract void onCommentClick(View v, CommentEntity entity);

    /**
     * Called after the item's mStatus and place in the list have been updated.
     */
    public abstract void onResendClick(CommentChatModel entity);

    /**
     * Called for taps on any bound row except the placeholder.
     */
    public abstract void onRootClick();

    /**
     * Called each time the bottom loading row is bound.
     */
    public abstract void onBottomLoadingBind();

    /**
     * Called each time the top loading row is bound.
     */
    public abstract void onLoadingBind();
}
