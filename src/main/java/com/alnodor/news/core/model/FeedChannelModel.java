/*
 * Holds a channel entry that is built from a FollowedChannelModel, turned back into one, and sent
 * between Android components as a Parcelable. generate and parse map the fields in each direction,
 * with ids kept as strings here and as ints there. writeToParcel and the Parcel constructor must
 * use the same field order.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.FollowedChannelModel;

public class FeedChannelModel implements Parcelable {

    public String channel_id;

    public String team_id;

    public String name;

    public String thumb;

    public boolean isSelect;

    public boolean followed;

    public int itemType;

    public int editItemType;

    public MajorTeamGsonModel majorTeamGsonModel;
    public int position;

    /**
     * Returns null for null input. itemType, isSelect and position are not copied and keep their
     * defaults. A channel_id of 12 becomes "12".
     */
    public static FeedChannelModel generate(FollowedChannelModel model) {
        if (model == null) {
            return null;
        }
        FeedChannelModel channel = new FeedChannelModel();
        channel.channel_id = String.valueOf(model.channel_id);
        channel.followed = model.isSelected;
        channel.majorTeamGsonModel = model.majorTeamGsonModel;
        channel.name = model.name;
        channel.editItemType = model.editItemType;
        channel.team_id = String.valueOf(model.id);
        channel.thumb = model.thumb;
        return channel;
    }

    /**
     * Always sets type "team", and selected comes from isSelect. An id string that is not a
     * number, such as "abc", makes parseInt throw. The exception is printed, and that id keeps the
     * new object's default.
     */
    public FollowedChannelModel parse(){
        FollowedChannelModel f = new FollowedChannelModel();
        f.setThumb(this.thumb);
        f.setType("team");
        try{
            f.setChannel_id(Integer.parseInt(this.channel_id));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            f.setId(Integer.parseInt(this.team_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        f.setItemType(this.itemType);
        f.setSelected(this.isSelect);
        f.editItemType = this.editItemType;
        f.name = this.name;
        return f;
    }
    public FeedChannelModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channel_id);
        dest.writeString(this.team_id);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        // Each boolean travels as one byte, 1 for true, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.itemType);
        dest.writeInt(this.editItemType);
        dest.writeInt(this.position);
        dest.writeParcelable(this.majorTeamGsonModel, flags);
    }

    /**
     * Reads the fields in exactly the write order. Reordering either side would shift every later
     * field.
     */
    protected FeedChannelModel(Parcel in) {
        this.channel_id = in.readString();
        this.team_id = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
        this.isSelect = in.readByte() != 0;
        this.followed = in.readByte() != 0;
        this.itemType = in.readInt();
        this.editItemType = in.readInt();
        this.position = in.readInt();
        this.majorTeamGsonModel = (MajorTeamGsonModel) in.readParcelable(MajorTeamGsonModel.class.getClassLoader());
    }

    /**
     * Lets Android recreate single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<FeedChannelModel> CREATOR = new Parcelable.Creator<FeedChannelModel>() {
        @Override
        public FeedChannelModel createFromParcel(Parcel source) {
            return new FeedChannelModel(source);
        }

        @Override
        public FeedChannelModel[] newArray(int size) {
            return new FeedChannelModel[size];
        }
    };
}
