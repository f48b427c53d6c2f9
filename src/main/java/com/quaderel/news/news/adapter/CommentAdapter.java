/*
 * Drives a RecyclerView of news comments in which each CommentEntity's type picks a row: a
 * comment, a section title, a load-more row or an external-info header, with a footer row handled
 * by FooterAdapter. getItemViewType maps entity types to view types, onCreateViewHolder inflates
 * the matching layout and wires the click listeners, and onBindViewHolder fills the row through
 * the bind methods. Shared listeners find the clicked row through the adapter position stored as a
 * view tag. Sorting and loading more are left to subclasses through onSortChanged and onLoadMore,
 * while sortOrder keeps the arrow state across title rebinds.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.adapter.FooterAdapter;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.ExternalInfoModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.view.ExternalInfoHeadView;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

public abstract class CommentAdapter extends FooterAdapter {
	Context context;
	List<CommentEntity> comments;
	private OnClickListener teamClickListener;
	private OnClickListener replyClickListener;
	private OnClickListener agreeClickListener;
	private OnClickListener itemClickListener;
	private String newsId;
	/**
	 * Passed unchanged to the external-info header on every bind. It is read only there.
	 */
	private boolean showLatest;

	/**
	 * Either 0 or 1. It is toggled by sortClickListener and read when a title row is bound, where
	 * 1 selects the up arrow and 0 the down arrow.
	 */
	private int sortOrder;
	/**
	 * Stays null until setExternalInfo is called, and is read again each time the header row
	 * binds.
	 */
	private ExternalInfoModel externalInfo;

	/**
	 * The reply listener is attached to each comment's reply area and the agree listener to its
	 * agree icon, and both read the row position from the view's tag. The team listener goes on
	 * the team icon, and the item listener goes on every comment row and on the footer.
	 */
	public CommentAdapter(Context context, List<CommentEntity> comments,
			String newsId  ,  OnClickListener replyClickListener,
						  OnClickListener agreeClickListener,
						  OnClickListener teamClickListener,
						  OnClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.comments = comments;
		this.newsId = newsId;
		this.teamClickListener = teamClickListener;
		this.replyClickListener = replyClickListener;
		this.agreeClickListener = agreeClickListener;
		this.itemClickListener = itemClickListener;
	}

	public List<CommentEntity> getComments() {
		return comments;
	}

	/**
	 * Swaps the list without notifying the RecyclerView. Use updateComments when the rows must
	 * redraw.
	 */
	public void setComments(List<CommentEntity> comments) {
		this.comments = comments;
	}

	public void setShowLatest(boolean showLatest) {
		this.showLatest = showLatest;
	}

	@Override
	public int getDataCount() {
		// A null list counts as empty, so the footer logic in FooterAdapter can still run before
		// any data arrives.
		return comments == null ? 0 : comments.size();
	}

	/**
	 * Clamps the position instead of failing when it is out of range. With 3 comments, pos 5
	 * returns index 2 and pos -1 returns index 0. An empty list still throws, because index 0 or
	 * -1 does not exist.
	 */
	public CommentEntity getComment(int pos) {
		if (pos < 0) {
			return comments.get(0);
		}

		if (pos > getDataCount() - 1) {
			return comments.get(getDataCount() - 1);
		}
		return comments.get(pos);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	  	switch (viewType) {
		    case 0:
			    // Inflated with a null parent, so the layout's root layout params are not applied
			    // against the RecyclerView.
			    View commentView = LayoutInflater.from(context).inflate
					    (R.layout.social_comment_list_item,null);
			    CommentHolder commentHolder = new CommentHolder(commentView);
			    commentView.setOnClickListener(itemClickListener);
			    return commentHolder;

		    case 1:
			    View titleView = LayoutInflater.from(context).inflate
					    (R.layout.comment_title,null);
			    return new TitleHolder(titleView);

			// View type 2 is the load-more row, and tapping it calls the subclass's onLoadMore.
			case 2:
                View loadMoreView = LayoutInflater.from(context)
                        .inflate(R.layout.item_top_load_more, null);
                LoadMoreHolder loadMoreHolder = new LoadMoreHolder(loadMoreView);
                loadMoreView.setOnClickListener(loadMoreClickListener);
                return loadMoreHolder;

			case 3:
				ExternalInfoHeadView headView = (ExternalInfoHeadView) LayoutInflater.from(context).inflate(R.layout.item_extrenal_info_head, null);
				return new ExternalInfoHolder(headView);

		    case 100:
				// The footer holder comes from FooterAdapter, and the same listener as the comment
				// rows is added to its footer view.
				FooterViewHolder footerHolder = (FooterViewHolder)super.onCreateViewHolder(parent, viewType);
				footerHolder.footer.setOnClickListener(itemClickListener);
				return footerHolder;
		    default:
                return super.onCreateViewHolder(parent, viewType);
	  	}
	}

	/**
	 * Receives the new order, 0 or 1, after the sort button toggles it.
	 */
	public abstract void onSortChanged(int sort);

    public abstract void onLoadMore();
	/**
	 * Tied to the sort button of a "latest" title row, and assumes the clicked view is a TextView.
	 */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A 0 becomes 1 and a 1 becomes 0. Starting from 0, one click shows sort_up and calls
			// onSortChanged(1).
			sortOrder = sortOrder == 0 ? 1 : 0;
			Drawable view = context.getResources().getDrawable(sortOrder == 1 ? R.drawable.sort_up : R.drawable.sort_down);
			// The arrow is sized to 6×12 dp so that it sits beside the button text.
			view.setBounds(0, 0, CommonUtils.dpToPx(context,6.0F),CommonUtils.dpToPx(context,12.0F));
			TextView textView = (TextView)v;
			textView.setCompoundDrawables(null, null, view, null);
			textView.setCompoundDrawablePadding(10);
            onSortChanged(sortOrder);
		}
	};
	/**
	 * Opens the comment whose position bindComment stored on the avatar's tag. The tag indexes the
	 * list directly, without going through getComment's clamping.
	 */
	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
				return;
			}
			CommentEntity comment = comments.get((Integer)v.getTag());
			CommonUtils.openComment(context,comment);
		}
	};
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// getComment clamps positions past the data to the last comment, so rows of type 100 reach
		// the case 100 branch below rather than this null check.
		CommentEntity comment = getComment(position);
        if (comment == null) {
            super.onBindViewHolder(holder, position);
            return;
        }

		switch (getItemViewType(position)) {
            case 0:
                // View type 2 (load-more) needs no binding, so it falls to the default case.
                bindComment((CommentHolder) holder,comment,position);
                break;

            case 1:
                bindTitle((TitleHolder) holder, comment);
                break;

            case 3:
                bindExternalInfo((ExternalInfoHolder) holder, comment);
                break;

            case 100:
                super.onBindViewHolder(holder, position);
                break;

            default:
                break;
        }
	}

	/**
	 * Footer positions are checked first, so getComment is never asked for their type.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isFooterPosition(position)) {
			return 100;
		}

		// Entity types map to view types as follows: 0 gives a comment, 1 and 3 give a title, 4
		// gives load-more, 5 gives the external header, and any unknown type renders as a comment.
		int type = getComment(position).type;
		switch (type) {
            case 0:
                return 0;

            case 1:
                return 1;

			case 3:
				return 1;

			case 4:
				return 2;

			case 5:
				return 3;

            default:
                return 0;
		}
	}

	public void setExternalInfo(ExternalInfoModel externalInfo) {
		this.externalInfo = externalInfo;
	}

	/**
	 * Replaces the list and redraws every row.
	 */
	public void updateComments(List<CommentEntity> newData) {
	    this.comments = newData;
	    notifyDataSetChanged();
    }

	/**
	 * A type 3 title is the "latest" section, which gets the sort button with the current arrow.
	 * Any other title is "hot", so its button is hidden and its listener and drawable are cleared
	 * in case the recycled view came from a latest row.
	 */
	private void bindTitle(TitleHolder holder, CommentEntity item) {
		holder.title.setText(item.getContent());
		if (item.type == 3) {
			holder.sortButton.setVisibility(View.VISIBLE);
			Drawable view = context.getResources().getDrawable(sortOrder == 1 ? R.drawable.sort_up : R.drawable.sort_down);
			view.setBounds(0, 0, CommonUtils.dpToPx(context,6.0F),CommonUtils.dpToPx(context,12.0F));
			holder.sortButton.setCompoundDrawablePadding(10);
			holder.sortButton.setCompoundDrawables(null, null, view, null);
			holder.sortButton.setOnClickListener(sortClickListener);
			holder.icon.setImageResource(R.drawable.icon_latest_comment);
		} else {
			holder.icon.setImageResource(R.drawable.icon_hot_comment);
			holder.sortButton.setCompoundDrawables(null, null, null, null);
			holder.sortButton.setOnClickListener(null);
			holder.sortButton.setVisibility(View.GONE);
		}
	}

	private void bindComment(CommentHolder holder,CommentEntity item, int position){
		// A comment without a user is left unbound, so its views keep whatever a previous bind put
		// there.
		if (item.getUser() == null) {
			return;
		}

		// The position tag lets the shared reply listener tell which comment was tapped. The
		// avatar and agree icon get the same tag below.
		holder.replyLayout.setTag(position);
		holder.replyLayout.setOnClickListener(replyClickListener);

		if(item.isRecommend()){
			holder.agreeIcon.setBackgroundResource(R.drawable.agree);
		}else{
			holder.agreeIcon.setBackgroundResource(R.drawable.agree_grey);
		}

		final UserEntity who = item.getUser();
		// The team icon shows only when the user has one, and only then does it get the team
		// listener.
		if (!TextUtils.isEmpty(who.getTeam_icon())) {
			holder.teamIcon.setVisibility(View.VISIBLE);
			holder.teamIcon.setImageURI(CommonUtils.formatImageUrl(who.getTeam_icon()));
            holder.teamIcon.setOnClickListener(teamClickListener);
		} else {
			holder.teamIcon.setVisibility(View.GONE);
		}
		holder.avatar.setImageURI(CommonUtils.formatImageUrl(who.getAvatar()));
		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(commentClickListener);
		holder.name.setText(who.getUsername());
		CommonUtils.setMedalIcon(context,holder.name, 0, who.getMedal_id());
		if (item.getContent() != null) {
			TextUtil.setRichText(context, holder.content, item.getContent());
		} else {
			holder.content.setText("");
		}
		// Only timestamps longer than 16 characters are shown, trimmed to indexes 5 through 15 (11
		// characters). Shorter values leave the text as it was.
		if (item.getCreated_at().length() > 16) {
			holder.createdAt.setText(item.getCreated_at().substring(5, 16));
		}

		// A null up-count shows as "0".
		if (item.getUp() != null) {
			holder.agreeNum.setText(item.getUp());
		} else {
			holder.agreeNum.setText("0");
		}

		holder.agreeIcon.setTag(position);
		holder.agreeIcon.setOnClickListener(agreeClickListener);
		// The quote block appears only for replies. It shows the quoted author with medal and the
		// quoted text, which setRichText formats.
		if (item.getQuote() != null) {
			holder.quoteLayout.setVisibility(View.VISIBLE);
			holder.quoteName.setText(item.getQuote().getUser().getUsername());
			holder.quoteContent.setText(item.getQuote().getContent());
			TextUtil.setRichText(context, holder.quoteContent, item.getQuote()
					.getContent());
			CommonUtils.setMedalIcon(context,holder.quoteName, 0, item.getQuote().getUser()
					.getMedal_id());
		} else {
			holder.quoteLayout.setVisibility(View.GONE);
		}
	}

	private void bindExternalInfo(ExternalInfoHolder holder, CommentEntity item){
		// Reads the adapter-level fields, so it reflects the latest setExternalInfo and
		// setShowLatest calls at bind time.
		holder.headView.setData(this.externalInfo, newsId, showLatest);
	}

	static class TitleHolder extends RecyclerView.ViewHolder {

		TextView title;
		ImageView icon;
		Button sortButton;

		public TitleHolder(View itemView) {
			super(itemView);
			title = (TextView)itemView.findViewById(R.id.text);
			icon = (ImageView)itemView.findViewById(R.id.title_icon);
			sortButton = (Button)itemView.findViewById(R.id.sort);
		}
	}

    static class LoadMoreHolder extends RecyclerView.ViewHolder {

        public LoadMoreHolder(View itemView) {
            super(itemView);
        }
    }

	static class ExternalInfoHolder extends RecyclerView.ViewHolder{

		public ExternalInfoHolder(View itemView) {
			super(itemView);
			// The inflated root of item_extrenal_info_head is itself the header view, so the cast
			// is on itemView with no lookup.
			headView = (ExternalInfoHeadView) itemView;

		}
		public ExternalInfoHeadView headView;
	}

	private final class CommentHolder extends RecyclerView.ViewHolder {
		private ImageView avatar;
		private TextView name;
		private View replyLayout;
		private ImageView replyIcon;
		private TextView createdAt;
		private TextView content;
		private RelativeLayout commentLayout;
		private TextView quoteName;
		private TextView quoteContent;
		private TextView agreeNum;
		private RelativeLayout quoteLayout;
		private ImageView agreeIcon;
		private UnifyImageView teamIcon;

        public CommentHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.comment_item_thumbnails);
			name = (TextView) itemView.findViewById(R.id.name);
            replyIcon = (ImageView) itemView.findViewById(R.id.reply);
			commentLayout = (RelativeLayout) itemView
					.findViewById(R.id.commentRelative);
            replyLayout = itemView.findViewById(R.id.reply_layout);
            createdAt = (TextView) itemView
					.findViewById(R.id.comment_item_createAt);
            content = (TextView) itemView
					.findViewById(R.id.comment_item_content);
            agreeNum = (TextView) itemView.findViewById(R.id.agree_num);
            quoteContent = (TextView) itemView
					.findViewById(R.id.re_comment_item_content);
            quoteName = (TextView)itemView.findViewById(R.id.re_name);
            quoteLayout = (RelativeLayout) itemView
					.findViewById(R.id.review_comment);
            agreeIcon = (ImageView) itemView.findViewById(R.id.agree);
            teamIcon = (UnifyImageView) itemView.findViewById(R.id.iv_love_team);
		}
	}
}
