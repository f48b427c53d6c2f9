/*
 * Holds one named group of DataModel rows with top, end and header strings, and round-trips it
 * through Parcel. The three strings and the header array are written before the list, which is not
 * the order the fields are declared in, and the Parcel constructor reads in exactly that order.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentGroupDataModel implements Parcelable {

  public String name;
  public String top;
  public String end;

  public List<DataModel> data;

  public String[] header;

  /**
   * False for a null or empty data list; top, end and header play no part in the check.
   */
  public boolean isVilid() {
    return data != null && !data.isEmpty();
  }

  public ContentGroupDataModel() {
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.top);
    dest.writeString(this.end);
    dest.writeStringArray(this.header);
    dest.writeTypedList(this.data);
  }

  protected ContentGroupDataModel(Parcel in) {
    this.name = in.readString();
    this.top = in.readString();
    this.end = in.readString();
    this.header = in.createStringArray();
    this.data = in.createTypedArrayList(DataModel.CREATOR);
  }

  public static final Parcelable.Creator<ContentGroupDataModel> CREATOR = new Parcelable.Creator<ContentGroupDataModel>() {
    @Override
    public ContentGroupDataModel createFromParcel(Parcel source) {
      return new ContentGroupDataModel(source);
    }

    @Override
    public ContentGroupDataModel[] newArray(int size) {
      return new ContentGroupDataModel[size];
    }
  };
}
