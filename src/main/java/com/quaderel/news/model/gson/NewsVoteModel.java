/*
 * Holds a vote attached to a news item, with its participation summary and its options, and moves
 * the whole tree through Android Parcels. The outer model writes its three strings, then the
 * participation object with its class name, then the options as a typed list. Each nested type
 * writes its own fields in a fixed order that its Parcel constructor reads back in the same order.
 * The public no-argument constructors let the tree be filled field by field, while each CREATOR
 * rebuilds it from a Parcel.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewsVoteModel implements Parcelable {
    public String id;
    public String status;
    public String style;
    public NewsVoteParticipationModel participation_info;
    public List<NewsVoteOptionModel> option_info;

    public NewsVoteModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeString(this.style);
        // writeParcelable records the class name before the contents, so a null participation_info
        // is written as null and comes back as null through readParcelable with the matching class
        // loader.
        dest.writeParcelable(this.participation_info, flags);
        // writeTypedList writes the size, or -1 for null, then each element's fields without class
        // names, so the reader must name the element type itself, which the constructor does
        // through NewsVoteOptionModel.CREATOR.
        dest.writeTypedList(this.option_info);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; moving a read or a write on only
     * one side shifts every later value into the wrong field.
     */
    protected NewsVoteModel(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        this.style = in.readString();
        this.participation_info = in.readParcelable(NewsVoteParticipationModel.class.getClassLoader());
        this.option_info = in.createTypedArrayList(NewsVoteOptionModel.CREATOR);
    }

    /**
     * The framework finds this static field by name to rebuild instances; newArray lets it
     * allocate typed arrays of this model.
     */
    public static final Creator<NewsVoteModel> CREATOR = new Creator<NewsVoteModel>() {
        @Override
        public NewsVoteModel createFromParcel(Parcel source) {
            return new NewsVoteModel(source);
        }

        @Override
        public NewsVoteModel[] newArray(int size) {
            return new NewsVoteModel[size];
        }
    };

    public static class NewsVoteOptionModel implements Parcelable {
        public String option;

        public String image;
        public String is_select;
        public String id;
        public String button_color;
        public long count;
        public float score;
        public int selected_score;
        public List<Integer> count_list;

        public NewsVoteOptionModel(){}
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.option);
            dest.writeString(this.image);
            dest.writeString(this.is_select);
            dest.writeString(this.id);
            dest.writeString(this.button_color);
            dest.writeLong(this.count);
            dest.writeFloat(this.score);
            dest.writeInt(this.selected_score);
            // writeList tags each Integer with its type; a null count_list is written as -1 and is
            // read back as an empty list, not null.
            dest.writeList(this.count_list);
        }

        protected NewsVoteOptionModel(Parcel in) {
            this.option = in.readString();
            this.image = in.readString();
            this.is_select = in.readString();
            this.id = in.readString();
            this.button_color = in.readString();
            this.count = in.readLong();
            this.score = in.readFloat();
            this.selected_score = in.readInt();
            // The list is created first because readList fills a list the caller supplies rather
            // than returning a new one.
            this.count_list = new ArrayList<Integer>();
            in.readList(this.count_list, Integer.class.getClassLoader());
        }

        public static final Creator<NewsVoteOptionModel> CREATOR = new Creator<NewsVoteOptionModel>() {
            @Override
            public NewsVoteOptionModel createFromParcel(Parcel source) {
                return new NewsVoteOptionModel(source);
            }

            @Override
            public NewsVoteOptionModel[] newArray(int size) {
                return new NewsVoteOptionModel[size];
            }
        };
    }

    public static class NewsVoteParticipationModel implements Parcelable {
        public int count;
        public String count_desc;
        public List<String> count_list;

        public NewsVoteParticipationModel(){}
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.count);
            dest.writeString(this.count_desc);
            // writeStringList pairs with createStringArrayList in the constructor, which gives
            // back null for a null list and a new ArrayList otherwise.
            dest.writeStringList(this.count_list);
        }

        protected NewsVoteParticipationModel(Parcel in) {
            this.count = in.readInt();
            this.count_desc = in.readString();
            this.count_list = in.createStringArrayList();
        }

        public static final Creator<NewsVoteParticipationModel> CREATOR = new Creator<NewsVoteParticipationModel>() {
            @Override
            public NewsVoteParticipationModel createFromParcel(Parcel source) {
                return new NewsVoteParticipationModel(source);
            }

            @Override
            public NewsVoteParticipationModel[] newArray(int size) {
                return new NewsVoteParticipationModel[size];
            }
        };
    }
}
