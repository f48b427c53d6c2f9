/*
 * Holds betting-odds ad data for one match and moves it across a Parcel. The outer constructor and
 * writeToParcel keep the same field order. The odds list is written and rebuilt through
 * OddsModel's own CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BetAdsModel implements Parcelable {
    public String match_id;
    //赔率来源
    public String source;
    //玩法类型
    public int play_type;
    //用户国家
    public String ctr_country;
    //上报地址
    public String report_address;
    //广告展示回报地址
    public String impression_address;
    //跳转地址
    public String scheme;
    //赔率数据列表
    public List<OddsModel> odds;

    /**
     * A single title and data pair for one odds entry, parceled as two strings in the order title,
     * then data.
     */
    public static class OddsModel implements Parcelable {
        //赔率类型
        public String title;
        //赔率数据
        public String data;

        public OddsModel() {
        }

        protected OddsModel(Parcel in) {
            title = in.readString();
            data = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(data);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OddsModel> CREATOR = new Creator<OddsModel>() {
            @Override
            public OddsModel createFromParcel(Parcel source) {
                return new OddsModel(source);
            }

            @Override
            public OddsModel[] newArray(int size) {
                return new OddsModel[size];
            }
        };
    }

    /**
     * Field order mirrors writeToParcel. play_type is the only int, so moving it or reading it as
     * a string would misalign every string after it.
     */
    protected BetAdsModel(Parcel in) {
        match_id = in.readString();
        source = in.readString();
        play_type = in.readInt();
        ctr_country = in.readString();
        report_address = in.readString();
        impression_address = in.readString();
        scheme = in.readString();
        // createTypedArrayList builds each element with OddsModel.CREATOR. A list written as null
        // comes back null, and an empty list comes back empty.
        odds = in.createTypedArrayList(OddsModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(match_id);
        dest.writeString(source);
        dest.writeInt(play_type);
        dest.writeString(ctr_country);
        dest.writeString(report_address);
        dest.writeString(impression_address);
        dest.writeString(scheme);
        // writeTypedList calls each element's writeToParcel, so OddsModel must keep its
        // title-then-data order for the read side to match.
        dest.writeTypedList(odds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BetAdsModel> CREATOR = new Creator<BetAdsModel>() {
        @Override
        public BetAdsModel createFromParcel(Parcel source) {
            return new BetAdsModel(source);
        }

        @Override
        public BetAdsModel[] newArray(int size) {
            return new BetAdsModel[size];
        }
    };

    /**
     * Builds an empty instance with every field null or 0.
     */
    public BetAdsModel() {
    }
}
