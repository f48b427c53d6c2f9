/*
 * Holds one ad feedback report and carries it between Android components as a Parcelable. The
 * public constructors chain into one another: the three-argument one sets the request, page and
 * code, the five-argument one adds category and position, and the two longest add either the video
 * duration or the first-frame fields and hash. The Parcel constructor reads the fields in the
 * exact order writeToParcel writes them, so the two must always change together.
 */
package com.ralvador.ads.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad feedback report (track/v4): the page, the category, the request and position of the ad,
 * and the feedback code (tcode); video reports add their duration, first frame and hash.
 */
public class AdsFeedbackModel implements Parcelable {
    public String pgid;
    public String ct;
    public String requestId;
    public int position;
    public String vduration_ms;
    public String ffv;
    public String fft;
    public String video_hash;
    public String list;
    public int tcode;

    /**
     * Base of the constructor chain: the five-argument constructor calls it directly and the two
     * longer ones reach it through the five-argument one, so requestId, pgid and tcode are set on
     * every report built in code.
     */
    public AdsFeedbackModel(String requestId, String pgid, int tcode) {
        this.requestId = requestId;
        this.pgid = pgid;
        this.tcode = tcode;
    }

    public AdsFeedbackModel(String pgid, String ct, String requestId, int position, int tcode) {
        this(requestId, pgid, tcode);
        this.ct = ct;
        this.position = position;
    }

    public AdsFeedbackModel(String pgid, String ct, String requestId, int position, String vduration_ms, int tcode) {
        this(pgid, ct, requestId, position, tcode);
        this.vduration_ms = vduration_ms;
    }

    public AdsFeedbackModel(String pgid, String ct, String requestId, int position, String ffv, String fft, String video_hash, int tcode) {
        this(pgid, ct, requestId, position, tcode);
        this.ffv = ffv;
        this.fft = fft;
        this.video_hash = video_hash;
    }

    /**
     * Reads the ten fields in the write order of writeToParcel; list has no constructor argument
     * and is carried only as a public field.
     */
    protected AdsFeedbackModel(Parcel in) {
        pgid = in.readString();
        ct = in.readString();
        requestId = in.readString();
        position = in.readInt();
        vduration_ms = in.readString();
        ffv = in.readString();
        fft = in.readString();
        video_hash = in.readString();
        list = in.readString();
        tcode = in.readInt();
    }

    public static final Creator<AdsFeedbackModel> CREATOR = new Creator<AdsFeedbackModel>() {
        @Override
        public AdsFeedbackModel createFromParcel(Parcel in) {
            return new AdsFeedbackModel(in);
        }

        @Override
        public AdsFeedbackModel[] newArray(int size) {
            return new AdsFeedbackModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor, with strings and ints interleaved;
     * swapping two lines would silently shift every later field on read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pgid);
        dest.writeString(ct);
        dest.writeString(requestId);
        dest.writeInt(position);
        dest.writeString(vduration_ms);
        dest.writeString(ffv);
        dest.writeString(fft);
        dest.writeString(video_hash);
        dest.writeString(list);
        dest.writeInt(tcode);
    }
}
