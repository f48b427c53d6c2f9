/*
 * Carries four strings, a label, a url, a method and a params value, and copies them to and from a
 * Parcel in that order.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class OperateCommentDetailModel implements Parcelable {
    public String label;
    public String url;
    public String method;
    public String params;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeString(this.params);
    }

    public OperateCommentDetailModel() {
    }

    /**
     * Reads the four strings in the same order writeToParcel wrote them; any field missing on one
     * side would shift the rest, for example url would land in label.
     */
    protected OperateCommentDetailModel(Parcel in) {
        this.label = in.readString();
        this.url = in.readString();
        this.method = in.readString();
        this.params = in.readString();
    }

    public static final Parcelable.Creator<OperateCommentDetailModel> CREATOR = new Parcelable.Creator<OperateCommentDetailModel>() {
        @Override
        public OperateCommentDetailModel createFromParcel(Parcel source) {
            return new OperateCommentDetailModel(source);
        }

        @Override
        public OperateCommentDetailModel[] newArray(int size) {
            return new OperateCommentDetailModel[size];
        }
    };
}
