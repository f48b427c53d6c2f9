/*
 * Carries a download offer between Android components in a Parcel. writeToParcel flattens
 * seventeen strings and three booleans in declaration order, and the protected Parcel constructor
 * reads them back in exactly that order, so the two lists must always change together. Only three
 * fields have getters; the rest are read through the public fields.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app to download (an update, or an advertised app): the dialog's texts and pictures, where to
 * get the file (url, or market_url when market_upgrade), the download notification's texts and
 * file name, and the ad ids to report with.
 */
public class DownloadModel implements Parcelable {
    public String title;
    public String desc;
    public String url;
    public String market_url;
    public boolean market_upgrade;
    public boolean upgrade;
    public String confirm_button;
    public String cancel_button;
    public String notificationTitle;
    public String notificationDesc;
    public String filename;
    public String introduce_picture;
    public String icon_picture;
    public String confirm;
    public String cancel;
    public String file_size;
    public String downloads;
    public boolean is_ad;
    public String pageId;
    public String ct;

    public DownloadModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
        dest.writeString(this.market_url);
        // Each flag goes in as one byte, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.market_upgrade ? (byte) 1 : (byte) 0);
        dest.writeByte(this.upgrade ? (byte) 1 : (byte) 0);
        dest.writeString(this.confirm_button);
        dest.writeString(this.cancel_button);
        dest.writeString(this.notificationTitle);
        dest.writeString(this.notificationDesc);
        dest.writeString(this.filename);
        dest.writeString(this.introduce_picture);
        dest.writeString(this.icon_picture);
        dest.writeString(this.confirm);
        dest.writeString(this.cancel);
        dest.writeString(this.file_size);
        dest.writeString(this.downloads);
        // is_ad sits between downloads and pageId in both lists, so moving it on one side alone
        // would misread pageId and ct.
        dest.writeByte(this.is_ad ? (byte) 1 : (byte) 0);
        dest.writeString(this.pageId);
        dest.writeString(this.ct);
    }

    /**
     * Must read the same types in the same order as writeToParcel. Skipping or reordering one read
     * shifts every later field, and the mismatch shows up only as wrong values or a failed read
     * further on.
     */
    protected DownloadModel(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
        this.market_url = in.readString();
        this.market_upgrade = in.readByte() != 0;
        this.upgrade = in.readByte() != 0;
        this.confirm_button = in.readString();
        this.cancel_button = in.readString();
        this.notificationTitle = in.readString();
        this.notificationDesc = in.readString();
        this.filename = in.readString();
        this.introduce_picture = in.readString();
        this.icon_picture = in.readString();
        this.confirm = in.readString();
        this.cancel = in.readString();
        this.file_size = in.readString();
        this.downloads = in.readString();
        this.is_ad = in.readByte() != 0;
        this.pageId = in.readString();
        this.ct = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild an offer from a Parcel, for example when it is passed in an
     * Intent extra.
     */
    public static final Creator<DownloadModel> CREATOR = new Creator<DownloadModel>() {
        @Override
        public DownloadModel createFromParcel(Parcel source) {
            return new DownloadModel(source);
        }

        @Override
        public DownloadModel[] newArray(int size) {
            return new DownloadModel[size];
        }
    };

    public String getConfirm_button() {
        return confirm_button;
    }

    public String getCancel_button() {
        return cancel_button;
    }

    public boolean isMarket_upgrade() {
        return market_upgrade;
    }
}
