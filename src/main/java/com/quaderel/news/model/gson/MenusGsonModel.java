/*
 * Groups the config's news, video and match tab lists and its ranking groups, and carries them
 * across Android components as a Parcelable. The four lists are written in a fixed order, and the
 * Parcel constructor reads them back in that same order, each with its element type's CREATOR.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.db.TabsDbModel;

import java.util.List;

/**
 * The menus of the global config: the news tabs, video tabs, match tabs and ranking groups.
 */
public class MenusGsonModel implements Parcelable {
    public List<TabsDbModel> news;
    public List<TabsDbModel> video;
    public List<TabsDbModel> match_tab;
    public List<RankingGsonModel> ranking_new;

    public MenusGsonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each list's size and then its elements, with no class names; a
        // null list goes out as -1 and comes back as null.
        dest.writeTypedList(this.news);
        dest.writeTypedList(this.video);
        dest.writeTypedList(this.match_tab);
        dest.writeTypedList(this.ranking_new);
    }

    protected MenusGsonModel(Parcel in) {
        this.news = in.createTypedArrayList(TabsDbModel.CREATOR);
        this.video = in.createTypedArrayList(TabsDbModel.CREATOR);
        this.match_tab = in.createTypedArrayList(TabsDbModel.CREATOR);
        this.ranking_new = in.createTypedArrayList(RankingGsonModel.CREATOR);
    }

    public static final Creator<MenusGsonModel> CREATOR = new Creator<MenusGsonModel>() {
        @Override
        public MenusGsonModel createFromParcel(Parcel source) {
            return new MenusGsonModel(source);
        }

        @Override
        public MenusGsonModel[] newArray(int size) {
            return new MenusGsonModel[size];
        }
    };
}
