/*
 * Holds a parsed search reply and lets it be passed between Android components as a Parcelable.
 * The top level carries an error number, a message and a DataModel. DataModel holds one
 * ResultsModel and a list of EntityModel groups, and both of those hold lists of ItemsModel. Each
 * class writes its fields to a Parcel, and its Parcel constructor reads them back in the same
 * order, going into nested models through writeParcelable or writeList.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.news.core.model.OnePageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * des:搜索返回的数据实体
 *
 */
public class SearchResponseModel implements Parcelable {

    /**
     * The error number and message sit beside the payload, and nothing in this class checks them,
     * so callers decide whether data is usable.
     */
    public int errno;
    public String errmsg;
    public DataModel data;

    /**
     * Returns 0, flagging no special contents such as file descriptors; every nested class here
     * does the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. A Parcel stores no field
        // names, so reading a String where an int was written would shift every later value.
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        // writeParcelable records the class name, which is why the constructor passes DataModel's
        // class loader to rebuild it.
        dest.writeParcelable(this.data, flags);
    }

    public SearchResponseModel() {
    }

    /**
     * Rebuilds the object field by field in the order writeToParcel used; reached through CREATOR.
     */
    protected SearchResponseModel(Parcel in) {
        this.errno = in.readInt();
        this.errmsg = in.readString();
        this.data = in.readParcelable(DataModel.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so its name and
     * type must stay as they are.
     */
    public static final Creator<SearchResponseModel> CREATOR = new Creator<SearchResponseModel>() {
        @Override
        public SearchResponseModel createFromParcel(Parcel source) {
            return new SearchResponseModel(source);
        }

        @Override
        public SearchResponseModel[] newArray(int size) {
            return new SearchResponseModel[size];
        }
    };

    /**
     * Payload of the reply: one ResultsModel plus a list of EntityModel groups.
     */
    public static class DataModel implements Parcelable {

        public ResultsModel results;
        public List<EntityModel> entity;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.results, flags);
            // writeList stores a type marker with each element, so reading it back needs
            // EntityModel's class loader rather than a CREATOR.
            dest.writeList(this.entity);
        }

        public DataModel() {
        }

        protected DataModel(Parcel in) {
            this.results = in.readParcelable(ResultsModel.class.getClassLoader());
            // The list is created first because readList only appends into an existing list, so a
            // read-back entity is always an ArrayList.
            this.entity = new ArrayList<EntityModel>();
            in.readList(this.entity, EntityModel.class.getClassLoader());
        }

        public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel source) {
                return new DataModel(source);
            }

            @Override
            public DataModel[] newArray(int size) {
                return new DataModel[size];
            }
        };
    }

    /**
     * A titled group of result items with totals and a more_page value. Its parcel layout matches
     * ResultsModel, except that more_page takes the place of next_page.
     */
    public static class EntityModel implements Parcelable {

        public int total;
        public int page_total;
        public String type;
        public String title;
        public String more_page;
        public double cost_time;
        public List<ItemsModel> items;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is type, title, total, page_total, cost_time, more_page, items,
            // which is not the declaration order. The constructor follows this write order, not
            // the declarations.
            dest.writeString(this.type);
            dest.writeString(this.title);
            dest.writeInt(this.total);
            dest.writeInt(this.page_total);
            dest.writeDouble(this.cost_time);
            dest.writeString(this.more_page);
            dest.writeList(this.items);
        }

        public EntityModel() {
        }

        protected EntityModel(Parcel in) {
            this.type = in.readString();
            this.title = in.readString();
            this.total = in.readInt();
            this.page_total = in.readInt();
            this.cost_time = in.readDouble();
            this.more_page = in.readString();
            this.items = new ArrayList<ItemsModel>();
            in.readList(this.items, ItemsModel.class.getClassLoader());
        }

        public static final Creator<EntityModel> CREATOR = new Creator<EntityModel>() {
            @Override
            public EntityModel createFromParcel(Parcel source) {
                return new EntityModel(source);
            }

            @Override
            public EntityModel[] newArray(int size) {
                return new EntityModel[size];
            }
        };
    }

    /**
     * Main result block, with the same parcel layout as EntityModel and next_page where
     * EntityModel has more_page.
     */
    public static class ResultsModel implements Parcelable {

        public int total;
        public int page_total;
        public String type;
        public String title;
        public String next_page;
        public double cost_time;
        public List<ItemsModel> items;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.title);
            dest.writeInt(this.total);
            dest.writeInt(this.page_total);
            dest.writeDouble(this.cost_time);
            dest.writeString(this.next_page);
            dest.writeList(this.items);
        }

        public ResultsModel() {
        }

        protected ResultsModel(Parcel in) {
            this.type = in.readString();
            this.title = in.readString();
            this.total = in.readInt();
            this.page_total = in.readInt();
            this.cost_time = in.readDouble();
            this.next_page = in.readString();
            this.items = new ArrayList<ItemsModel>();
            in.readList(this.items, ItemsModel.class.getClassLoader());
        }

        public static final Creator<ResultsModel> CREATOR = new Creator<ResultsModel>() {
            @Override
            public ResultsModel createFromParcel(Parcel source) {
                return new ResultsModel(source);
            }

            @Override
            public ResultsModel[] newArray(int size) {
                return new ResultsModel[size];
            }
        };
    }

    /**
     * One search hit, used in the item lists of both ResultsModel and EntityModel.
     */
    public static class ItemsModel implements Parcelable {

        public int id;
        public String scheme;
        public String title;
        public String name;
        public String type;
        public long timestamp;
        public String thumb;
        public String role;
        public String logo;
        public int channel_id;
        public String pendant;
        public int hot;
        public String description;
        /**
         * Nested display data, parceled through its own Parcelable implementation.
         */
        public OnePageModel disp_data;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.scheme);
            dest.writeString(this.title);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeLong(this.timestamp);
            dest.writeString(this.thumb);
            dest.writeString(this.role);
            dest.writeString(this.logo);
            // The fields go pendant, hot, then channel_id, unlike the declarations, and the
            // constructor reads them in that same order. Swapping hot and channel_id on only one
            // side would exchange their values without any error, since both are ints.
            dest.writeString(this.pendant);
            dest.writeInt(this.hot);
            dest.writeInt(this.channel_id);
            dest.writeString(this.description);
            dest.writeParcelable(this.disp_data, flags);
        }

        public ItemsModel() {
        }

        protected ItemsModel(Parcel in) {
            this.id = in.readInt();
            this.scheme = in.readString();
            this.title = in.readString();
            this.name = in.readString();
            this.type = in.readString();
            this.timestamp = in.readLong();
            this.thumb = in.readString();
            this.role = in.readString();
            this.logo = in.readString();
            this.pendant = in.readString();
            this.hot = in.readInt();
            this.channel_id = in.readInt();
            this.description = in.readString();
            // Read last because it was written last. It needs OnePageModel's class loader because
            // writeParcelable stored its class name.
            this.disp_data = in.readParcelable(OnePageModel.class.getClassLoader());
        }

        public static final Creator<ItemsModel> CREATOR = new Creator<ItemsModel>() {
            @Override
            public ItemsModel createFromParcel(Parcel source) {
                return new ItemsModel(source);
            }

            @Override
            public ItemsModel[] newArray(int size) {
                return new ItemsModel[size];
            }
        };
    }
}
