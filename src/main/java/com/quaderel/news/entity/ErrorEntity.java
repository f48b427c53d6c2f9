/*
 * Parcelable error payload with a numeric code, two message strings and an optional UserEntity in
 * params. writeToParcel and the Parcel constructor keep the same order: an int, two strings, then
 * the nested parcelable.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "error" object of an api reply; params carries the user a social sign-in still has to
 * complete.
 */
public class ErrorEntity implements Parcelable {
    public int errCode;
    public String message;
    public String errMesg;
    public UserEntity params;

    public ErrorEntity() {
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrMesg() {
        return errMesg;
    }

    public UserEntity getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errCode);
        dest.writeString(this.message);
        dest.writeString(this.errMesg);
        // writeParcelable records the object's class before its data; a null params is written as
        // null and read back as null.
        dest.writeParcelable(this.params, flags);
    }

    protected ErrorEntity(Parcel in) {
        this.errCode = in.readInt();
        this.message = in.readString();
        this.errMesg = in.readString();
        // The class loader lets readParcelable find UserEntity's CREATOR, which rebuilds the user
        // from a JSON string.
        this.params = in.readParcelable(UserEntity.class.getClassLoader());
    }

    public static final Creator<ErrorEntity> CREATOR = new Creator<ErrorEntity>() {
        @Override
        public ErrorEntity createFromParcel(Parcel source) {
            return new ErrorEntity(source);
        }

        @Override
        public ErrorEntity[] newArray(int size) {
            return new ErrorEntity[size];
        }
    };
}
