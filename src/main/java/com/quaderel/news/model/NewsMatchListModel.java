/*
 * Holds a match news list response as nested field objects that Android can flatten into a Parcel
 * and rebuild. The root carries errno and a DataModel. That DataModel carries an exposed match
 * section, a list of MatchEntity items and a timestamp. The exposed section gathers match info,
 * events, chat room, cheer, tips, articles, a gif article and a report. Every type writes its
 * fields in writeToParcel and reads them back in the same order in its Parcel constructor, so
 * adding, removing or reordering a field means editing both in step. Five section types share
 * NewsMatchComparable so they can be ordered together by index, and several types define value
 * equality with their own rules for null and empty strings.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

/**
 * Root of the parcelable tree: an instance is flattened as errno followed by data, and a null data
 * is written and read back as null by writeParcelable and readParcelable.
 */
public class NewsMatchListModel implements Parcelable {
    /**
     * Integer status carried unchanged through the parcel; nothing in this class interprets its
     * value.
     */
    public int errno;
    public DataModel data;

    public NewsMatchListModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the flattened form holds no file descriptors or other special objects;
        // the nested types that override this do the same.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire layout: errno, then data. The Parcel constructor reads in the
        // same order, and swapping either side would make readInt consume the wrong bytes.
        dest.writeInt(this.errno);
        // writeParcelable also records the concrete class name, which readParcelable later
        // resolves with the given class loader to find that class's CREATOR.
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Rebuilds an instance by reading back exactly what writeToParcel wrote, in the same order; it
     * is reached through CREATOR.
     */
    protected NewsMatchListModel(Parcel in) {
        this.errno = in.readInt();
        // The DataModel class loader is needed so the class name stored by writeParcelable can be
        // resolved to DataModel and its CREATOR.
        this.data = in.readParcelable(DataModel.class.getClassLoader());
    }

    /**
     * Android looks up this public static field named CREATOR when unparcelling; readParcelable on
     * this type fails with an exception without it.
     */
    public static final Creator<NewsMatchListModel> CREATOR = new Creator<NewsMatchListModel>() {
        @Override
        public NewsMatchListModel createFromParcel(Parcel source) {
            return new NewsMatchListModel(source);
        }

        @Override
        public NewsMatchListModel[] newArray(int size) {
            // Supplies typed arrays for Parcel methods that build arrays of this type; the
            // elements start as null.
            return new NewsMatchListModel[size];
        }
    };

    /**
     * Payload of the response, flattened in this order: the exposed match section, then the list
     * of matches, then a timestamp.
     */
    public static class DataModel implements Parcelable {
        public ExposedMatchModel exposed_match; //暴露的视图
        /**
         * Null is kept as null across the parcel, because writeTypedList writes a -1 length for a
         * null list and createTypedArrayList then returns null.
         */
        public List<MatchEntity> match_list;
        public long timestamp;

