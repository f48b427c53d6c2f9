/*
 * Live match state stored in Room's real_time_match_1 table under id and passed through Parcels.
 * update pushes this state onto a list item's match model.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel;
import com.quaderel.news.model.RedirectModel;

import java.util.List;

@Entity(tableName = "real_time_match_1", primaryKeys = {"id"}) public class RealTimeMatchModel implements Parcelable {
	public long id;
	public long ver;
	public String status;
	public String playing_show_time;
	public String fs_A;
	public String fs_B;
	public RedirectModel redirect_middle;
	public List<MatchEventModel.EventListModel> match_events;
	public List<MatchEntity.MatchEventsModel> events;

	// Copies the live fields onto item: ver goes to match_version, and status, show time, fs_A,
	// fs_B, redirect and events go onto item.match_info, which must be non-null. The lists are
	// assigned by reference, so later changes to this model's lists show through item.
	public void update(NewsMatchListModel.DataModel.ExposedMatchModel item) {
		item.match_version = ver;
		MatchEntity entity = item.match_info;
		entity.status = status;
		entity.playing_show_time = playing_show_time;
		entity.fs_A = fs_A;
		entity.fs_B = fs_B;
		entity.redirect_middle = redirect_middle;
		entity.events = events;
		// A null or empty event list removes item.match_event entirely. Otherwise the existing
		// holder is reused, or a new one is created, and only its list is replaced.
		if (match_events == null || match_events.isEmpty()) {
			item.match_event = null;
		} else {
			if (item.match_event == null) {
				item.match_event = new MatchEventModel();
			}
			item.match_event.list = match_events;
		}

	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.ver);
		dest.writeString(this.status);
		dest.writeString(this.playing_show_time);
		dest.writeString(this.fs_A);
		dest.writeString(this.fs_B);
		dest.writeParcelable(this.redirect_middle, flags);
		// Both lists use the typed-list form; the Parcel constructor rebuilds them in this same
		// order with each element type's CREATOR.
		dest.writeTypedList(this.match_events);
		dest.writeTypedList(this.events);
	}

	public RealTimeMatchModel() {
	}

	protected RealTimeMatchModel(Parcel in) {
		this.id = in.readLong();
		this.ver = in.readLong();
		this.status = in.readString();
		this.playing_show_time = in.readString();
		this.fs_A = in.readString();
		this.fs_B = in.readString();
		this.redirect_middle = in.readParcelable(RedirectModel.class.getClassLoader());
		this.match_events = in.createTypedArrayList(MatchEventModel.EventListModel.CREATOR);
		this.events = in.createTypedArrayList(MatchEntity.MatchEventsModel.CREATOR);
	}

	public static final Parcelable.Creator<RealTimeMatchModel> CREATOR = new Parcelable.Creator<RealTimeMatchModel>() {
		@Override public RealTimeMatchModel createFromParcel(Parcel source) {
			return new RealTimeMatchModel(source);
		}

		@Override public RealTimeMatchModel[] newArray(int size) {
			return new RealTimeMatchModel[size];
		}
	};
}
