/*
 * Collects menus, config, the emoji package, module and template lists, operates and several
 * scalar settings in one object, and passes the whole tree through Parcel. Nested objects are
 * written with writeParcelable, which records each object's class so that readParcelable can
 * rebuild it through that class's loader. The lists use writeTypedList together with the matching
 * CREATOR.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.ConfigModel;
import com.quaderel.news.model.EmojiPackageModel;
import com.quaderel.news.model.ModuleModel;
import com.quaderel.news.model.TemplateModel;

import java.util.List;

public class GlobalGsonModel implements Parcelable {

    public MenusGsonModel menus;

    public ConfigModel config;
    public EmojiPackageModel emoji;

    public List<ModuleModel> modules;


    public OperatesModel operates;
    public List<TemplateModel> template;

    public String template_version;
    public String match_url_new;
    public String share_market_desc;
    public int is_short_init_img;
    public int hometeam_id;
    public String online_test;

    public String getOnline_test() {
        return online_test;
    }

    public void setOnline_test(String online_test) {
        this.online_test = online_test;
    }

    public MenusGsonModel getMenus() {
        return menus;
    }

    public void setMenus(MenusGsonModel menus) {
        this.menus = menus;
    }

    public ConfigModel getConfig() {
        return config;
    }

    public void setConfig(ConfigModel config) {
        this.config = config;
    }

    public GlobalGsonModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here is the exact order the Parcel constructor reads, including operates
        // placed after the three strings rather than at its declared position. A field added to
        // one side must be added at the same spot on the other.
        dest.writeParcelable(this.menus, flags);
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.emoji, flags);
        dest.writeTypedList(this.modules);
        dest.writeTypedList(this.template);
        dest.writeString(this.template_version);
        dest.writeString(this.match_url_new);
        dest.writeString(this.share_market_desc);
        dest.writeParcelable(this.operates, flags);
        dest.writeInt(this.is_short_init_img);
        dest.writeInt(this.hometeam_id);
        dest.writeString(this.online_test);
    }

    protected GlobalGsonModel(Parcel in) {
        // Each readParcelable gets the class loader of the declared type so that the class name
        // stored by writeParcelable can be resolved; a null written for any nested object reads
        // back as null.
        this.menus = in.readParcelable(MenusGsonModel.class.getClassLoader());
        this.config = in.readParcelable(ConfigModel.class.getClassLoader());
        this.emoji = in.readParcelable(EmojiPackageModel.class.getClassLoader());
        // createTypedArrayList builds elements with each element type's CREATOR and returns null
        // when a null list was written.
        this.modules = in.createTypedArrayList(ModuleModel.CREATOR);
        this.template = in.createTypedArrayList(TemplateModel.CREATOR);
        this.template_version = in.readString();
        this.match_url_new = in.readString();
        this.share_market_desc = in.readString();
        this.operates = in.readParcelable(OperatesModel.class.getClassLoader());
        this.is_short_init_img = in.readInt();
        this.hometeam_id = in.readInt();
        this.online_test = in.readString();
    }

    public static final Creator<GlobalGsonModel> CREATOR = new Creator<GlobalGsonModel>() {
        @Override
        public GlobalGsonModel createFromParcel(Parcel source) {
            return new GlobalGsonModel(source);
        }

        @Override
        public GlobalGsonModel[] newArray(int size) {
            return new GlobalGsonModel[size];
        }
    };
}
