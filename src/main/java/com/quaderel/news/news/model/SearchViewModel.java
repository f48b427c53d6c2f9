/*
 * Holds one unit of search-page display data: a type tag plus, depending on use, a list of result
 * items, a title, a suggestion and a more value. Only the type is set at construction; setters
 * fill the rest. It parcels items as a typed list.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * des:搜索页面渲染数据
 *
 */
public class SearchViewModel implements Parcelable {
    public List<SearchResponseModel.ItemsModel> items;
    public String title;
    public SearchSugModel sugModel;
    public String more;
    public int type;

    public SearchViewModel(int type) {
        this.type = type;
    }

    public void setSugModel(SearchSugModel sugModel) {
        this.sugModel = sugModel;
    }

    public void setItems(List<SearchResponseModel.ItemsModel> items) {
        this.items = items;
    }

    /**
     * Replaces any existing list with a new one holding only this item.
     */
    public void setItems(SearchResponseModel.ItemsModel itemsModel) {
        items = new ArrayList<>();
        items.add(itemsModel);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes no class name for each item, so the constructor must read with
        // ItemsModel.CREATOR rather than a class loader.
        dest.writeTypedList(this.items);
        dest.writeString(this.title);
        dest.writeParcelable(this.sugModel, flags);
        dest.writeString(this.more);
        dest.writeInt(this.type);
    }

    /**
     * Reads in the write order: items, title, sugModel, more, type.
     */
    protected SearchViewModel(Parcel in) {
        this.items = in.createTypedArrayList(SearchResponseModel.ItemsModel.CREATOR);
        this.title = in.readString();
        this.sugModel = in.readParcelable(SearchSugModel.class.getClassLoader());
        this.more = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<SearchViewModel> CREATOR = new Creator<SearchViewModel>() {
        @Override
        public SearchViewModel createFromParcel(Parcel source) {
            return new SearchViewModel(source);
        }

        @Override
        public SearchViewModel[] newArray(int size) {
            return new SearchViewModel[size];
        }
    };
}
