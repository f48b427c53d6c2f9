/*
 * Groups a numeric id, several string fields, a followed flag and two FavModel lists named add and
 * delete, and moves them between components as a Parcel. The constructor reads back in exactly the
 * order writeToParcel writes, so both sides must change together.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FollowDataModel implements Parcelable {

    public int id;
    public String type;
    public boolean followed;
    public String thumb;
    public String ret;
    public String channel_id;
    public ArrayList<FavModel> add;
    public ArrayList<FavModel> delete;

    public FollowDataModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumb);
        dest.writeString(this.ret);
        dest.writeString(this.channel_id);
        // Each list is written as a typed list and rebuilt with FavModel.CREATOR, so the receiver
        // gets new ArrayList instances that hold newly created FavModel objects.
        dest.writeTypedList(this.add);
        dest.writeTypedList(this.delete);
    }

    /**
     * Fields are read in the same eight-step order as writeToParcel, and the followed byte maps
     * back to true for any non-zero value.
     */
    protected FollowDataModel(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.followed = in.readByte() != 0;
        this.thumb = in.readString();
        this.ret = in.readString();
        this.channel_id = in.readString();
        this.add = in.createTypedArrayList(FavModel.CREATOR);
        this.delete = in.createTypedArrayList(FavModel.CREATOR);
    }

    public static final Creator<FollowDataModel> CREATOR = new Creator<FollowDataModel>() {
        @Override
        public FollowDataModel createFromParcel(Parcel source) {
            return new FollowDataModel(source);
        }

        @Override
        public FollowDataModel[] newArray(int size) {
            return new FollowDataModel[size];
        }
    };
}
