/*
 * Defines a feed post record that is stored as a Room table row and passed between Android
 * components as a Parcelable. The top-level class holds the post's counters, text, links and
 * timestamps. It nests value types for the author, channels, label, media, votes, comments and
 * link patterns, and each of these parcels itself. Each parcelable type writes its fields in a
 * fixed order in writeToParcel and reads them back in that same order in its Parcel constructor,
 * so the two methods of any type must change together. Nested objects go out through
 * writeParcelable or writeTypedList and come back through their own class loader or CREATOR.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.gson.NewsVoteModel;
import com.ralvador.ads.sdk.model.AdsModel;

import java.util.List;

/**
 * 圈子数据实体类
 */
@Entity(tableName = "one_page_1", primaryKeys = {"tab_id", "id", "type"})
public class OnePageModel implements Parcelable {
    // The Parcelable contract requires this field under exactly this name. readParcelable finds it
    // by reflection to rebuild posts, including the nested quoted_status read in the Parcel
    // constructor.
    public static final Creator<OnePageModel> CREATOR = new Creator<OnePageModel>() {
        @Override
        public OnePageModel createFromParcel(Parcel in) {
            return new OnePageModel(in);
        }

        @Override
        public OnePageModel[] newArray(int size) {
            return new OnePageModel[size];
        }
    };
    public boolean favorited;// 是否点赞
    public int id; // 帖子ID
    public int author_id; // 作者ID
    public int favorite_count;// 点赞数
    public String text;
    public String close_status; // 关闭状态
    public String scheme; // 跳转
    public String share_url;
    public String via;// 来源
    // @Ignore keeps this out of the Room table, but it is still written to and read from the
    // parcel. It therefore survives passing between components but not a database round trip.
    @Ignore
    public String action;
    public int comment_count;// 评论数

    // Part of the composite primary key (tab_id, id, type), which is why it is marked non-null for
    // Room.
    @NonNull
    public String type;
    public AuthorModel author;// 作者信息
    public List<AuthorModel> authors;// 匹配的关注球员
    public List<ChannelModel> channels;// 频道
    public EntitiesModel entities; // 推文的详细信息
    // Another OnePageModel nested inside this one. It is parceled recursively, so parcel depth
    // grows with each level of quoting, and a null here ends the chain.
    public OnePageModel quoted_status;// 回复推文的部分
    public NewsMatchListModel.DataModel.ExposedMatchModel exposed_match;// 关联赛事
    public ExtendModel extend;// 额外信息
    public long timestamp; // 创建时间
    public long sort_timestamp;// 排序时间
    public long updated_timestamp; // 更新时间
    // Key column together with id and type. The same post id and type stored under tab 1 and tab 2
    // become two separate rows, so one post can be cached once per tab.
    public int tab_id;// 推文所属的tab
    public long comment_cached_timestamp; // 评论列表缓存的时间
    // Room ignores this field, so a row loaded from the database holds the int default 0 here.
    // Only parceling carries the value across.
    @Ignore
    public int has_local_time;// 1表现当前时间戳是本地插入的，而不是服务端返回的
    public LabelModel label;// 内容标签
    // Not a Room column. It is parceled last, after label, so it is also the last value the Parcel
    // constructor reads.
    @Ignore
    public AdsModel adsModel;

