/*
 * Feeds a RecyclerView with a mixed list of cup-screen rows, where each CupUiModel carries an
 * integer itemType that picks both its layout and its holder. getItemViewType reads that type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder switches on the same
 * number to push the model's title, schedule, activity, news, stats or goals into the holder. The
 * caller's click listener is attached to the title, daily match, activity and news rows. The team
 * row opens the team picker by itself. The list is held by reference and refilled in place through
 * updateData, which redraws every row.
 */
package com.quaderel.news.feed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.feed.R;
import com.quaderel.news.feed.activity.SelectCupTeamActivity;
import com.quaderel.news.feed.model.CupUiModel;
import com.quaderel.news.feed.standings.AssistRankHolder;
import com.quaderel.news.feed.standings.EliminatedItemHolder;
import com.quaderel.news.feed.standings.StandingsViewHolder;
import com.quaderel.news.feed.standings.TreeViewHolder;
import com.quaderel.news.feed.view.CupActivityView;
import com.quaderel.news.feed.view.CupDailyMatchView;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

import java.util.ArrayList;
import java.util.List;

public class CupAdapter extends RecyclerView.Adapter {
	/**
	 * Held by reference, so the constructor keeps the caller's own list and updateData clears and
	 * refills that same object.
	 */
	List<CupUiModel> items;
	Activity activity;
	View.OnClickListener clickListener;

	public CupAdapter(Activity activity, View.OnClickListener onClickListener, List<CupUiModel> list) {
		this.activity = activity;
		this.clickListener = onClickListener;
		this.items = list;
	}

	/**
	 * Refills the held list rather than replacing it, then redraws all rows. If the constructor
	 * was given null, a fresh list is created first.
	 */
	public void updateData(List<CupUiModel> list) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry falls back to RecyclerView's default type 0, so it gets a division-title
		// holder, and onBindViewHolder then skips binding it.
		CupUiModel cupUiModel = items.get(position);
		if (cupUiModel == null) {
			return super.getItemViewType(position);
		}
		return cupUiModel.itemType;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view;

