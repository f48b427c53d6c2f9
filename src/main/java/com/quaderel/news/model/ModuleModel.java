/*
 * Parcels a drawer menu entry as id, title, icon, url and firstTip, read back in the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the drawer's module menu: its title, icon and the link it opens; firstTip 1 shows a
 * red dot until the entry is opened.
 */
public class ModuleModel implements Parcelable {
    public int id;
    public String title;
    public String icon;
    public String url;
    /**
     * setFirstTip is the only setter. A copy rebuilt from a Parcel is a separate object, so
     * changing it does not change the entry it came from.
     */
    public int firstTip;

    public ModuleModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeInt(this.firstTip);
    }

    /**
     * Two ints frame three strings. Reading out of order would, for example, put firstTip into id
     * or swap title and icon with no error.
     */
    protected ModuleModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
        this.firstTip = in.readInt();
    }

    /**
     * Android calls CREATOR to rebuild an entry from a Parcel and to make arrays of them.
     */
    public static final Creator<ModuleModel> CREATOR = new Creator<ModuleModel>() {
        @Override
        public ModuleModel createFromParcel(Parcel source) {
            return new ModuleModel(source);
        }

        @Override
        public ModuleModel[] newArray(int size) {
            return new ModuleModel[size];
        }
    };

    public void setFirstTip(int firstTip) {
        this.firstTip = firstTip;
    }
}