    // The setters only assign. The same public fields can be written directly with identical
    // effect.
    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setClose_status(String close_status) {
        this.close_status = close_status;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthor(AuthorModel author) {
        this.author = author;
    }

    public void setEntities(EntitiesModel entities) {
        this.entities = entities;
    }

    public void setQuoted_status(OnePageModel quoted_status) {
        this.quoted_status = quoted_status;
    }

    public void setExposed_match(NewsMatchListModel.DataModel.ExposedMatchModel exposed_match) {
        this.exposed_match = exposed_match;
    }

    public void setSort_timestamp(long sort_timestamp) {
        this.sort_timestamp = sort_timestamp;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    // Delegates to Object.equals, so two instances are equal only when they are the same object.
    // Two posts with identical id, tab_id and type still compare unequal, which matters for list
    // lookups such as contains or indexOf.
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    // No-argument constructor for code that fills fields after construction, such as Room building
    // an entity from a row. The protected Parcel constructor is the other way to create an
    // instance.
    public OnePageModel() {
    }

    // 推文的类型
    public interface OnePageType {
        String TYPE_TWEET = "tweet";
        String TYPE_MATCH = "match";
        String TYPE_COMMENT = "comment";
        String TYPE_RECOMMEND = "recommend";
        String TYPE_RECOMMEND_CHANNEL = "recommend_channel";
    }

    //圈子顶部类型
    public interface OnePageAction {
        String ACTION_DELETE = "delete";               //删除
        String ACTION_FULL_UPDATE = "full_update";     //全部数据更新
        String ACTION_PART_UPDATE = "part_update";     //部分数据更新（点赞数，评论数）
    }

    public interface FollowStatus {
        String STATUS_FOLLOW = "follow";
        String STATUS_FOLLOWING = "following";
    }

    // Being static, this is never a Room column regardless of @Ignore. It is a MIME string in the
    // same form as PhotoDetailModel.mime.
    @Ignore
    public static final String IMAGE_GIF = "image/gif";

    // Author data parceled as nine values in declaration order. ChannelModel extends this class
    // and appends its own fields after these, so changing this order also shifts every channel in
    // the parcel.
    public static class AuthorModel implements Parcelable {
        public int id;
        public String avatar;
        public String name;
        public String scheme;
        public String follow_status;
        public String desc;
        public String screen_name;
        public String block_status;
        public List<PendantsModel> pendants;

        public AuthorModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.avatar);
            dest.writeString(this.name);
            dest.writeString(this.scheme);
            dest.writeString(this.follow_status);
            dest.writeString(this.desc);
            dest.writeString(this.screen_name);
            dest.writeString(this.block_status);
            // writeTypedList writes -1 for a null list; otherwise it writes the count followed by
            // each element. A null pendants list comes back as null, and an empty one comes back
            // as an empty list.
            dest.writeTypedList(this.pendants);
        }

        /**
         * Protected rather than private so that ChannelModel's Parcel constructor can call it
         * first and then read its two extra fields from the position where this one stops.
         */
        protected AuthorModel(Parcel in) {
            this.id = in.readInt();
            this.avatar = in.readString();
            this.name = in.readString();
            this.scheme = in.readString();
            this.follow_status = in.readString();
            this.desc = in.readString();
            this.screen_name = in.readString();
            this.block_status = in.readString();
            this.pendants = in.createTypedArrayList(PendantsModel.CREATOR);
        }

        public static final Creator<AuthorModel> CREATOR = new Creator<AuthorModel>() {
            @Override
            public AuthorModel createFromParcel(Parcel source) {
                return new AuthorModel(source);
            }

            @Override
            public AuthorModel[] newArray(int size) {
                return new AuthorModel[size];
            }
        };
    }

    /**
     * 标签
     */
    public static class LabelModel implements Parcelable {
        public String text;
        public String color;

