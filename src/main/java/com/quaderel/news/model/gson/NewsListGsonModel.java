/*
 * Holds the data for a news list: id, total, prev and next values, article, recommend, ad and
 * content lists, article modules, and optional pendant, menu, archive and comment-head objects.
 * Everything travels through Parcel: the longs and strings first, then the pendant, the five lists
 * and the three remaining nested objects. The Parcel constructor reads them back in exactly that
 * sequence.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.HotNewsModel;
import com.quaderel.news.model.NewsMenuModel;

import java.util.List;

public class NewsListGsonModel implements Parcelable {

  /**
   * total is a long here, while CommentHeadInfoModel.total is a String; they are separate fields,
   * parceled with writeLong and writeString respectively.
   */
  public long id;
  public long total;
  public String prev;
  public String next;
  public String label;
  public PendantModel pendant;

  /**
   * Each module entry carries its own NewsGsonModel list, so parceling this list writes those
   * nested articles as well.
   */
  public List<ModulesArticlesModel> modules_articles;

  public List<NewsGsonModel> articles;
  public List<NewsGsonModel> recommend;
  public List<AdsNewsListGsonModel> ads;


  public List<HotNewsModel> contents;
  public NewsMenuModel menus;

  public ArchivesInfoModel archives_info;

  public CommentHeadInfoModel head_info;

  public NewsListGsonModel() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getTotal() {
    return total;
  }

  public void setTotal(long total) {
    this.total = total;
  }


  public String getPrev() {
    return prev;
  }

  public void setPrev(String prev) {
    this.prev = prev;
  }


  public String getNext() {
    return next;
  }

  public void setNext(String next) {
    this.next = next;
  }


  public List<NewsGsonModel> getArticles() {
    return articles;
  }

  public void setArticles(List<NewsGsonModel> articles) {
    this.articles = articles;
  }

  public List<NewsGsonModel> getRecommend() {
    return recommend;
  }

  public void setRecommend(List<NewsGsonModel> recommend) {
    this.recommend = recommend;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }


  public List<HotNewsModel> getContents() {
    return contents;
  }

  public void setContents(List<HotNewsModel> contents) {
    this.contents = contents;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // id and total go out first as longs, and the reader must use readLong for both. readInt would
    // consume only four of the eight bytes and misalign every field after it.
    dest.writeLong(this.id);
    dest.writeLong(this.total);
    dest.writeString(this.prev);
    dest.writeString(this.next);
    dest.writeString(this.label);
    // pendant, menus, archives_info and head_info may be null; writeParcelable records the null
    // and readParcelable returns null for it, so the reader needs no extra flag.
    dest.writeParcelable(this.pendant, flags);
    // The five lists are written as modules_articles, articles, recommend, ads, contents. articles
    // and recommend share the NewsGsonModel type, so swapping them would raise no error but would
    // put each list in the other's field.
    dest.writeTypedList(this.modules_articles);
    dest.writeTypedList(this.articles);
    dest.writeTypedList(this.recommend);
    dest.writeTypedList(this.ads);
    dest.writeTypedList(this.contents);
    dest.writeParcelable(this.menus, flags);
    dest.writeParcelable(this.archives_info, flags);
    dest.writeParcelable(this.head_info, flags);
  }

  protected NewsListGsonModel(Parcel in) {
    this.id = in.readLong();
    this.total = in.readLong();
    this.prev = in.readString();
    this.next = in.readString();
    this.label = in.readString();
    // Each nested object is read with its own type's class loader so that the class name stored by
    // writeParcelable resolves.
    this.pendant = in.readParcelable(PendantModel.class.getClassLoader());
    this.modules_articles = in.createTypedArrayList(ModulesArticlesModel.CREATOR);
    this.articles = in.createTypedArrayList(NewsGsonModel.CREATOR);
    this.recommend = in.createTypedArrayList(NewsGsonModel.CREATOR);
    this.ads = in.createTypedArrayList(AdsNewsListGsonModel.CREATOR);
    this.contents = in.createTypedArrayList(HotNewsModel.CREATOR);
    this.menus = in.readParcelable(NewsMenuModel.class.getClassLoader());
    this.archives_info = in.readParcelable(ArchivesInfoModel.class.getClassLoader());
    this.head_info = in.readParcelable(CommentHeadInfoModel.class.getClassLoader());
  }

  public static final Parcelable.Creator<NewsListGsonModel> CREATOR = new Parcelable.Creator<NewsListGsonModel>() {
    @Override
    public NewsListGsonModel createFromParcel(Parcel source) {
      return new NewsListGsonModel(source);
    }

    @Override
    public NewsListGsonModel[] newArray(int size) {
      return new NewsListGsonModel[size];
    }
  };


  /**
   * Holds an icon string, a scheme string and integer width and height, parceled in exactly that
   * order; an unset width or height stays 0.
   */
  public static class PendantModel implements Parcelable {
    public String icon;
    public String scheme;
    public int width;
    public int height;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.icon);
      dest.writeString(this.scheme);
      dest.writeInt(this.width);
      dest.writeInt(this.height);
    }

    public PendantModel() {
    }

    protected PendantModel(Parcel in) {
      this.icon = in.readString();
      this.scheme = in.readString();
      this.width = in.readInt();
      this.height = in.readInt();
    }

    public static final Parcelable.Creator<PendantModel> CREATOR = new Parcelable.Creator<PendantModel>() {
      @Override
      public PendantModel createFromParcel(Parcel source) {
        return new PendantModel(source);
      }

      @Override
      public PendantModel[] newArray(int size) {
        return new PendantModel[size];
      }
    };
  }

  /**
   * Holds four heading strings (title, background_image, total and sub_title), written and read in
   * declaration order; any of them may be null.
   */
  public static class CommentHeadInfoModel implements Parcelable {
    public String title;
    public String background_image;
    public String total;
    public String sub_title;

    public CommentHeadInfoModel() {
    }


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.title);
      dest.writeString(this.background_image);
      dest.writeString(this.total);
      dest.writeString(this.sub_title);
    }

    protected CommentHeadInfoModel(Parcel in) {
      this.title = in.readString();
      this.background_image = in.readString();
      this.total = in.readString();
      this.sub_title = in.readString();
    }

    public static final Parcelable.Creator<CommentHeadInfoModel> CREATOR = new Parcelable.Creator<CommentHeadInfoModel>() {
      @Override
      public CommentHeadInfoModel createFromParcel(Parcel source) {
        return new CommentHeadInfoModel(source);
      }

      @Override
      public CommentHeadInfoModel[] newArray(int size) {
        return new CommentHeadInfoModel[size];
      }
    };
  }
}
