/*
 * Parcelable ad payload for a match detail page. hasAd reports whether type is one of the three
 * known values. The Parcel constructor and writeToParcel move the fields in one fixed order, with
 * odds carried as a nested Parcelable.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * for ad data interative model
 */
public class AdMatchDetailModel implements Parcelable {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    //跳转类型
    public int type;
    //网址链接
    public String url;
    public String ad;
    //图片地址
    public String img_src;
    //赔率信息
    public AdOddsMatchDetailModel odds;
    //提示语
    public String msg;
    //小图标logo
    public String logo;
    //底部button
    public String button_url;
    //广告标 语
    public String tag;

    public AdMatchDetailModel() {
    }

    /**
     * The default type 0, or any value outside 1 to 3 such as 4, returns false.
     */
    public boolean hasAd() {
        return type == TYPE_1 || type == TYPE_2 || type == TYPE_3;
    }

    /**
     * Reads must follow writeToParcel's order exactly. A field added to one side and not the other
     * shifts every later read.
     */
    protected AdMatchDetailModel(Parcel in) {
        type = in.readInt();
        url = in.readString();
        ad = in.readString();
        img_src = in.readString();
        // A null odds written by writeParcelable comes back as null here.
        odds = in.readParcelable(AdOddsMatchDetailModel.class.getClassLoader());
        msg = in.readString();
        logo = in.readString();
        button_url = in.readString();
        tag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(ad);
        dest.writeString(img_src);
        dest.writeParcelable(odds, flags);
        dest.writeString(msg);
        dest.writeString(logo);
        dest.writeString(button_url);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AdMatchDetailModel> CREATOR = new Parcelable.Creator<AdMatchDetailModel>() {
        @Override
        public AdMatchDetailModel createFromParcel(Parcel source) {
            return new AdMatchDetailModel(source);
        }

        @Override
        public AdMatchDetailModel[] newArray(int size) {
            return new AdMatchDetailModel[size];
        }
    };
}