        public LabelModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.color);
        }

        protected LabelModel(Parcel in) {
            this.text = in.readString();
            this.color = in.readString();
        }

        public static final Creator<LabelModel> CREATOR = new Creator<LabelModel>() {
            @Override
            public LabelModel createFromParcel(Parcel source) {
                return new LabelModel(source);
            }

            @Override
            public LabelModel[] newArray(int size) {
                return new LabelModel[size];
            }
        };
    }

    // Container for a post's attachments. Each part is optional and is written as a nullable
    // parcelable or typed list, so absent media, votes, comments or schemes round-trip as null.
    public static class EntitiesModel implements Parcelable {
        public MediaModel media; // 多媒体处理
        public NewsVoteModel vote;
        public NewsVoteModel score;
        public List<CommentEntity> topic_comment; // 相关评论
        public MirrorModel mirror;
        public List<schemeModel> schemes;

        public EntitiesModel() {
        }

        /**
         * A link paired with text, parceled as two strings: scheme first, then text.
         */
        public static class MirrorModel implements Parcelable{
            public String scheme;
            public String text;

            public static final Creator<MirrorModel> CREATOR = new Creator<MirrorModel>() {
                @Override
                public MirrorModel createFromParcel(Parcel in) {
                    return new MirrorModel(in);
                }

                @Override
                public MirrorModel[] newArray(int size) {
                    return new MirrorModel[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.scheme);
                dest.writeString(this.text);
            }

            public MirrorModel() {
            }

            protected MirrorModel(Parcel in) {
                this.scheme = in.readString();
                this.text = in.readString();
            }

        }

        /**
         * Holds a list of photos and at most one video. The list is written with writeTypedList
         * and the video with writeParcelable, matching createTypedArrayList and readParcelable in
         * the constructor.
         */
        public static class MediaModel implements Parcelable {
            public List<PhotoModel> photo; // 图片处理
            public VideoModel video;

            public MediaModel() {
            }

            /**
             * Each photo offers up to four renditions, and any of them may be null.
             * writeParcelable records a null marker that readParcelable turns back into null.
             */
            public static class PhotoModel implements Parcelable {
                public PhotoDetailModel small;
                public PhotoDetailModel medium;
                public PhotoDetailModel large;
                public PhotoDetailModel original;

                public PhotoModel() {
                }

                /**
                 * One rendition: pixel width and height, then URL and MIME type, parceled as two
                 * ints followed by two strings.
                 */
                public static class PhotoDetailModel implements Parcelable {
                    public int w;
                    public int h;
                    public String url;
                    public String mime;

                    public PhotoDetailModel() {
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeInt(this.w);
                        dest.writeInt(this.h);
                        dest.writeString(this.url);
                        dest.writeString(this.mime);
                    }

                    protected PhotoDetailModel(Parcel in) {
                        this.w = in.readInt();
                        this.h = in.readInt();
                        this.url = in.readString();
                        this.mime = in.readString();
                    }

                    public static final Creator<PhotoDetailModel> CREATOR = new Creator<PhotoDetailModel>() {
                        @Override
                        public PhotoDetailModel createFromParcel(Parcel source) {
                            return new PhotoDetailModel(source);
                        }

                        @Override
                        public PhotoDetailModel[] newArray(int size) {
                            return new PhotoDetailModel[size];
                        }
                    };
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeParcelable(this.small, flags);
                    dest.writeParcelable(this.medium, flags);
                    dest.writeParcelable(this.large, flags);
                    dest.writeParcelable(this.original, flags);
                }

                /**
                 * Each rendition is read with PhotoDetailModel's class loader in the order small,
                 * medium, large, original. A null written for small still occupies its slot, so
                 * the later renditions stay aligned.
                 */
                protected PhotoModel(Parcel in) {
                    this.small = in.readParcelable(PhotoDetailModel.class.getClassLoader());
                    this.medium = in.readParcelable(PhotoDetailModel.class.getClassLoader());
                    this.large = in.readParcelable(PhotoDetailModel.class.getClassLoader());
                    this.original = in.readParcelable(PhotoDetailModel.class.getClassLoader());
                }

                public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
                    @Override
                    public PhotoModel createFromParcel(Parcel source) {
                        return new PhotoModel(source);
                    }

                    @Override
                    public PhotoModel[] newArray(int size) {
                        return new PhotoModel[size];
                    }
                };
            }

            /**
             * Video details. Duration exists both as a string and as whole seconds in
             * duration_sec, and both are parceled, so neither is derived from the other here.
             */
            public static class VideoModel implements Parcelable {
                public String url;
                public String duration;
                public int duration_sec;
                public String size;
                public String cover;
                public String android_mode;
                public String scheme;
                public int w;
                public int h;

                public VideoModel() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.url);
                    dest.writeString(this.duration);
                    dest.writeInt(this.duration_sec);
                    dest.writeString(this.size);
                    dest.writeString(this.cover);
                    dest.writeString(this.android_mode);
                    dest.writeString(this.scheme);
                    dest.writeInt(this.w);
                    dest.writeInt(this.h);
                }

                /**
                 * Reads the nine values in write order. The ints in positions three, eight and
                 * nine must stay readInt, or the strings after them misalign.
                 */
                protected VideoModel(Parcel in) {
                    this.url = in.readString();
                    this.duration = in.readString();
                    this.duration_sec = in.readInt();
                    this.size = in.readString();
                    this.cover = in.readString();
                    this.android_mode = in.readString();
                    this.scheme = in.readString();
                    this.w = in.readInt();
                    this.h = in.readInt();
                }

                public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
                    @Override
                    public VideoModel createFromParcel(Parcel source) {
                        return new VideoModel(source);
                    }

                    @Override
                    public VideoModel[] newArray(int size) {
                        return new VideoModel[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(this.photo);
                dest.writeParcelable(this.video, flags);
            }

            protected MediaModel(Parcel in) {
                this.photo = in.createTypedArrayList(PhotoModel.CREATOR);
                this.video = in.readParcelable(VideoModel.class.getClassLoader());
            }

            public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
                @Override
                public MediaModel createFromParcel(Parcel source) {
                    return new MediaModel(source);
                }

                @Override
                public MediaModel[] newArray(int size) {
                    return new MediaModel[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is media, mirror, score, vote, then the two lists, which differs from
         * the field declaration order (vote before score). The constructor reads in this written
         * order; swapping either side alone would load the score data into vote.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.media, flags);
            dest.writeParcelable(this.mirror, flags);
            dest.writeParcelable(this.score, flags);
            dest.writeParcelable(this.vote, flags);
            dest.writeTypedList(this.topic_comment);
            dest.writeTypedList(this.schemes);
        }

        /**
         * One class loader, NewsVoteModel's, serves both score and vote because they share that
         * type.
         */
        protected EntitiesModel(Parcel in) {
            this.media = in.readParcelable(MediaModel.class.getClassLoader());
            this.mirror = in.readParcelable(MirrorModel.class.getClassLoader());
            this.score = in.readParcelable(NewsVoteModel.class.getClassLoader());
            this.vote = in.readParcelable(NewsVoteModel.class.getClassLoader());
            this.topic_comment = in.createTypedArrayList(CommentEntity.CREATOR);
            this.schemes = in.createTypedArrayList(schemeModel.CREATOR);
        }

        public static final Creator<EntitiesModel> CREATOR = new Creator<EntitiesModel>() {
            @Override
            public EntitiesModel createFromParcel(Parcel source) {
                return new EntitiesModel(source);
            }

            @Override
            public EntitiesModel[] newArray(int size) {
                return new EntitiesModel[size];
            }
        };
    }

    /**
     * 额外信息model
     */
    public static class ExtendModel implements Parcelable {
        public List<CommentEntity> exposure_comment; // 精彩秒评

        public ExtendModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A single typed list of CommentEntity. Reading uses CommentEntity.CREATOR, so the
            // element type written here must stay CommentEntity.
            dest.writeTypedList(this.exposure_comment);
        }

        protected ExtendModel(Parcel in) {
            this.exposure_comment = in.createTypedArrayList(CommentEntity.CREATOR);
        }

        public static final Creator<ExtendModel> CREATOR = new Creator<ExtendModel>() {
            @Override
            public ExtendModel createFromParcel(Parcel source) {
                return new ExtendModel(source);
            }

            @Override
            public ExtendModel[] newArray(int size) {
                return new ExtendModel[size];
            }
        };
    }

    // Channel entry that reuses every author field and adds type and channel_id. Its parcel form
    // is the full AuthorModel form followed by these two values.
    public static class ChannelModel extends AuthorModel {
        public String type;
        public int channel_id;

        public ChannelModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The superclass write must come first, because the Parcel constructor calls super(in)
         * before reading type and channel_id. For one channel, the parcel holds nine author
         * values, then type, then channel_id.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.type);
            dest.writeInt(this.channel_id);
        }

        protected ChannelModel(Parcel in) {
            super(in);
            this.type = in.readString();
            this.channel_id = in.readInt();
        }

        /**
         * Hides AuthorModel.CREATOR. OnePageModel reads channels through this one, so each element
         * comes back as a ChannelModel with its two extra fields.
         */
        public static final Creator<ChannelModel> CREATOR = new Creator<ChannelModel>() {
            @Override
            public ChannelModel createFromParcel(Parcel source) {
                return new ChannelModel(source);
            }

            @Override
            public ChannelModel[] newArray(int size) {
                return new ChannelModel[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writes twenty-seven values, including the three @Ignore fields, so the parcel carries more
    // than the Room row does.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte: 1 for true, 0 for false. The constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeInt(this.author_id);
        dest.writeInt(this.favorite_count);
        dest.writeString(this.text);
        dest.writeString(this.close_status);
        dest.writeString(this.scheme);
        dest.writeString(this.share_url);
        dest.writeString(this.via);
        dest.writeString(this.action);
        dest.writeInt(this.comment_count);
        dest.writeString(this.type);
        // writeParcelable stores the object's class name before its fields, or a null marker when
        // the object is null. That is why the reader passes a class loader rather than a CREATOR.
        dest.writeParcelable(this.author, flags);
        // Both lists are typed lists. authors is read back with AuthorModel.CREATOR and channels
        // with ChannelModel.CREATOR, so each element must be written by the writeToParcel matching
        // that reader.
        dest.writeTypedList(this.authors);
        dest.writeTypedList(this.channels);
        dest.writeParcelable(this.entities, flags);
        dest.writeParcelable(this.quoted_status, flags);
        dest.writeParcelable(this.exposed_match, flags);
        dest.writeParcelable(this.extend, flags);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.sort_timestamp);
        dest.writeLong(this.updated_timestamp);
        // tab_id travels with the post, so a rebuilt copy keeps its full primary key (tab_id, id,
        // type).
        dest.writeInt(this.tab_id);
        dest.writeLong(this.comment_cached_timestamp);
        dest.writeInt(this.has_local_time);
        dest.writeParcelable(this.label, flags);
        dest.writeParcelable(this.adsModel, flags);
    }

    // Reads fields in exactly the order writeToParcel wrote them. A read of the wrong width, such
    // as readLong where an int was written, shifts every later value.
    protected OnePageModel(Parcel in) {
        this.favorited = in.readByte() != 0;
        this.id = in.readInt();
        this.author_id = in.readInt();
        this.favorite_count = in.readInt();
        this.text = in.readString();
        this.close_status = in.readString();
        this.scheme = in.readString();
        this.share_url = in.readString();
        this.via = in.readString();
        this.action = in.readString();
        this.comment_count = in.readInt();
        this.type = in.readString();
        this.author = in.readParcelable(AuthorModel.class.getClassLoader());
        this.authors = in.createTypedArrayList(AuthorModel.CREATOR);
        this.channels = in.createTypedArrayList(ChannelModel.CREATOR);
        this.entities = in.readParcelable(EntitiesModel.class.getClassLoader());
        // This class's own loader rebuilds the quoted post. That re-enters this constructor once
        // for each level of nesting until a null marker is read.
        this.quoted_status = in.readParcelable(OnePageModel.class.getClassLoader());
        this.exposed_match = in.readParcelable(NewsMatchListModel.DataModel.ExposedMatchModel.class.getClassLoader());
        this.extend = in.readParcelable(ExtendModel.class.getClassLoader());
        this.timestamp = in.readLong();
        this.sort_timestamp = in.readLong();
        this.updated_timestamp = in.readLong();
        this.tab_id = in.readInt();
        this.comment_cached_timestamp = in.readLong();
        this.has_local_time = in.readInt();
        this.label = in.readParcelable(LabelModel.class.getClassLoader());
        this.adsModel = in.readParcelable(AdsModel.class.getClassLoader());
    }

    // A link pattern paired with a target scheme. Both strings may be null, and pattern is
    // parceled first.
    public static class schemeModel implements Parcelable {
        public String pattern;
        public String scheme;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pattern);
            dest.writeString(this.scheme);
        }

        public schemeModel() {
        }

        protected schemeModel(Parcel in) {
            this.pattern = in.readString();
            this.scheme = in.readString();
        }

        public static final Parcelable.Creator<schemeModel> CREATOR = new Parcelable.Creator<schemeModel>() {
            @Override
            public schemeModel createFromParcel(Parcel source) {
                return new schemeModel(source);
            }

            @Override
            public schemeModel[] newArray(int size) {
                return new schemeModel[size];
            }
        };
    }

    // Pendant entry attached to an author through AuthorModel.pendants. It is parceled as two ints
    // (width, height), then three strings (icon, scheme, type), in that order.
    public static class PendantsModel implements Parcelable {
        public int width;
        public int height;
        public String icon;
        public String scheme;
        public String type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.icon);
            dest.writeString(this.scheme);
            dest.writeString(this.type);
        }

        public PendantsModel() {
        }

        protected PendantsModel(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.icon = in.readString();
            this.scheme = in.readString();
            this.type = in.readString();
        }

        public static final Parcelable.Creator<PendantsModel> CREATOR = new Parcelable.Creator<PendantsModel>() {
            @Override
            public PendantsModel createFromParcel(Parcel source) {
                return new PendantsModel(source);
            }

            @Override
            public PendantsModel[] newArray(int size) {
                return new PendantsModel[size];
            }
        };
    }
}
