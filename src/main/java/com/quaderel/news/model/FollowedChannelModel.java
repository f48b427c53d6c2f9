/*
 * Stores a followed channel as a Room row in the followed_channel table, and also passes it
 * between components as a Parcel. Only the unannotated fields become columns. The @Ignore fields
 * hold screen state and an attached MajorTeamGsonModel; Room skips them, but the Parcel still
 * carries them. compareTo supplies the order used when a list of these rows is sorted.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.alnodor.news.core.model.MajorTeamGsonModel;

/**
 * channel_id is the primary key, so two rows with the same channel_id cannot both exist in the
 * table; id is an ordinary column.
 */
@Entity(tableName = "followed_channel", primaryKeys = "channel_id")
public class FollowedChannelModel implements Parcelable,Comparable<FollowedChannelModel> {

    public int channel_id;
    public int id;
    public String type;
    public String thumb;
    public String name;
    public long sort;

    @Ignore
    public boolean isSelected;

    @Ignore
    public int itemType;

    @Ignore
    public int editItemType;

    @Ignore
    public MajorTeamGsonModel majorTeamGsonModel;

    @Override
    public int describeContents() {
        return 0;
    }

    public FollowedChannelModel() {
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    /**
     * These are the values expected in type, but compareTo only tests for TYPE_TEAM, so player and
     * coach rows are not separated from each other.
     */
    public interface TYPE {
        String TYPE_TEAM = "team";
        String TYPE_PLAYER = "player";
        String TYPE_COACH = "coach";
    }

    /**
     * Teams always sort before every other type; within each group, ascending by sort. For
     * example, a team with sort 9 ranks before a player with sort 1.
     */
    @Override
    public int compareTo(FollowedChannelModel f) {
        // A null argument returns -1, so this row ranks ahead of it.
        if(f == null) {
            return -1;
        }

        // The constant is the receiver of equals, so a null type counts as a non-team instead of
        // throwing.
        if(TYPE.TYPE_TEAM.equals(type)) {
            if(TYPE.TYPE_TEAM.equals(f.type)) {
                return Long.compare(sort, f.sort);
            } else {
                return -1;
            }
        }

        if(TYPE.TYPE_TEAM.equals(f.type)) {
            return 1;
        }
        // Neither row is a team here, so only sort decides: a coach with sort 2 ranks before a
        // player with sort 5.
        return Long.compare(sort, f.sort);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.channel_id);
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.thumb);
        dest.writeString(this.name);
        dest.writeLong(this.sort);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.itemType);
        dest.writeInt(this.editItemType);
        dest.writeParcelable(this.majorTeamGsonModel, flags);
    }

    protected FollowedChannelModel(Parcel in) {
        this.channel_id = in.readInt();
        this.id = in.readInt();
        this.type = in.readString();
        this.thumb = in.readString();
        this.name = in.readString();
        this.sort = in.readLong();
        this.isSelected = in.readByte() != 0;
        this.itemType = in.readInt();
        this.editItemType = in.readInt();
        this.majorTeamGsonModel = in.readParcelable(MajorTeamGsonModel.class.getClassLoader());
    }

    public static final Creator<FollowedChannelModel> CREATOR = new Creator<FollowedChannelModel>() {
        @Override
        public FollowedChannelModel createFromParcel(Parcel source) {
            return new FollowedChannelModel(source);
        }

        @Override
        public FollowedChannelModel[] newArray(int size) {
            return new FollowedChannelModel[size];
        }
    };
}