        public DataModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.exposed_match, flags);
            // writeTypedList stores no class names, so each element is rebuilt by
            // MatchEntity.CREATOR; a subclass instance placed here comes back as whatever that
            // creator builds.
            dest.writeTypedList(this.match_list);
            dest.writeLong(this.timestamp);
        }

        protected DataModel(Parcel in) {
            this.exposed_match = in.readParcelable(ExposedMatchModel.class.getClassLoader());
            this.match_list = in.createTypedArrayList(MatchEntity.CREATOR);
            this.timestamp = in.readLong();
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

        //暴露视图区域
        public static class ExposedMatchModel implements Parcelable {
            public int is_team_A; //1 是
            /**
             * Kept as a String rather than a flag; it is parcelled as is and nothing here parses
             * it.
             */
            public String is_over;
            public String title; //头部标题
            public String hometeam_id; //球队A id
            /**
             * Declared as NewsMatchEntity, the MatchEntity subclass further down that adds news
             * fields; it is written with writeParcelable so that class's own CREATOR rebuilds it.
             */
            public NewsMatchEntity match_info;
            public MatchEventModel match_event;
            /**
             * Entries of MatchEntity's nested event type, kept apart from match_event;
             * createTypedArrayList rebuilds them with MatchEntity.MatchEventsModel.CREATOR.
             */
            public List<MatchEntity.MatchEventsModel> events;
            public ChatRoomStateModel chatroom_info;
            public CheerInfoModel cheer_info;
            public TipsModel tips;
            public ArticleInfoModel article_info;
            public NewsMatchGifModel gif_article;
            public MatchReportModel match_report;

            public long timestamp;
            public long match_version;

            public ExposedMatchModel() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Fifteen fields go out in declaration order, and the Parcel constructor must read
                // the same fifteen in the same order. Parcel stores no field names, so a single
                // mismatch shifts every later read.
                dest.writeInt(this.is_team_A);
                dest.writeString(this.is_over);
                dest.writeString(this.title);
                dest.writeString(this.hometeam_id);
                dest.writeParcelable(this.match_info, flags);
                dest.writeParcelable(this.match_event, flags);
                dest.writeTypedList(this.events);
                dest.writeParcelable(this.chatroom_info, flags);
                dest.writeParcelable(this.cheer_info, flags);
                dest.writeParcelable(this.tips, flags);
                dest.writeParcelable(this.article_info, flags);
                dest.writeParcelable(this.gif_article, flags);
                dest.writeParcelable(this.match_report, flags);
                dest.writeLong(this.timestamp);
                dest.writeLong(this.match_version);
            }

            /**
             * Mirror of writeToParcel. Each readParcelable names the class loader of the field's
             * declared type so the class name stored with the value can be resolved.
             */
            protected ExposedMatchModel(Parcel in) {
                this.is_team_A = in.readInt();
                this.is_over = in.readString();
                this.title = in.readString();
                this.hometeam_id = in.readString();
                this.match_info = in.readParcelable(NewsMatchEntity.class.getClassLoader());
                this.match_event = in.readParcelable(MatchEventModel.class.getClassLoader());
                this.events = in.createTypedArrayList(MatchEntity.MatchEventsModel.CREATOR);
                this.chatroom_info = in.readParcelable(ChatRoomStateModel.class.getClassLoader());
                this.cheer_info = in.readParcelable(CheerInfoModel.class.getClassLoader());
                this.tips = in.readParcelable(TipsModel.class.getClassLoader());
                this.article_info = in.readParcelable(ArticleInfoModel.class.getClassLoader());
                this.gif_article = in.readParcelable(NewsMatchGifModel.class.getClassLoader());
                this.match_report = in.readParcelable(MatchReportModel.class.getClassLoader());
                this.timestamp = in.readLong();
                this.match_version = in.readLong();
            }

            public static final Creator<ExposedMatchModel> CREATOR = new Creator<ExposedMatchModel>() {
                @Override
                public ExposedMatchModel createFromParcel(Parcel source) {
                    return new ExposedMatchModel(source);
                }

                @Override
                public ExposedMatchModel[] newArray(int size) {
                    return new ExposedMatchModel[size];
                }
            };

            /**
             * Report section holding an ordering index, a title and a list of news items; it sorts
             * against the other NewsMatchComparable sections by index.
             */
            public static class MatchReportModel implements Parcelable, NewsMatchComparable, Comparable<NewsMatchComparable> {
                public int index;
                public String title;
                /**
                 * Entries are rebuilt with NewsMatchGsonModel.CREATOR, so items written here come
                 * back as NewsMatchGsonModel.
                 */
                public List<NewsMatchGsonModel> list;

                public MatchReportModel() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.index);
                    dest.writeString(this.title);
                    dest.writeTypedList(this.list);
                }

                protected MatchReportModel(Parcel in) {
                    this.index = in.readInt();
                    this.title = in.readString();
                    this.list = in.createTypedArrayList(NewsMatchGsonModel.CREATOR);
                }

                public static final Creator<MatchReportModel> CREATOR = new Creator<MatchReportModel>() {
                    @Override
                    public MatchReportModel createFromParcel(Parcel source) {
                        return new MatchReportModel(source);
                    }

                    @Override
                    public MatchReportModel[] newArray(int size) {
                        return new MatchReportModel[size];
                    }
                };

                /**
                 * Exposes the index field as the shared sort key of NewsMatchComparable.
                 */
                @Override
                public int index() {
                    return index;
                }

                /**
                 * Orders by index alone: a larger index sorts later, and equal indexes compare as
                 * 0 even across different section types. Using > and < rather than subtraction
                 * keeps the sign right at the extremes. For example, Integer.MIN_VALUE against 1
                 * gives -1, while MIN_VALUE - 1 would overflow to a positive number.
                 */
                @Override
                public int compareTo(@NonNull NewsMatchComparable o) {
                    if (this.index() > o.index()) {
                        return 1;
                    } else if (this.index() < o.index()) {
                        return -1;
                    }
                    return 0;
                }
            }

            /**
             * Tips section holding an ordering index, a title, an optional more link and a list of
             * news items.
             */
            public static class TipsModel implements Parcelable, NewsMatchComparable, Comparable<NewsMatchComparable> {
                public int index;
                public String title;
                /**
                 * Nested link object; a null value survives the parcel as null.
                 */
                public MoreModel more;
                public List<NewsMatchGsonModel> list;

                public TipsModel() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.index);
                    dest.writeString(this.title);
                    dest.writeParcelable(this.more, flags);
                    dest.writeTypedList(this.list);
                }

                /**
                 * Reads index, title, more and then list, matching the write order; more is
                 * resolved with MoreModel's class loader.
                 */
                protected TipsModel(Parcel in) {
                    this.index = in.readInt();
                    this.title = in.readString();
                    this.more = in.readParcelable(MoreModel.class.getClassLoader());
                    this.list = in.createTypedArrayList(NewsMatchGsonModel.CREATOR);
                }

                public static final Creator<TipsModel> CREATOR = new Creator<TipsModel>() {
                    @Override
                    public TipsModel createFromParcel(Parcel source) {
                        return new TipsModel(source);
                    }

                    @Override
                    public TipsModel[] newArray(int size) {
                        return new TipsModel[size];
                    }
                };

                /**
                 * Title and url pair for the tips section's more link, parcelled as two strings in
                 * that order.
                 */
                public static class MoreModel implements Parcelable {
                    public String title;
                    public String url;

                    public MoreModel() {
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(this.title);
                        dest.writeString(this.url);
                    }

                    protected MoreModel(Parcel in) {
                        this.title = in.readString();
                        this.url = in.readString();
                    }

                    public static final Creator<MoreModel> CREATOR = new Creator<MoreModel>() {
                        @Override
                        public MoreModel createFromParcel(Parcel source) {
                            return new MoreModel(source);
                        }

                        @Override
                        public MoreModel[] newArray(int size) {
                            return new MoreModel[size];
                        }
                    };
                }

                @Override
                public int index() {
                    return index;
                }

                /**
                 * Same index ordering as the other sections: tips at index 2 sorts before a report
                 * at index 5.
                 */
                @Override
                public int compareTo(@NonNull NewsMatchComparable o) {
                    if (this.index() > o.index()) {
                        return 1;
                    } else if (this.index() < o.index()) {
                        return -1;
                    }
                    return 0;
                }
            }

            /**
             * Article section with an ordering index and a list of news items, but no title.
             */
            public static class ArticleInfoModel implements Parcelable, NewsMatchComparable, Comparable<NewsMatchComparable> {
                public int index;
                public List<NewsMatchGsonModel> list;

                public ArticleInfoModel() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.index);
                    dest.writeTypedList(this.list);
                }

                protected ArticleInfoModel(Parcel in) {
                    this.index = in.readInt();
                    this.list = in.createTypedArrayList(NewsMatchGsonModel.CREATOR);
                }

                public static final Creator<ArticleInfoModel> CREATOR = new Creator<ArticleInfoModel>() {
                    @Override
                    public ArticleInfoModel createFromParcel(Parcel source) {
                        return new ArticleInfoModel(source);
                    }

                    @Override
                    public ArticleInfoModel[] newArray(int size) {
                        return new ArticleInfoModel[size];
                    }
                };

                @Override
                public int index() {
                    return index;
                }

                /**
                 * Same ordering rule as the other sections; for example, index 4 against index 4
                 * returns 0.
                 */
                @Override
                public int compareTo(@NonNull NewsMatchComparable o) {
                    if (this.index() > o.index()) {
                        return 1;
                    } else if (this.index() < o.index()) {
                        return -1;
                    }
                    return 0;
                }
            }

            //助威
            public static class CheerInfoModel implements Parcelable {

                public int popularity;
                public String slogan;
                public String image; //球队logo
                public String fan_name; //拥护者信息

                /**
                 * writeStringList and createStringArrayList keep the order of entries and turn a
                 * null list back into null.
                 */
                public List<String> emoji;

                public CheerInfoModel() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.popularity);
                    dest.writeString(this.slogan);
                    dest.writeString(this.image);
                    dest.writeString(this.fan_name);
                    dest.writeStringList(this.emoji);
                }

                /**
                 * createStringArrayList returns null when a null list was written, so emoji may be
                 * null after unparcelling.
                 */
                protected CheerInfoModel(Parcel in) {
                    this.popularity = in.readInt();
                    this.slogan = in.readString();
                    this.image = in.readString();
                    this.fan_name = in.readString();
                    this.emoji = in.createStringArrayList();
                }

                public static final Creator<CheerInfoModel> CREATOR = new Creator<CheerInfoModel>() {
                    @Override
                    public CheerInfoModel createFromParcel(Parcel source) {
                        return new CheerInfoModel(source);
                    }

                    @Override
                    public CheerInfoModel[] newArray(int size) {
                        return new CheerInfoModel[size];
                    }
                };

            }

            /**
             * Match event section holding an index, a schema, a title, two time strings and
             * per-minute event groups. Of the five sortable sections, it is the only one that also
             * defines value equality.
             */
            public static class MatchEventModel implements Parcelable, NewsMatchComparable, Comparable<NewsMatchComparable> {
                public int index;
                public String schema;
                public String title;
                public String playingTime; //比赛时间
                public String startTime;
                public List<EventListModel> list;

                public MatchEventModel() {
                }

                @Override
                public int index() {
                    return index;
                }

                @Override
                public int compareTo(@NonNull NewsMatchComparable o) {
                    if (this.index() > o.index()) {
                        return 1;
                    } else if (this.index() < o.index()) {
                        return -1;
                    }
                    return 0;
                }

                /**
                 * Two instances match when all of these hold: they share an index; this schema is
                 * non-empty and equal to the other's; this list is non-null and non-empty; the
                 * other list is non-null; and every entry of the other list is found in this list
                 * through EventListModel.equals. Example: index 1, schema "s", list [g1, g2]
                 * against index 1, schema "s", list [g1] returns true, since g1 is contained.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (!(obj instanceof MatchEventModel)) {
                        return false;
                    }
                    MatchEventModel b = (MatchEventModel) obj;
                    if (this.index != b.index) {
                        return false;
                    }
                    // TextUtils.isEmpty is true for both null and "", so this check also keeps
                    // schema.equals below from running on null; an empty schema here makes equals
                    // return false whatever obj is.
                    if (TextUtils.isEmpty(this.schema)) {
                        return false;
                    }
                    if (!this.schema.equals(b.schema)) {
                        return false;
                    }
                    // An empty other list passes this guard, and containsAll of an empty list is
                    // true, so such an argument matches as long as the earlier fields do.
                    if (this.list == null || this.list.isEmpty() || b.list == null) {
                        return false;
                    }
                    if (!this.list.containsAll(b.list)) {
                        return false;
                    }
                    return true;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.index);
                    dest.writeString(this.schema);
                    dest.writeString(this.title);
                    dest.writeString(this.playingTime);
                    dest.writeString(this.startTime);
                    dest.writeTypedList(this.list);
                }

                protected MatchEventModel(Parcel in) {
                    this.index = in.readInt();
                    this.schema = in.readString();
                    this.title = in.readString();
                    this.playingTime = in.readString();
                    this.startTime = in.readString();
                    this.list = in.createTypedArrayList(EventListModel.CREATOR);
                }

                public static final Creator<MatchEventModel> CREATOR = new Creator<MatchEventModel>() {
                    @Override
                    public MatchEventModel createFromParcel(Parcel source) {
                        return new MatchEventModel(source);
                    }

                    @Override
                    public MatchEventModel[] newArray(int size) {
                        return new MatchEventModel[size];
                    }
                };

                /**
                 * One group of events for a minute and team, with the events themselves held in
                 * event_list.
                 */
                public static class EventListModel implements Parcelable {
                    public String minute;
                    public String minute_extra;
                    public String team_name; //主队名字
                    public List<EventModel> event_list;

                    public EventListModel() {
                    }


                    /**
                     * Equality needs minute, minute_extra and team_name non-empty on this side and
                     * equal to the other's. Then event_list here must be non-empty and contain
                     * every EventModel of the other's non-null list. A null string on the other
                     * side only fails String.equals, which returns false rather than throwing.
                     */
                    @Override
                    public boolean equals(Object obj) {
                        if (!(obj instanceof EventListModel)) {
                            return false;
                        }
                        EventListModel b = (EventListModel) obj;
                        if (TextUtils.isEmpty(this.minute)) {
                            return false;
                        }
                        if (!this.minute.equals(b.minute)) {
                            return false;
                        }
                        // minute_extra must be non-empty too, so a group whose minute_extra is
                        // null or "" equals nothing, even with a matching minute and team.
                        if (TextUtils.isEmpty(this.minute_extra)) {
                            return false;
                        }
                        if (!this.minute_extra.equals(b.minute_extra)) {
                            return false;
                        }
                        if (TextUtils.isEmpty(this.team_name)) {
                            return false;
                        }
                        if (!this.team_name.equals(b.team_name)) {
                            return false;
                        }
                        if (this.event_list == null || this.event_list.isEmpty() || b.event_list == null) {
                            return false;
                        }
                        if (!this.event_list.containsAll(b.event_list)) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Three strings go out first, then the typed list; the Parcel constructor
                        // reads them back in the same order.
                        dest.writeString(this.minute);
                        dest.writeString(this.minute_extra);
                        dest.writeString(this.team_name);
                        dest.writeTypedList(this.event_list);
                    }

                    protected EventListModel(Parcel in) {
                        this.minute = in.readString();
                        this.minute_extra = in.readString();
                        this.team_name = in.readString();
                        this.event_list = in.createTypedArrayList(EventModel.CREATOR);
                    }

                    public static final Creator<EventListModel> CREATOR = new Creator<EventListModel>() {
                        @Override
                        public EventListModel createFromParcel(Parcel source) {
                            return new EventListModel(source);
                        }

                        @Override
                        public EventListModel[] newArray(int size) {
                            return new EventListModel[size];
                        }
                    };

                    /**
                     * A single event entry made of four strings; its equals drives the containsAll
                     * check in EventListModel.
                     */
                    public static class EventModel implements Parcelable {
                        public String id;
                        public String code;
                        public String person_name;
                        public String logo;


                        public EventModel() {
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {
                            dest.writeString(this.id);
                            dest.writeString(this.code);
                            dest.writeString(this.person_name);
                            dest.writeString(this.logo);
                        }

                        protected EventModel(Parcel in) {
                            this.id = in.readString();
                            this.code = in.readString();
                            this.person_name = in.readString();
                            this.logo = in.readString();
                        }

                        /**
                         * All four fields must be non-empty on this side; the other's fields are
                         * then compared with String.equals, which returns false for null. Example:
                         * id "7", code "g", person_name "p" and logo "" returns false before any
                         * comparison, because logo is empty.
                         */
                        @Override
                        public boolean equals(Object obj) {
                            if (!(obj instanceof EventModel)) {
                                return false;
                            }
                            EventModel b = (EventModel) obj;

                            if (TextUtils.isEmpty(this.id)) {
                                return false;
                            }
                            if (TextUtils.isEmpty(this.code)) {
                                return false;
                            }
                            if (TextUtils.isEmpty(this.person_name)) {
                                return false;
                            }
                            if (TextUtils.isEmpty(this.logo)) {
                                return false;
                            }
                            return this.id.equals(b.id)
                                    && this.code.equals(b.code)
                                    && this.person_name.equals(b.person_name)
                                    && this.logo.equals(b.logo);
                        }

                        public static final Creator<EventModel> CREATOR = new Creator<EventModel>() {
                            @Override
                            public EventModel createFromParcel(Parcel source) {
                                return new EventModel(source);
                            }

                            @Override
                            public EventModel[] newArray(int size) {
                                return new EventModel[size];
                            }
                        };
                    }
                }
            }
        }

    }

    /**
     * Title and value pair that PreviewModel uses for winRatio and rank_agg.
     */
    public static class KVModel implements Parcelable {
        public String title;
        public String value;


        public KVModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.value);
        }

        protected KVModel(Parcel in) {
            this.title = in.readString();
            this.value = in.readString();
        }

        /**
         * Emptiness is checked on both sides: all four strings must be non-empty before title and
         * value are compared. Example: two KVModels that each have title "Rank" and value "" are
         * not equal, since this value check fails first.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof KVModel)) {
                return false;
            }
            KVModel b = (KVModel) obj;
            if (TextUtils.isEmpty(this.title)) {
                return false;
            }
            if (TextUtils.isEmpty(this.value)) {
                return false;
            }
            if (TextUtils.isEmpty(b.title)) {
                return false;
            }
            if (TextUtils.isEmpty(b.value)) {
                return false;
            }
            return this.title.equals(b.title)
                    && this.value.equals(b.value);

        }

        public static final Parcelable.Creator<KVModel> CREATOR = new Parcelable.Creator<KVModel>() {
            @Override
            public KVModel createFromParcel(Parcel source) {
                return new KVModel(source);
            }

            @Override
            public KVModel[] newArray(int size) {
                return new KVModel[size];
            }
        };
    }

    /**
     * MatchEntity with news fields added; the parent's fields come first in the parcel and these
     * five follow.
     */
    public static class NewsMatchEntity extends MatchEntity {
        public String newsTitle;
        public String userCount;
        /**
         * Entries are rebuilt with RedirectModel.CREATOR when read back.
         */
        public List<RedirectModel> ext_info;
        public PreviewModel preview_box;

        //判断是否为主页面多实体布局,主页面特殊处理
        public boolean isHome;

        public NewsMatchEntity() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // super.writeToParcel must run first, because the Parcel constructor calls super(in)
            // first and then reads these fields from where the parent's data ends.
            super.writeToParcel(dest, flags);
            dest.writeString(this.newsTitle);
            dest.writeString(this.userCount);
            dest.writeTypedList(this.ext_info);
            dest.writeParcelable(this.preview_box, flags);
            dest.writeByte(this.isHome ? (byte) 1 : (byte) 0);
        }

        /**
         * super(in) consumes MatchEntity's fields first; the five added fields are then read in
         * write order.
         */
        protected NewsMatchEntity(Parcel in) {
            super(in);
            this.newsTitle = in.readString();
            this.userCount = in.readString();
            this.ext_info = in.createTypedArrayList(RedirectModel.CREATOR);
            this.preview_box = in.readParcelable(PreviewModel.class.getClassLoader());
            // Any non-zero byte reads as true, which covers the 1 written for true.
            this.isHome = in.readByte() != 0;
        }

        /**
         * writeParcelable stores the runtime class name, so a NewsMatchEntity is rebuilt through
         * this CREATOR rather than MatchEntity's and keeps its extra fields.
         */
        public static final Creator<NewsMatchEntity> CREATOR = new Creator<NewsMatchEntity>() {
            @Override
            public NewsMatchEntity createFromParcel(Parcel source) {
                return new NewsMatchEntity(source);
            }

            @Override
            public NewsMatchEntity[] newArray(int size) {
                return new NewsMatchEntity[size];
            }
        };

    }

    /**
     * Preview data holding a logo string, a source string and two KVModel pairs; equals compares
     * all four fields one by one.
     */
    public static class PreviewModel implements Parcelable {
        public String hometeam_logo;
        public String tv_source;
        public KVModel winRatio;
        public KVModel rank_agg;


        public PreviewModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.hometeam_logo);
            dest.writeString(this.tv_source);
            // Nested pairs are written with flags 0. KVModel's writeToParcel does not read flags,
            // so the bytes written are the same either way.
            dest.writeParcelable(this.winRatio, 0);
            dest.writeParcelable(this.rank_agg, 0);
        }

        protected PreviewModel(Parcel in) {
            this.hometeam_logo = in.readString();
            this.tv_source = in.readString();
            this.winRatio = in.readParcelable(KVModel.class.getClassLoader());
            this.rank_agg = in.readParcelable(KVModel.class.getClassLoader());
        }

        /**
         * Each of the four fields must match, or the result is false. Two strings match when both
         * are null or empty, or when they are equal. For example, a null logo and an empty logo
         * match, while "a" and "b" do not.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PreviewModel)) {
                return false;
            }
            PreviewModel b = (PreviewModel) obj;

            if ((TextUtils.isEmpty(this.hometeam_logo) && TextUtils.isEmpty(b.hometeam_logo))
                    || (!TextUtils.isEmpty(this.hometeam_logo) && this.hometeam_logo.equals(b.hometeam_logo))
                    || (!TextUtils.isEmpty(b.hometeam_logo) && b.hometeam_logo.equals(this.hometeam_logo))) {
            } else {
                return false;
            }

            if ((TextUtils.isEmpty(this.tv_source) && TextUtils.isEmpty(b.tv_source))
                    || (!TextUtils.isEmpty(this.tv_source) && this.tv_source.equals(b.tv_source))
                    || (!TextUtils.isEmpty(b.tv_source) && b.tv_source.equals(this.tv_source))) {
            } else {
                return false;
            }

            // Two pairs match when both are null or when KVModel.equals holds. One null and one
            // set never match, because KVModel.equals returns false for a null argument. Two pairs
            // that each have an empty title also fail, so previews that are otherwise identical
            // but hold such a pair are unequal.
            if ((this.winRatio == null && b.winRatio == null)
                    || (this.winRatio != null && this.winRatio.equals(b.winRatio))
                    || (b.winRatio != null && b.winRatio.equals(this.winRatio))) {
            } else {
                return false;
            }

            if ((this.rank_agg == null && b.rank_agg == null)
                    || (this.rank_agg != null && this.rank_agg.equals(b.rank_agg))
                    || (b.rank_agg != null && b.rank_agg.equals(this.rank_agg))) {
            } else {
                return false;
            }

            return true;
        }

        public static final Parcelable.Creator<PreviewModel> CREATOR = new Parcelable.Creator<PreviewModel>() {
            @Override
            public PreviewModel createFromParcel(Parcel source) {
                return new PreviewModel(source);
            }

            @Override
            public PreviewModel[] newArray(int size) {
                return new PreviewModel[size];
            }
        };
    }

    /**
     * Left text plus an optional right text and scheme string. The one-argument constructor sets
     * only left and leaves right and rightScheme null, which the parcel carries as null strings.
     */
    public static class TitleModel implements Parcelable {

        public String left;
        public String right;
        public String rightScheme;

        public TitleModel(String left, String right, String rightScheme) {
            this.left = left;
            this.right = right;
            this.rightScheme = rightScheme;
        }

        public TitleModel(String title) {
            this.left = title;
        }

        public TitleModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.left);
            dest.writeString(this.right);
            dest.writeString(this.rightScheme);
        }

        /**
         * Reads the three strings back in write order; any that were null come back null.
         */
        protected TitleModel(Parcel in) {
            this.left = in.readString();
            this.right = in.readString();
            this.rightScheme = in.readString();
        }

        public static final Parcelable.Creator<TitleModel> CREATOR = new Parcelable.Creator<TitleModel>() {
            @Override
            public TitleModel createFromParcel(Parcel source) {
                return new TitleModel(source);
            }

            @Override
            public TitleModel[] newArray(int size) {
                return new TitleModel[size];
            }
        };
    }

    /**
     * Gif section holding an ordering index, a title and a single news item rather than a list.
     */
    public static class NewsMatchGifModel implements Parcelable, NewsMatchComparable, Comparable<NewsMatchComparable> {
        public int index;
        public String title;
        public NewsMatchGsonModel info;

        public NewsMatchGifModel() {
        }

        @Override
        public int index() {
            return index;
        }

        @Override
        public int compareTo(@NonNull NewsMatchComparable o) {
            if (this.index() > o.index()) {
                return 1;
            } else if (this.index() < o.index()) {
                return -1;
            }
            return 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.index);
            dest.writeString(this.title);
            // info is written with its class name, so readParcelable rebuilds it through the
            // CREATOR of its runtime class, found via NewsMatchGsonModel's class loader.
            dest.writeParcelable(this.info, 0);
        }

        protected NewsMatchGifModel(Parcel in) {
            this.index = in.readInt();
            this.title = in.readString();
            this.info = in.readParcelable(NewsMatchGsonModel.class.getClassLoader());
        }

        public static final Parcelable.Creator<NewsMatchGifModel> CREATOR = new Parcelable.Creator<NewsMatchGifModel>() {
            @Override
            public NewsMatchGifModel createFromParcel(Parcel source) {
                return new NewsMatchGifModel(source);
            }

            @Override
            public NewsMatchGifModel[] newArray(int size) {
                return new NewsMatchGifModel[size];
            }
        };
    }


    /**
     * NewsGsonModel subclass used as the item type in the section lists and the gif section; its
     * parcel layout is exactly NewsGsonModel's.
     */
    public static class NewsMatchGsonModel extends NewsGsonModel {
        public int newsMoodSubIndex;

        public NewsMatchGsonModel() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only what NewsGsonModel writes, and the Parcel constructor reads only that
            // through super(in), so the two stay aligned.
            super.writeToParcel(dest, flags);
        }

        protected NewsMatchGsonModel(Parcel in) {
            super(in);
        }

        /**
         * Used by createTypedArrayList in the report, tips and article sections to rebuild their
         * list entries.
         */
        public static final Creator<NewsMatchGsonModel> CREATOR = new Creator<NewsMatchGsonModel>() {
            @Override
            public NewsMatchGsonModel createFromParcel(Parcel source) {
                return new NewsMatchGsonModel(source);
            }

            @Override
            public NewsMatchGsonModel[] newArray(int size) {
                return new NewsMatchGsonModel[size];
            }
        };
    }

    /**
     * Common sort key for the section types: MatchReportModel, TipsModel, ArticleInfoModel,
     * MatchEventModel and NewsMatchGifModel implement it and compare by this value.
     */
    public interface NewsMatchComparable {
        int index();
    }
}
