/*
 * Keeps a per-day count of shown open ads, with the overall and hot-start counts kept apart, plus
 * the date the counts belong to and a hot-start interval string. The daily counts reset lazily:
 * getShow and getShow_hot compare the stored date with AdsLabelStyler.getDateByOffset(0) and zero
 * their count when the two differ. A caller that records a new count needs setDate with the
 * current value, or the next read wipes the count. The whole record can be moved through a Parcel.
 */
package com.ralvador.ads.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvador.ads.sdk.AdsLabelStyler;

public class OpenAdStatisticsModel implements Parcelable {
    private int total = 0;// 所有展现（暂无）
    private int show;// 当天总展现总数
    private int show_hot;// 当天热启动展现数
    private String date;// 当前日期
    private String ad_hot_interval;// 热启动广告间隔

    /**
     * Example: date holds an older day's string and show_hot is 4; the comparison fails, the field
     * is set to 0 and 0 is returned. date is left unchanged, so every read clears the count again
     * until setDate is called. A null or empty date skips the check.
     */
    public int getShow_hot() {
        if (!TextUtils.isEmpty(date) && !date.equals(AdsLabelStyler.getDateByOffset(0))) {
            show_hot = 0;
        }
        return show_hot;
    }

    public void setShow_hot(int show_hot) {
        this.show_hot = show_hot;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Same lazy reset as getShow_hot, applied to the overall daily count.
     */
    public int getShow() {
        if (!TextUtils.isEmpty(date) && !date.equals(AdsLabelStyler.getDateByOffset(0))) {
            show = 0;
        }
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }



    public String getad_hot_interval() {
        return ad_hot_interval;
    }

    public void setad_hot_interval(String ad_hot_interval) {
        this.ad_hot_interval = ad_hot_interval;
    }

    public OpenAdStatisticsModel() {
    }

    /**
     * The field order total, show, date, ad_hot_interval, show_hot is shared with writeToParcel;
     * show_hot comes last, after the two strings, and both methods must keep that.
     */
    protected OpenAdStatisticsModel(Parcel in) {
        total = in.readInt();
        show = in.readInt();
        date = in.readString();
        ad_hot_interval = in.readString();
        show_hot = in.readInt();
    }

    public static final Creator<OpenAdStatisticsModel> CREATOR = new Creator<OpenAdStatisticsModel>() {
        @Override
        public OpenAdStatisticsModel createFromParcel(Parcel in) {
            return new OpenAdStatisticsModel(in);
        }

        @Override
        public OpenAdStatisticsModel[] newArray(int size) {
            return new OpenAdStatisticsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(show);
        dest.writeString(date);
        dest.writeString(ad_hot_interval);
        dest.writeInt(show_hot);
    }
}
