/*
 * Response holding an int error number, an error message and an author payload, carried across
 * Android Parcels. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: int, string, then the nested parcelable.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.news.core.model.OnePageModel;

public class AuthorResponseModel implements Parcelable {
    public int errno;
    public String errmsg;
    public OnePageModel.AuthorModel data;

    public AuthorResponseModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        dest.writeParcelable(this.data, flags);
    }

    protected AuthorResponseModel(Parcel in) {
        this.errno = in.readInt();
        this.errmsg = in.readString();
        // AuthorModel's class loader lets readParcelable instantiate the nested type.
        this.data = in.readParcelable(OnePageModel.AuthorModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<AuthorResponseModel> CREATOR =
        new Parcelable.Creator<AuthorResponseModel>() {
            @Override
            public AuthorResponseModel createFromParcel(Parcel source) {
                return new AuthorResponseModel(source);
            }

            @Override
            public AuthorResponseModel[] newArray(int size) {
                return new AuthorResponseModel[size];
            }
        };
}
