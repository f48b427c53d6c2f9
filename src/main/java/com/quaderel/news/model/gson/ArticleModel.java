/*
 * Holds an article's title and thumb strings and passes them through Parcel, writing title and
 * then thumb and reading them back in that order; either string may be null.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleModel implements Parcelable {
    public String title;
    public String thumb;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.thumb);
    }

    public ArticleModel() {
    }

    protected ArticleModel(Parcel in) {
        // Reads must follow the write order above, title first.
        this.title = in.readString();
        this.thumb = in.readString();
    }

    public static final Parcelable.Creator<ArticleModel> CREATOR = new Parcelable.Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel source) {
            return new ArticleModel(source);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };
}
