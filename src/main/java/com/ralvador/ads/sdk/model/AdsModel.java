package com.ralvador.ads.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the ad server's answer (addata): its type, where it sits, the request it came from and
 * its creative (ad_source). pgid and ct are copied in from the request when the ad is shown.
 */
public class AdsModel implements Parcelable {
    public String request_id;
    public int position;
    public String ad_type;
    public String origin;
    public String sdk_id;
    public int ecpm;
    public String pgid;
    public String ct;
    public String vduration_ms;
    public String ffv;
    public String fft;
    public String video_hash;
    public AdSourceModel ad_source;
    // when this ad was last put on screen (ms) and whether it is showing; kept on the device only
    public long local_show_time;
    public boolean local_is_show;
    /** Impression and click tracking URLs. */
    public ArrayList<String> imp;
    public ArrayList<String> clk;

    // a placement that rotates several ads: the entries, shown in turn (MatchAdContainerView)
    public ArrayList<AdsModel> data;
    public String aid;
    public ArrayList<String> imp_mon_arr;
    public ArrayList<String> click_mon_arr;
    public String cache_image;
    public boolean cache_ad;
    public String schedule;

    public AdsModel() {
    }

    protected AdsModel(Parcel in) {
        request_id = in.readString();
        position = in.readInt();
        ad_type = in.readString();
        origin = in.readString();
        sdk_id = in.readString();
        ecpm = in.readInt();
        pgid = in.readString();
        ct = in.readString();
        vduration_ms = in.readString();
        ffv = in.readString();
        fft = in.readString();
        video_hash = in.readString();
        ad_source = (AdSourceModel) in.readSerializable();
        imp = in.createStringArrayList();
        clk = in.createStringArrayList();
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    // the rotation of a placement's entries (AdsContainerView)
    public ArrayList<AdsModel> getData() {
        return data;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setAd_source(AdSourceModel ad_source) {
        this.ad_source = ad_source;
    }

    public void setImp_mon_arr(ArrayList<String> imp_mon_arr) {
        this.imp_mon_arr = imp_mon_arr;
    }

    public void setClick_mon_arr(ArrayList<String> click_mon_arr) {
        this.click_mon_arr = click_mon_arr;
    }

    public void setCache_image(String cache_image) {
        this.cache_image = cache_image;
    }

    public boolean isLocal_is_show() {
        return local_is_show;
    }

    public void setLocal_is_show(boolean local_is_show) {
        this.local_is_show = local_is_show;
    }

    public long getLocal_show_time() {
        return local_show_time;
    }

    public void setLocal_show_time(long local_show_time) {
        this.local_show_time = local_show_time;
    }

    public static final Creator<AdsModel> CREATOR = new Creator<AdsModel>() {
        @Override
        public AdsModel createFromParcel(Parcel in) {
            return new AdsModel(in);
        }

        @Override
        public AdsModel[] newArray(int size) {
            return new AdsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(request_id);
        dest.writeInt(position);
        dest.writeString(ad_type);
        dest.writeString(origin);
        dest.writeString(sdk_id);
        dest.writeInt(ecpm);
        dest.writeString(pgid);
        dest.writeString(ct);
        dest.writeString(vduration_ms);
        dest.writeString(ffv);
        dest.writeString(fft);
        dest.writeString(video_hash);
        dest.writeSerializable(ad_source);
        dest.writeStringList(imp);
        dest.writeStringList(clk);
    }

    /**
     * The creative: texts, label, images / video, and where a click goes (deeplink, app, web link).
     */
    public static class AdSourceModel implements Serializable {
        public String title;
        public String summary;
        public String label;
        public String label_color;
        public String inlabel;
        public String icon_picture;
        public String app_name;
        public String adaction;
        public String android_link;
        public String android_deeplink;
        public String video_url;
        public String video_time;
        public String video_size;
        /** How long a launch ad shows, in milliseconds, and whether it offers a skip button. */
        public int show_time;
        public boolean button_pass;
        public List<ImageModel> image;
        public List<ImageModel> video;

        /**
         * An image (pic) or a video (video_url, with its cover in pic) and its size.
         */
        public static class ImageModel implements Serializable {
            public String pic;
            public String video_url;
            public int w;
            public int h;
        }
    }
}
