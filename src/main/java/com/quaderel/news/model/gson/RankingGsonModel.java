/*
 * Describes one ranking entry or tab, which can nest further entries of the same type in data and
 * customTab, and carries season, sub-tab and display-position fields alongside them. Equality and
 * hashing use only the numeric id, so two instances with the same id count as equal in sets, maps
 * and list lookups whatever else they hold. writeToParcel and the Parcel constructor walk one
 * fixed field sequence and recurse through the nested lists with this class's own CREATOR.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.SeasonModel;
import com.quaderel.news.model.data.RankingTabModel;

import java.util.List;

/**
 * 排行数据
 *
 */
public class RankingGsonModel implements Parcelable {
    /**
     * type and url are reached only through their accessors, yet they still travel in the Parcel,
     * as the last two fields written and read.
     */
    private String type;
    private String url;
    public String title;
    /**
     * data and customTab hold children of this same class; writing them recurses into every child,
     * so the nesting must form a tree with no cycles or the write would never end.
     */
    public List<RankingGsonModel> data;
    public String season_name;
    public String season_id;
    public long id;
    public String label;
    public String api;
    public boolean assists;
    public String schedule;
    public boolean division;
    public int competition_id;
    public String special;
    public String last_modify;
    public int reposition;
    public String logo;
    public List<RankingGsonModel> customTab;
    public int itemType;
    public List<RankingTabModel> sub_tabs;
    public SeasonModel season;
    public int index;
    public boolean isSpecial;
    public int position;
    public int first_tip;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RankingGsonModel> getData() {
        return data;
    }

    public void setData(List<RankingGsonModel> data) {
        this.data = data;
    }

    public String getSeason_name() {
        return season_name;
    }

    public void setSeason_name(String season_name) {
        this.season_name = season_name;
    }

    public String getSeason_id() {
        return season_id;
    }

    public void setSeason_id(String season_id) {
        this.season_id = season_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public boolean isAssists() {
        return assists;
    }

    public void setAssists(boolean assists) {
        this.assists = assists;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public boolean isDivision() {
        return division;
    }

    public void setDivision(boolean division) {
        this.division = division;
    }

    public int getCompetition_id() {
        return competition_id;
    }

    public void setCompetition_id(int competition_id) {
        this.competition_id = competition_id;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSpecial() {
        return special;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getFirst_tip() {
        return first_tip;
    }

    public void setFirst_tip(int first_tip) {
        this.first_tip = first_tip;
    }

    public int getReposition() {
        return reposition;
    }

    public void setReposition(int reposition) {
        this.reposition = reposition;
    }

    public void setSub_tabs(List<RankingTabModel> tabs) {
        this.sub_tabs = tabs;
    }

    public SeasonModel getSeason() {
        return season;
    }

    public void setSeason(SeasonModel season) {
        this.season = season;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RankingGsonModel() {
    }

    /**
     * Compares only id; for example two tabs with id 5 and different titles are equal, and
     * instanceof also accepts subclasses of this model.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof RankingGsonModel)) return false;
        RankingGsonModel item = (RankingGsonModel) o;
        return id == item.id;
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same way
     * Long.hashCode does; for id 0x100000002 the result is 0x100000002 ^ 0x1 = 0x100000003, which
     * casts to 3.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.label);
        dest.writeString(this.api);
        // Booleans go out as a single byte, 1 or 0, and the constructor reads any non-zero byte
        // back as true.
        dest.writeByte(this.assists ? (byte) 1 : (byte) 0);
        dest.writeString(this.schedule);
        dest.writeByte(this.division ? (byte) 1 : (byte) 0);
        dest.writeInt(this.competition_id);
        dest.writeString(this.special);
        dest.writeString(this.last_modify);
        dest.writeInt(this.reposition);
        dest.writeString(this.title);
        dest.writeString(this.logo);
        // Each child in data and customTab writes its own full field sequence, so the Parcel grows
        // with the whole subtree below this entry.
        dest.writeTypedList(this.data);
        dest.writeTypedList(this.customTab);
        dest.writeInt(this.itemType);
        // sub_tabs is written as a typed list, so the constructor must read it with
        // RankingTabModel.CREATOR at the same position.
        dest.writeTypedList(this.sub_tabs);
        // season is written with its class name and read back with SeasonModel's class loader; a
        // null season comes back as null.
        dest.writeParcelable(this.season, flags);
        dest.writeString(this.season_name);
        dest.writeString(this.season_id);
        dest.writeInt(this.index);
        dest.writeInt(this.position);
        dest.writeInt(this.first_tip);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    /**
     * Mirrors writeToParcel field by field; isSpecial is not in that sequence, so after a round
     * trip it holds false whatever it held before.
     */
    protected RankingGsonModel(Parcel in) {
        this.id = in.readLong();
        this.label = in.readString();
        this.api = in.readString();
        this.assists = in.readByte() != 0;
        this.schedule = in.readString();
        this.division = in.readByte() != 0;
        this.competition_id = in.readInt();
        this.special = in.readString();
        this.last_modify = in.readString();
        this.reposition = in.readInt();
        this.title = in.readString();
        this.logo = in.readString();
        // Both nested lists are rebuilt through this class's own CREATOR, which recurses into this
        // constructor for every child.
        this.data = in.createTypedArrayList(RankingGsonModel.CREATOR);
        this.customTab = in.createTypedArrayList(RankingGsonModel.CREATOR);
        this.itemType = in.readInt();
        this.sub_tabs = in.createTypedArrayList(RankingTabModel.CREATOR);
        this.season = in.readParcelable(SeasonModel.class.getClassLoader());
        this.season_name = in.readString();
        this.season_id = in.readString();
        this.index = in.readInt();
        this.position = in.readInt();
        this.first_tip = in.readInt();
        this.type = in.readString();
        this.url = in.readString();
    }

    public static final Creator<RankingGsonModel> CREATOR = new Creator<RankingGsonModel>() {
        @Override
        public RankingGsonModel createFromParcel(Parcel source) {
            return new RankingGsonModel(source);
        }

        @Override
        public RankingGsonModel[] newArray(int size) {
            return new RankingGsonModel[size];
        }
    };
}
