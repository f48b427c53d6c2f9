/*
 * Response envelope with errno and errmsg as strings and a nested OnePageDataModel. The nested
 * model holds an id, a next string and a list of OnePageModel entries. Both levels are Parcelable:
 * the outer one writes its payload as a nested parcelable, and the inner one writes its list with
 * writeTypedList. Each Parcel constructor must read fields in the order the matching writeToParcel
 * wrote them.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.news.core.model.OnePageModel;

import java.util.List;

public class OnePageListModel implements Parcelable {
    public String errno;
    public String errmsg;
    public OnePageDataModel data;

    public OnePageListModel() {
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errno);
        dest.writeString(this.errmsg);
        dest.writeParcelable(this.data, flags);
    }

    protected OnePageListModel(Parcel in) {
        this.errno = in.readString();
        this.errmsg = in.readString();
        // The inner class's loader lets readParcelable instantiate OnePageDataModel; a null data
        // is written and read back as null.
        this.data = in.readParcelable(OnePageDataModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<OnePageListModel> CREATOR =
        new Parcelable.Creator<OnePageListModel>() {
            @Override public OnePageListModel createFromParcel(Parcel source) {
                return new OnePageListModel(source);
            }

            @Override public OnePageListModel[] newArray(int size) {
                return new OnePageListModel[size];
            }
        };

    public static class OnePageDataModel implements Parcelable {
        public int id;
        public String next;
        public List<OnePageModel> tweets;

        public OnePageDataModel() {
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.next);
            // A null list is written as a marker that createTypedArrayList turns back into null,
            // so null and empty lists stay distinct after a round trip.
            dest.writeTypedList(this.tweets);
        }

        protected OnePageDataModel(Parcel in) {
            this.id = in.readInt();
            this.next = in.readString();
            this.tweets = in.createTypedArrayList(OnePageModel.CREATOR);
        }

        public static final Parcelable.Creator<OnePageDataModel> CREATOR =
            new Parcelable.Creator<OnePageDataModel>() {
                @Override public OnePageDataModel createFromParcel(Parcel source) {
                    return new OnePageDataModel(source);
                }

                @Override public OnePageDataModel[] newArray(int size) {
                    return new OnePageDataModel[size];
                }
            };
    }
}
