/*
 * Wraps a list of OperateCommentDetailModel entries so the whole list can travel through a Parcel
 * as one object.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OperatesModel implements Parcelable {
    public List<OperateCommentDetailModel> comment_detail;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count, or -1 for null, then each entry's four strings; the
        // constructor rebuilds the entries through OperateCommentDetailModel.CREATOR, and a null
        // list comes back as null.
        dest.writeTypedList(this.comment_detail);
    }

    public OperatesModel() {
    }

    protected OperatesModel(Parcel in) {
        this.comment_detail = in.createTypedArrayList(OperateCommentDetailModel.CREATOR);
    }

    public static final Parcelable.Creator<OperatesModel> CREATOR = new Parcelable.Creator<OperatesModel>() {
        @Override
        public OperatesModel createFromParcel(Parcel source) {
            return new OperatesModel(source);
        }

        @Override
        public OperatesModel[] newArray(int size) {
            return new OperatesModel[size];
        }
    };
}
