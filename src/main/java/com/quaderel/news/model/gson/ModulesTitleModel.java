/*
 * Holds the heading data of an article module, as copied out by ModulesArticlesModel.getTitleInfo,
 * plus an itemCount that the copy does not fill, and passes them through Parcel.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class ModulesTitleModel implements Parcelable {
    public String home_team_id;
    public String text;
    public String logo;
    public String can_be_close;
    public int more_articles_num;
    public String more_text;
    public String more_detail_url;
    public String sub_text;
    public int max_count;
    /**
     * Starts at 0 and is the only field that getTitleInfo leaves unset. It is parceled last, so a
     * value assigned before parceling survives the round trip.
     */
    public int itemCount = 0;

    public ModulesTitleModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike ModulesArticlesModel, the ints here follow declaration order among the strings:
        // more_articles_num comes after can_be_close, and max_count and itemCount come at the end.
        // The Parcel constructor reads in this same order.
        dest.writeString(this.home_team_id);
        dest.writeString(this.text);
        dest.writeString(this.logo);
        dest.writeString(this.can_be_close);
        dest.writeInt(this.more_articles_num);
        dest.writeString(this.more_text);
        dest.writeString(this.more_detail_url);
        dest.writeString(this.sub_text);
        dest.writeInt(this.max_count);
        dest.writeInt(this.itemCount);
    }

    protected ModulesTitleModel(Parcel in) {
        this.home_team_id = in.readString();
        this.text = in.readString();
        this.logo = in.readString();
        this.can_be_close = in.readString();
        this.more_articles_num = in.readInt();
        this.more_text = in.readString();
        this.more_detail_url = in.readString();
        this.sub_text = in.readString();
        this.max_count = in.readInt();
        this.itemCount = in.readInt();
    }

    public static final Parcelable.Creator<ModulesTitleModel> CREATOR = new Parcelable.Creator<ModulesTitleModel>() {
        @Override
        public ModulesTitleModel createFromParcel(Parcel source) {
            return new ModulesTitleModel(source);
        }

        @Override
        public ModulesTitleModel[] newArray(int size) {
            return new ModulesTitleModel[size];
        }
    };
}
