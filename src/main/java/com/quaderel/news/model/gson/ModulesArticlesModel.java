/*
 * Describes one module of articles: heading and link strings, display counts and a list of
 * NewsGsonModel articles. It can split off its heading data as a ModulesTitleModel. It parcels the
 * strings, then the list, then the ints, in a fixed order that its Parcel constructor mirrors.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ModulesArticlesModel implements Parcelable {
    public String home_team_id;
    public String text;
    public String logo;
    public int max_count;
    public String can_be_close;
    public int more_articles_num;
    public String more_text;
    public String more_detail_url;
    public String sub_text;

    public List<NewsGsonModel> articles;

    public int type;

    /**
     * Builds a fresh ModulesTitleModel by copying the nine heading fields one by one. articles and
     * type are not copied, and the new model's itemCount keeps its initial 0; assigning fields on
     * the returned model does not change this module.
     */
    public ModulesTitleModel getTitleInfo() {
        ModulesTitleModel model = new ModulesTitleModel();
        model.home_team_id = home_team_id;
        model.text = text;
        model.logo = logo;
        model.can_be_close = can_be_close;
        model.more_articles_num = more_articles_num;
        model.more_text = more_text;
        model.more_detail_url = more_detail_url;
        model.sub_text = sub_text;
        model.max_count = max_count;
        return model;
    }

    public ModulesArticlesModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go first, then the article list, then the three ints. This is not declaration order,
     * and the Parcel constructor reads in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.home_team_id);
        dest.writeString(this.text);
        dest.writeString(this.logo);
        dest.writeString(this.can_be_close);
        dest.writeString(this.more_text);
        dest.writeString(this.more_detail_url);
        dest.writeString(this.sub_text);
        dest.writeTypedList(this.articles);
        dest.writeInt(this.more_articles_num);
        dest.writeInt(this.type);
        dest.writeInt(this.max_count);
    }

    protected ModulesArticlesModel(Parcel in) {
        this.home_team_id = in.readString();
        this.text = in.readString();
        this.logo = in.readString();
        this.can_be_close = in.readString();
        this.more_text = in.readString();
        this.more_detail_url = in.readString();
        this.sub_text = in.readString();
        this.articles = in.createTypedArrayList(NewsGsonModel.CREATOR);
        // The three ints come back as more_articles_num, type and max_count, matching the write
        // order. Swapping two of them would load each value into the other field without any
        // error, since all three are ints.
        this.more_articles_num = in.readInt();
        this.type = in.readInt();
        this.max_count = in.readInt();
    }

    public static final Parcelable.Creator<ModulesArticlesModel> CREATOR = new Parcelable.Creator<ModulesArticlesModel>() {
        @Override
        public ModulesArticlesModel createFromParcel(Parcel source) {
            return new ModulesArticlesModel(source);
        }

        @Override
        public ModulesArticlesModel[] newArray(int size) {
            return new ModulesArticlesModel[size];
        }
    };
}
