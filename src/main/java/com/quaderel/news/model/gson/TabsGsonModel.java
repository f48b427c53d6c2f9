package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of the news or video pager as the menus give it: id, label, the api it loads, its type
 * ("local", "hot", "top_comment" ...) and whether it is recommended.
 */
public class TabsGsonModel implements Parcelable {
    public int id;
    public String label;
    public String api;
    public boolean recommend;
    public String type;

    public TabsGsonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeString(this.api);
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
    }

    protected TabsGsonModel(Parcel in) {
        this.id = in.readInt();
        this.label = in.readString();
        this.api = in.readString();
        this.recommend = in.readByte() != 0;
        this.type = in.readString();
    }

    public static final Creator<TabsGsonModel> CREATOR = new Creator<TabsGsonModel>() {
        @Override
        public TabsGsonModel createFromParcel(Parcel source) {
            return new TabsGsonModel(source);
        }

        @Override
        public TabsGsonModel[] newArray(int size) {
            return new TabsGsonModel[size];
        }
    };
}
