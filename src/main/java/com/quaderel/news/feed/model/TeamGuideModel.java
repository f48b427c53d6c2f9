/*
 * Holds the parsed response for the team-following guide: a result code and message wrapping a
 * DataModel, whose list of ListModel groups each holds ItemsModel entries. Every level implements
 * Parcelable, so the whole tree can be written to a Parcel and rebuilt from it. At each level,
 * writeToParcel writes fields in exactly the order its Parcel constructor reads them. ItemsModel
 * also converts an entry into a FollowedChannelModel. It defines equality and hashing by type and
 * id, so collection lookups match items on those two fields.
 */
package com.quaderel.news.feed.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quaderel.news.model.FollowedChannelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用户看球标签
 */
public class TeamGuideModel implements Parcelable {
    public int code;
    public String message;
    public DataModel data;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeParcelable(this.data, flags);
    }

    public TeamGuideModel() {
    }

    /**
     * Reads code, then message, then data, in the same order writeToParcel writes them; reordering
     * either side would put values into the wrong fields. readParcelable needs DataModel's class
     * loader because writeParcelable records the concrete class.
     */
    protected TeamGuideModel(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.data = in.readParcelable(DataModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TeamGuideModel> CREATOR = new Parcelable.Creator<TeamGuideModel>() {
        @Override
        public TeamGuideModel createFromParcel(Parcel source) {
            return new TeamGuideModel(source);
        }

        @Override
        public TeamGuideModel[] newArray(int size) {
            return new TeamGuideModel[size];
        }
    };
    public static class DataModel implements Parcelable{
        public boolean person_is_open;
        public List<ListModel> list;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is stored as one byte, 1 for true and 0 for false; the constructor turns
            // any non-zero byte back into true.
            dest.writeByte(this.person_is_open ? (byte) 1 : (byte) 0);
            dest.writeList(this.list);
        }

        public DataModel() {
        }

        protected DataModel(Parcel in) {
            this.person_is_open = in.readByte() != 0;
            // The list is allocated before readList fills it, so an unparceled DataModel never has
            // a null list.
            this.list = new ArrayList<ListModel>();
            in.readList(this.list, ListModel.class.getClassLoader());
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

    public static class ListModel implements Parcelable{
        public String title;
        // type is not written to the parcel
        public int type;
        public List<ItemsModel> items;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeList(this.items);
        }

        public ListModel() {
        }

        protected ListModel(Parcel in) {
            // Reads title, then items, matching writeToParcel; type is not restored, so after
            // unparceling it keeps its default of 0.
            this.title = in.readString();
            this.items = new ArrayList<ItemsModel>();
            in.readList(this.items, ItemsModel.class.getClassLoader());
        }

        public static final Parcelable.Creator<ListModel> CREATOR = new Parcelable.Creator<ListModel>() {
            @Override
            public ListModel createFromParcel(Parcel source) {
                return new ListModel(source);
            }

            @Override
            public ListModel[] newArray(int size) {
                return new ListModel[size];
            }
        };
    }

    public static class ItemsModel implements Parcelable{
        public boolean selected;// true 为选中 false 为未选中
        public String name; //名称
        public String avatar;
        public String type;
        public String id;
        public String sd_id;
        public String encode_sd_id;
        public int sort;



        /**
         * 本地转模型
         * @param id 排序值
         */
        public FollowedChannelModel parse(long id){
            // id becomes the channel id and encode_sd_id becomes the model id, each parsed as an
            // int; type, avatar and name are copied, and the argument becomes the sort value. A
            // value that is null or not an int, such as "abc", throws inside its own try block.
            // The exception is logged and only that field is left unset, so the rest is still
            // copied; "42" gives channel id 42.
            FollowedChannelModel followedChannelModel=new FollowedChannelModel();
            try {
                followedChannelModel.setChannel_id(Integer.parseInt(this.id));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                followedChannelModel.setId(Integer.parseInt(this.encode_sd_id));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            followedChannelModel.setType(this.type);
            followedChannelModel.setThumb(this.avatar);
            followedChannelModel.name = this.name;
            followedChannelModel.setSort(id);
            return followedChannelModel;
        }

        public ItemsModel(String id) {
            this.id = id;
        }

        public ItemsModel() {
        }

        @Override
        public boolean equals(Object obj) {
            // Two items are equal only when this one has a non-empty type and id and the other has
            // the same type and id. An item with an empty type or id is never equal to anything.
            // For example, type "team" and id "7" on both sides give true.
            if (!(obj instanceof ItemsModel)) {
                return false;
            } else {
                if((!TextUtils.isEmpty(this.type)&&!TextUtils.isEmpty(this.id))){
                    ItemsModel other=(ItemsModel) obj;
                    // A null other.type or other.id simply gives false, since String.equals(null) is
                    // false.
                    return this.type.equals(other.type)&&this.id.equals(other.id);
                }else{
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal items share a hash. A null
            // field counts as 0: null type and id "7" give 31*0 + "7".hashCode().
            int result = this.type != null ? this.type.hashCode() : 0;
            result = 31 * result + (this.id != null ? this.id.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes eight fields in a fixed order, the strings first and then sort and selected
            // (as a byte). The Parcel constructor below must read them in this same order.
            dest.writeString(this.id);
            dest.writeString(this.sd_id);
            dest.writeString(this.encode_sd_id);
            dest.writeString(this.name);
            dest.writeString(this.avatar);
            dest.writeString(this.type);
            dest.writeInt(this.sort);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        protected ItemsModel(Parcel in) {
            this.id = in.readString();
            this.sd_id = in.readString();
            this.encode_sd_id = in.readString();
            this.name = in.readString();
            this.avatar = in.readString();
            this.type = in.readString();
            this.sort = in.readInt();
            this.selected = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ItemsModel> CREATOR = new Parcelable.Creator<ItemsModel>() {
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
