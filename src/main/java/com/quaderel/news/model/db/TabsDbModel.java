/*
 * Stores one tab's settings (label, api, type, index, recommend flag, league_id, badge and an
 * updated_at long) in a form that can travel through Parcel or through Java serialization. It can
 * also be built from a TabsGsonModel plus a position.
 */
package com.quaderel.news.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.gson.TabsGsonModel;

import java.io.Serializable;

/**
 * Implements both Parcelable and Serializable; the Parcel format set by writeToParcel and Java
 * serialization are independent and do not share a field order.
 */
public class TabsDbModel implements Parcelable, Serializable {

  public int index;
  public int id;
  public String label;
  public String api;
  public boolean recommend;
  public String type;
  public int league_id;

  public long updated_at;

  public int badge;

  public TabsDbModel() {

  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Copies api, id, label, recommend and type from the gson model and takes index from the caller;
   * league_id, updated_at and badge keep their field default of 0.
   */
  public TabsDbModel(TabsGsonModel model, int index) {
    this.api = model.api;
    this.id = model.id;
    this.label = model.label;
    this.recommend = model.recommend;
    this.index = index;
    this.type = model.type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.index);
    dest.writeInt(this.id);
    dest.writeString(this.label);
    dest.writeString(this.api);
    dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
    dest.writeString(this.type);
    dest.writeInt(this.league_id);
    dest.writeInt(this.badge);
    dest.writeLong(this.updated_at);
  }

  protected TabsDbModel(Parcel in) {
    this.index = in.readInt();
    this.id = in.readInt();
    this.label = in.readString();
    this.api = in.readString();
    this.recommend = in.readByte() != 0;
    this.type = in.readString();
    this.league_id = in.readInt();
    this.badge = in.readInt();
    this.updated_at = in.readLong();
  }

  public static final Parcelable.Creator<TabsDbModel> CREATOR = new Parcelable.Creator<TabsDbModel>() {
    @Override
    public TabsDbModel createFromParcel(Parcel source) {
      return new TabsDbModel(source);
    }

    @Override
    public TabsDbModel[] newArray(int size) {
      return new TabsDbModel[size];
    }
  };
}