		// These numbers must match the itemType values stored in the models. Types 2 and 4 share
		// the standings layout, and types 0 and 3 both use DivisionTitleHolder with different
		// layouts.
		switch (viewType) {
			case 10:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_title_item, parent, false);
				// Taps on this row go to the caller's listener, which receives the row's root
				// view.
				view.setOnClickListener(clickListener);
				return new TitleHolder(view);
			case 11:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_dailymatch_item, parent, false);
				view.setOnClickListener(clickListener);
				return new DailyMatchHolder(view);
			case 12:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_activity_item, parent, false);
				view.setOnClickListener(clickListener);
				return new ActivityHolder(view);
			case 13:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_item_base_news, parent, false);
				view.setOnClickListener(clickListener);
				return new NewsHolder(view);
			case 14:
				view = LayoutInflater.from(activity).inflate(R.layout.dailymatch_title, parent, false);
				// No root listener is set here; TeamHolder wires its own click on an inner
				// container.
				return new TeamHolder(view);
			case 2:
			case 4:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_standings_common_item_layout, parent, false);
				return new StandingsViewHolder(view);
			case 0:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_view_division_title, parent, false);
				return new DivisionTitleHolder(view);
			case 3:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_view_data_ranking_description, parent, false);
				return new DivisionTitleHolder(view);
			case 1:
				view = LayoutInflater.from(activity).inflate(R.layout.eliminated_item_per, parent, false);
				return new EliminatedItemHolder(view, CommonUtils.getLayoutFlag(activity));
			case 5:
				// Inflated with no parent, so layout params declared on the XML root are not
				// applied.
				view = LayoutInflater.from(activity).inflate(R.layout.cup_layout_tree_view_new, null, false);
				return new TreeViewHolder(view);
			case 15:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_assistrank_common_item_layout, null);
				return new AssistRankHolder(view, CommonUtils.getLayoutFlag(activity), false, 2);
			case 16:
				view = LayoutInflater.from(activity).inflate(R.layout.cup_feed_item_divider, parent, false);
				return new DividerHolder(view);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Null entries are left unbound, so the holder keeps whatever it showed before.
		CupUiModel cupUiModel = items.get(position);
		if (cupUiModel == null) {
			return;
		}

		// The casts below rely on the holder having been created for this same type in
		// onCreateViewHolder.
		int viewType = getItemViewType(position);
		switch (viewType) {
			case 10:
				bindTitle((TitleHolder) holder, cupUiModel);
				break;
			case 11:
				bindDailyMatch((DailyMatchHolder) holder, cupUiModel);
				break;
			case 12:
				bindActivity((ActivityHolder) holder, cupUiModel);
				break;
			case 13:
				bindNews((NewsHolder) holder, cupUiModel);
				break;
			case 14:
				// The saved country team is read again on every bind, so a newly chosen team shows
				// up once this row is rebound. With no saved team, a placeholder drawable is
				// shown.
				CountryTeamModel countryTeamModel = PreferenceUtil.getCountryTeam(activity);

				if (countryTeamModel != null) {
					((TeamHolder)holder).teamIcon.setImageURI(CommonUtils.toImageUri(countryTeamModel.team_icon));
				} else {
					((TeamHolder)holder).teamIcon.setImageURI(R.drawable.cup_team_no);
				}

				break;
			case 4:
			case 2:
				((StandingsViewHolder)holder).setLayoutFlag(CommonUtils.getLayoutFlag(activity));
				((StandingsViewHolder)holder).bindData(activity,cupUiModel.stats);
				break;
			case 0:
				bindDivisionTitle((DivisionTitleHolder) holder, cupUiModel);
				break;
			case 3:
				// The text is set in both cases, so a recycled holder never keeps an earlier title
				// when stats is null or its title is empty.
				if (cupUiModel.stats != null && !TextUtils.isEmpty(cupUiModel.stats.title)) {
					((DivisionTitleHolder) holder).titleView.setText(cupUiModel.stats.title);
				} else {
					((DivisionTitleHolder) holder).titleView.setText("");
				}
				break;
			case 1:
				((EliminatedItemHolder) holder).bind(activity,cupUiModel.stats);
				break;
			case 5:
				((TreeViewHolder)holder).bind(activity,cupUiModel.stats);
				break;
			case 15:
				((AssistRankHolder) holder).bind(activity,cupUiModel.goals);
				break;
		}

	}

	/**
	 * Returns null instead of throwing when the list is null or the position falls outside
	 * 0..size-1. For example, with 3 items, position 3 fails because size-1 is 2 and 2 < 3.
	 */
	public CupUiModel getItem(int position) {
		if (items == null || items.size() - 1 < position || position < 0) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	/**
	 * Fills a news row from cupUiModel.news. The title switches to the read colour when
	 * ReadStatusManager reports the article's aid as read, and the video badge shows only for
	 * video items. Without news, the texts and thumbnail are reset so recycled content does not
	 * linger.
	 */
	private void bindNews(NewsHolder holder, CupUiModel cupUiModel) {
		if (cupUiModel.news != null) {
			holder.commentCount.setText(cupUiModel.news.comments_total);
			holder.titleView.setText(cupUiModel.news.title);
			holder.thumbnail.setImageURI(CommonUtils.toImageUri(cupUiModel.news.litpic));

			if(ReadStatusManager.getInstance().isRead(cupUiModel.news.aid)) {
				holder.titleView.setTextColor(activity.getResources().getColor(R.color.isread));
			} else {
				holder.titleView.setTextColor(activity.getResources().getColor(R.color.comments_text));
			}
			if (cupUiModel.news.is_video) {
				holder.videoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.videoIcon.setVisibility(View.GONE);
			}

		} else {
			holder.commentCount.setText("");
			holder.titleView.setText("");
			holder.thumbnail.setImageURI(CommonUtils.toImageUri(""));
		}

		// The divider is hidden on every news row, whatever data it has.
		holder.divider.setVisibility(View.GONE);

	}

	private void bindTitle(TitleHolder holder, CupUiModel item) {
		holder.titleView.setText(item.title);
	}

	private void bindDailyMatch(DailyMatchHolder holder, CupUiModel item) {
		holder.dailyMatchView.setData(item.schedule);
	}

	private void bindActivity(ActivityHolder holder, CupUiModel item) {
		holder.activityView.setData(item.activity);
	}

	/**
	 * With null stats, the title is blanked and the second title is hidden.
	 */
	private void bindDivisionTitle(DivisionTitleHolder holder, CupUiModel item) {
		if (item.stats != null) {
			holder.titleView.setText(item.stats.title);

			if (item.stats.titleType == -1) {
				holder.itemView.setBackgroundResource(R.color.white);
			}else {
				holder.itemView.setBackgroundResource(R.color.white);
			}

			if (item.stats.titleType == 1) {
				holder.titleView2.setVisibility(View.GONE);
			} else {
				holder.titleView2.setVisibility(View.GONE);
			}

		} else {
			holder.titleView.setText("");
			holder.titleView2.setVisibility(View.GONE);
		}
	}



	static class TitleHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		TitleHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.title);
		}
	}

	/**
	 * Looks up the news row's child views once, so bindNews can reuse them on every rebind.
	 */
	static class NewsHolder extends RecyclerView.ViewHolder {
		UnifyImageView thumbnail;
		ImageView videoIcon;
		TextView titleView;
		LocaleTextView commentCount;
		TextView authorView;
		LinearLayout labelLayout;
		View itemView;

		View commentView;
		ImageView commentIcon;

		View divider;

		NewsHolder(View view) {
			super(view);
			thumbnail = (UnifyImageView) view.findViewById(R.id.news_item_thumbnails);
			videoIcon = (ImageView) view.findViewById(R.id.video_item_video_thumbnails);
			titleView = (TextView) view.findViewById(R.id.news_item_title);
			commentCount = (LocaleTextView) view.findViewById(R.id.comment_item_count);
			authorView = (TextView) view.findViewById(R.id.news_feed_author);
			labelLayout = (LinearLayout) view.findViewById(R.id.label_layout);
			commentView = view.findViewById(R.id.comment);
			commentIcon = (ImageView) view.findViewById(R.id.comment_icon);
			divider = view.findViewById(R.id.divider);
			itemView = view;
		}
	}

	static class DailyMatchHolder extends RecyclerView.ViewHolder {
		CupDailyMatchView dailyMatchView;

		DailyMatchHolder(View view) {
			super(view);
			// The inflated root itself is the CupDailyMatchView, so no child lookup is needed.
			dailyMatchView = (CupDailyMatchView) view;
		}
	}

	static class ActivityHolder extends RecyclerView.ViewHolder {
		CupActivityView activityView;

		ActivityHolder(View view) {
			super(view);
			activityView = (CupActivityView) view.findViewById(R.id.activity_view);
		}
	}

	/**
	 * A non-static inner class, so its click handler can use the adapter's activity to open
	 * SelectCupTeamActivity.
	 */
	class TeamHolder extends RecyclerView.ViewHolder {
		UnifyImageView teamIcon;
		TextView title;
		View container;

		public TeamHolder(View itemView) {
			super(itemView);
			teamIcon = (UnifyImageView) itemView.findViewById(R.id.team_icon);
			title = (TextView) itemView.findViewById(R.id.title);
			container = itemView.findViewById(R.id.linear);
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SelectCupTeamActivity.class);
					activity.startActivity(intent);
					// Called right after startActivity so that the new screen uses these enter and
					// exit animations.
					activity.overridePendingTransition(com.quaderel.news.businessbase.R.anim.activity_up,
							com.quaderel.news.businessbase.R.anim.activity_no);
				}
			});
		}
	}


	class DivisionTitleHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView titleView2;
		View divider;
		public DivisionTitleHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.view_division_title);
			titleView2 = (TextView) itemView.findViewById(R.id.view_division_title2);
			divider = itemView.findViewById(R.id.divider);
		}
	}

	/**
	 * Divider rows have nothing to bind.
	 */
	class DividerHolder extends RecyclerView.ViewHolder {
		public DividerHolder(View itemView) {
			super(itemView);
		}
	}



}
