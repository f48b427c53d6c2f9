/*
 * Carries a named list of DataModel rows plus top, end and header strings across Parcel. It has
 * the same fields as ContentGroupDataModel, but it parcels the list second, right after name, so
 * the two parcel formats are not interchangeable.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentMatchModel implements Parcelable {

  public String name;

  public List<DataModel> data;

  public String top;

  public String end;

  public String[] header;

  public boolean isVilid() {
    return data != null && !data.isEmpty();
  }


  public ContentMatchModel() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The Parcel constructor below must read name, list, top, end and header in this same sequence;
   * moving a write without its matching read shifts every later field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeTypedList(this.data);
    dest.writeString(this.top);
    dest.writeString(this.end);
    dest.writeStringArray(this.header);
  }

  protected ContentMatchModel(Parcel in) {
    this.name = in.readString();
    this.data = in.createTypedArrayList(DataModel.CREATOR);
    this.top = in.readString();
    this.end = in.readString();
    this.header = in.createStringArray();
  }

  public static final Parcelable.Creator<ContentMatchModel> CREATOR = new Parcelable.Creator<ContentMatchModel>() {
    @Override
    public ContentMatchModel createFromParcel(Parcel source) {
      return new ContentMatchModel(source);
    }

    @Override
    public ContentMatchModel[] newArray(int size) {
      return new ContentMatchModel[size];
    }
  };
}
