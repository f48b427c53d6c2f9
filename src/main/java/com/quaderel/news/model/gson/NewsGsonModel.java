/*
 * Represents one news-list item as parsed from the server, extended with fields the app fills to
 * turn it into header, menu, match, module and ad rows. The item is Parcelable: writeToParcel
 * emits every field in a fixed sequence, and the Parcel constructor reads them back in exactly
 * that sequence, so a new field must be added at the same spot in both. The is... predicates
 * decide which row kind an item is, mostly by comparing channel with fixed strings or by checking
 * whether an app-set field is present. Three nested Parcelable types carry the cover picture, the
 * album pictures and the body images.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnodor.news.core.model.OnePageModel;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.model.FeedAlbumModel;
import com.quaderel.news.model.LabelsModel;
import com.quaderel.news.model.NewsBodyImageModel;
import com.quaderel.news.model.NewsGifModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.NewsMenuModel;
import com.quaderel.news.model.NewsPhotoModel;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.ralvador.ads.sdk.model.AdsModel;

import java.util.List;

/**
 * One item of a news list as the api sends it (an article, video, album, vote, tweet ...), plus
 * the fields the lists set on it to make header, menu, match, module and ad rows. channel tells
 * the kind: album, photos, topic, top_comment, cover, gif, match, new_match, scover / special,
 * ccover, video; vote_info and score_info with style "single" or "multi" make vote and score rows.
 */
public class NewsGsonModel implements Parcelable {
    public long id;
    public String title;
    public String description;
    public String url;
    public String source_url;
    public String display_url;
    public String share;
    public String share_title;
    public String thumb;
    public String channel;
    public String label;
    public String scheme;
    public String template;
    public String body;
    public String hide_bottom_bar;
    public String prevdata;
    public String source;
    public String account;
    public String account_id;
    public String avatar;
    public String relate_ico;
    public String original_text;
    public String translation_text;
    public String video_show_type;
    public String cell_style;
    public String statistics_type;
    public String ad_id;
    public String time_show;
    // -1 unfavourable, 0 neutral, 1 favourable, as the match cards read it
    public int mood;
    public int top;
    public int position;
    public int comments_total;
    public int recommend_large_image;
    public int is_recommend_tag;
    public int is_app_remove_duplicate;
    public boolean redirect;
    public boolean is_ad;
    public boolean is_video;
    public boolean show_comments;
    public boolean quickview;
    public CoverModel cover;
    public AlbumModel album;
    public NewsPhotoModel photos;
    public FeedAlbumModel media;
    public NewsVideoInfoModel real_video_info;
    public NewsVoteModel vote_info;
    public NewsVoteModel score_info;
    public OnePageModel quote;
    public NewsMatchListModel.NewsMatchEntity match_info;
    public List<ImageModel> image_info;
    public NewsGifModel sub_items;
    public List<NewsBodyImageModel> body_multimedia;
    public List<LabelsModel> labels;
    public List<CommentEntity> comment_info;
    // Set by the app, not by the server
    public long sort_timestamp;
    public int pos;
    /**
     * Defaults to -1, not 0; it keeps that value until setSubPosition is called, and the Parcel
     * round trip preserves whatever value it holds.
     */
    public int subPosition = -1;
    public int itemType;
    public long mMark;
    public int relateNewsPosition;
    public int mChatCount;
    public String relate_parent_id;
    public String related_title;
    public String hotDate;
    public String suspensionDate;
    public boolean canClose;
    public boolean isSelfAd;
    public NewsMenuModel menus;
    public ModulesTitleModel modulesTitleModel;
    public NewsListGsonModel.CommentHeadInfoModel mCommentHeadInfoModel;
    public NewsMatchListModel.DataModel.ExposedMatchModel mExposedMatchModel;
    public List<NewsGsonModel> recommendList;
    public List<NewsGsonModel> relateNewsList;
    public List<MatchEntity> matchMap;
    public List<SummaryCommentModel> mSummaryCommentModels;
    public AdsModel adsModel;

    public NewsGsonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor below: each value is read
        // back by position, not by name, so moving or dropping one write here shifts every later
        // field.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.source_url);
        dest.writeString(this.display_url);
        dest.writeString(this.share);
        dest.writeString(this.share_title);
        dest.writeString(this.thumb);
        dest.writeString(this.channel);
        dest.writeString(this.label);
        dest.writeString(this.scheme);
        dest.writeString(this.template);
        dest.writeString(this.body);
        dest.writeString(this.hide_bottom_bar);
        dest.writeString(this.prevdata);
        dest.writeString(this.source);
        dest.writeString(this.account);
        dest.writeString(this.account_id);
        dest.writeString(this.avatar);
        dest.writeString(this.relate_ico);
        dest.writeString(this.original_text);
        dest.writeString(this.translation_text);
        dest.writeString(this.video_show_type);
        dest.writeString(this.cell_style);
        dest.writeString(this.statistics_type);
        dest.writeString(this.ad_id);
        dest.writeString(this.time_show);
        dest.writeInt(this.mood);
        dest.writeInt(this.top);
        dest.writeInt(this.position);
        dest.writeInt(this.comments_total);
        dest.writeInt(this.recommend_large_image);
        dest.writeInt(this.is_recommend_tag);
        dest.writeInt(this.is_app_remove_duplicate);
        // Booleans go out as a single byte, 1 for true and 0 for false; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.redirect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_ad ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_video ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_comments ? (byte) 1 : (byte) 0);
        dest.writeByte(this.quickview ? (byte) 1 : (byte) 0);
        // writeParcelable also records the object's class name, which is why the constructor reads
        // each of these with a class loader; a null field is written as a null marker and read
        // back as null.
        dest.writeParcelable(this.cover, flags);
        dest.writeParcelable(this.album, flags);
        dest.writeParcelable(this.photos, flags);
        dest.writeParcelable(this.media, flags);
        dest.writeParcelable(this.real_video_info, flags);
        dest.writeParcelable(this.vote_info, flags);
        dest.writeParcelable(this.score_info, flags);
        dest.writeParcelable(this.quote, flags);
        dest.writeParcelable(this.match_info, flags);
        // Typed lists carry no class names, so the reader must name the element type's CREATOR; a
        // null list is written as -1 and read back as null, while an empty list comes back empty.
        dest.writeTypedList(this.image_info);
        dest.writeTypedList(this.body_multimedia);
        dest.writeTypedList(this.labels);
        dest.writeTypedList(this.comment_info);
        // From here on the fields are set by the app, yet they are parcelled too, so a row rebuilt
        // from a Parcel keeps its position, row type and attached modules.
        dest.writeLong(this.sort_timestamp);
        dest.writeInt(this.pos);
        dest.writeInt(this.subPosition);
        dest.writeInt(this.itemType);
        dest.writeLong(this.mMark);
        dest.writeInt(this.relateNewsPosition);
        dest.writeInt(this.mChatCount);
        dest.writeString(this.relate_parent_id);
        dest.writeString(this.related_title);
        dest.writeString(this.hotDate);
        dest.writeString(this.suspensionDate);
        dest.writeByte(this.canClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelfAd ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.menus, flags);
        dest.writeParcelable(this.modulesTitleModel, flags);
        dest.writeParcelable(this.mCommentHeadInfoModel, flags);
        dest.writeParcelable(this.mExposedMatchModel, flags);
        // These lists hold NewsGsonModel items, so each nested item is written through this same
        // method, with its own nested lists, to any depth.
        dest.writeTypedList(this.recommendList);
        dest.writeTypedList(this.relateNewsList);
        dest.writeTypedList(this.matchMap);
        dest.writeTypedList(this.mSummaryCommentModels);
        dest.writeParcelable(this.adsModel, flags);
    }

    protected NewsGsonModel(Parcel in) {
        // Mirrors writeToParcel field by field; if the two sequences disagree, later fields pick
        // up the wrong values or the read runs past the data.
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.source_url = in.readString();
        this.display_url = in.readString();
        this.share = in.readString();
        this.share_title = in.readString();
        this.thumb = in.readString();
        this.channel = in.readString();
        this.label = in.readString();
        this.scheme = in.readString();
        this.template = in.readString();
        this.body = in.readString();
        this.hide_bottom_bar = in.readString();
        this.prevdata = in.readString();
        this.source = in.readString();
        this.account = in.readString();
        this.account_id = in.readString();
        this.avatar = in.readString();
        this.relate_ico = in.readString();
        this.original_text = in.readString();
        this.translation_text = in.readString();
        this.video_show_type = in.readString();
        this.cell_style = in.readString();
        this.statistics_type = in.readString();
        this.ad_id = in.readString();
        this.time_show = in.readString();
        this.mood = in.readInt();
        this.top = in.readInt();
        this.position = in.readInt();
        this.comments_total = in.readInt();
        this.recommend_large_image = in.readInt();
        this.is_recommend_tag = in.readInt();
        this.is_app_remove_duplicate = in.readInt();
        // The != 0 test undoes the 1/0 byte written for each boolean.
        this.redirect = in.readByte() != 0;
        this.is_ad = in.readByte() != 0;
        this.is_video = in.readByte() != 0;
        this.show_comments = in.readByte() != 0;
        this.quickview = in.readByte() != 0;
        // Each readParcelable gets the class loader of the declared type, so the platform can load
        // the class name that writeParcelable recorded before it calls that class's CREATOR.
        this.cover = in.readParcelable(CoverModel.class.getClassLoader());
        this.album = in.readParcelable(AlbumModel.class.getClassLoader());
        this.photos = in.readParcelable(NewsPhotoModel.class.getClassLoader());
        this.media = in.readParcelable(FeedAlbumModel.class.getClassLoader());
        this.real_video_info = in.readParcelable(NewsVideoInfoModel.class.getClassLoader());
        this.vote_info = in.readParcelable(NewsVoteModel.class.getClassLoader());
        this.score_info = in.readParcelable(NewsVoteModel.class.getClassLoader());
        this.quote = in.readParcelable(OnePageModel.class.getClassLoader());
        this.match_info = in.readParcelable(NewsMatchListModel.NewsMatchEntity.class.getClassLoader());
        this.image_info = in.createTypedArrayList(ImageModel.CREATOR);
        this.body_multimedia = in.createTypedArrayList(NewsBodyImageModel.CREATOR);
        this.labels = in.createTypedArrayList(LabelsModel.CREATOR);
        this.comment_info = in.createTypedArrayList(CommentEntity.CREATOR);
        this.sort_timestamp = in.readLong();
        this.pos = in.readInt();
        // This overwrites the -1 default with the parcelled value, which may itself still be -1.
        this.subPosition = in.readInt();
        this.itemType = in.readInt();
        this.mMark = in.readLong();
        this.relateNewsPosition = in.readInt();
        this.mChatCount = in.readInt();
        this.relate_parent_id = in.readString();
        this.related_title = in.readString();
        this.hotDate = in.readString();
        this.suspensionDate = in.readString();
        this.canClose = in.readByte() != 0;
        this.isSelfAd = in.readByte() != 0;
        this.menus = in.readParcelable(NewsMenuModel.class.getClassLoader());
        this.modulesTitleModel = in.readParcelable(ModulesTitleModel.class.getClassLoader());
        this.mCommentHeadInfoModel = in.readParcelable(NewsListGsonModel.CommentHeadInfoModel.class.getClassLoader());
        this.mExposedMatchModel = in.readParcelable(NewsMatchListModel.DataModel.ExposedMatchModel.class.getClassLoader());
        // Both lists rebuild their elements with this class's own CREATOR, so nested items pass
        // through this constructor recursively.
        this.recommendList = in.createTypedArrayList(NewsGsonModel.CREATOR);
        this.relateNewsList = in.createTypedArrayList(NewsGsonModel.CREATOR);
        this.matchMap = in.createTypedArrayList(MatchEntity.CREATOR);
        this.mSummaryCommentModels = in.createTypedArrayList(SummaryCommentModel.CREATOR);
        this.adsModel = in.readParcelable(AdsModel.class.getClassLoader());
    }

    /**
     * The platform calls createFromParcel to rebuild one item and newArray to size an array of
     * items.
     */
    public static final Creator<NewsGsonModel> CREATOR = new Creator<NewsGsonModel>() {
        @Override
        public NewsGsonModel createFromParcel(Parcel source) {
            return new NewsGsonModel(source);
        }

        @Override
        public NewsGsonModel[] newArray(int size) {
            return new NewsGsonModel[size];
        }
    };


    /**
     * Each channel check calls equals on the literal, so a null channel yields false instead of
     * throwing.
     */
    public boolean isNewsAlbum() {
        return "album".equals(channel);
    }

    public boolean isPhotos() {
        return "photos".equals(channel);
    }

    public boolean isNewsTopic() {
        return "topic".equals(channel);
    }

    public boolean isNewsTopComment() {
        return "top_comment".equals(channel);
    }

    public boolean isNewsCover() {
        return "cover".equals(channel);
    }

    public boolean isGifGallery() {
        return "gif".equals(channel);
    }

    // the news list's own match rows (its match_list) carry no channel, only the matches
    public boolean isOldMatchType() {
        // True for channel "match", or for a row with a non-empty matchMap and no exposed match.
        // With a null channel, a row that also has mExposedMatchModel counts only as a new match,
        // so the two kinds never overlap there. Example: channel null, matchMap of two, exposed
        // null gives old true, new false; adding an exposed match flips both.
        return "match".equals(channel) || (mExposedMatchModel == null && matchMap != null && !matchMap.isEmpty());
    }

    // the news list's own live match card carries no channel, only the exposed match
    public boolean isNewMatchType() {
        // The presence of an exposed match alone is enough, whatever the channel; with channel
        // "match" as well, both match checks are true.
        return "new_match".equals(channel) || mExposedMatchModel != null;
    }

    public boolean isScover() {
        // Two channel values, "scover" and "special", map to the same row kind.
        return "scover".equals(channel) || "special".equals(channel);
    }

    public boolean isCcover() {
        return "ccover".equals(channel);
    }

    public boolean isNewsTwoVote() {
        // vote_info is checked for null first; a style other than exactly "single" or "multi"
        // makes both vote checks false.
        return vote_info != null && "single".equals(vote_info.style);
    }

    public boolean isNewsMultiVote() {
        return vote_info != null && "multi".equals(vote_info.style);
    }

    public boolean isNewsSingleScore() {
        // The score checks mirror the vote checks but read score_info, so an item with both fields
        // set passes a vote check and a score check at once.
        return score_info != null && "single".equals(score_info.style);
    }

    public boolean isNewsMultiScore() {
        return score_info != null && "multi".equals(score_info.style);
    }

    public boolean is_video() {
        // True when either the server flag is set or channel is "video", so a video item needs
        // only one of the two.
        return is_video || "video".equals(channel);
    }

    public boolean isVideo() {
        return is_video();
    }

    public boolean isTop() {
        // Only the exact value 1 counts; 0 and any other number do not.
        return top == 1;
    }

    /**
     * A tweet shown in the news list.
     */
    public boolean isOnePage() {
        return quote != null;
    }

    /**
     * A video that plays in the list: the server marks it for the in-app player.
     */
    public boolean canVideoAutoPlay() {
        // All four conditions must hold: a video by is_video(), video info present, android_mode
        // exactly "player", and a real_video_url that is neither null nor empty, since
        // TextUtils.isEmpty treats both alike.
        return is_video() && real_video_info != null && "player".equals(real_video_info.android_mode)
                && !TextUtils.isEmpty(real_video_info.real_video_url);
    }

    public boolean isSelfImageAd() {
        // When isSelfAd is false the ad type is never consulted; otherwise adsModel must be
        // present and its ad_type must match the literal exactly.
        return isSelfAd && adsModel != null && "af_big_picture_txt".equals(adsModel.ad_type);
    }

    public boolean isSelfVideoAd() {
        return isSelfAd && adsModel != null && "af_video".equals(adsModel.ad_type);
    }

    // Rows the lists make

    public boolean isGallery() {
        // An empty list counts the same as a null one.
        return recommendList != null && !recommendList.isEmpty();
    }

    public boolean isMenu() {
        return menus != null;
    }

    public boolean isHotDate() {
        // TextUtils.isEmpty makes both null and "" false, so setHotDate("") turns this row off
        // just as null does.
        return !TextUtils.isEmpty(hotDate);
    }

    public boolean isNewsMatch() {
        // Unlike the two match-type checks, this one ignores channel: only mExposedMatchModel or a
        // non-empty matchMap make it true.
        return mExposedMatchModel != null || (matchMap != null && !matchMap.isEmpty());
    }

    public boolean isNewsTopCommentHead() {
        return mCommentHeadInfoModel != null;
    }

    public boolean isRelateModuleNews() {
        return relateNewsList != null && !relateNewsList.isEmpty();
    }

    public boolean isRelateVideos() {
        // Needs relate_parent_id to be non-null, where an empty string still passes, and
        // cell_style equal to "video" in any letter case, e.g. "Video".
        return relate_parent_id != null && "video".equalsIgnoreCase(cell_style);
    }

    public boolean isRelatePhotos() {
        // Same rule as for related videos, with cell_style "photo".
        return relate_parent_id != null && "photo".equalsIgnoreCase(cell_style);
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate() {
        return template;
    }

    public String getBody() {
        return body;
    }

    public String getHide_bottom_bar() {
        return hide_bottom_bar;
    }

    public int getComments_total() {
        return comments_total;
    }

    public String getAd_id() {
        return ad_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Replaces the -1 default; it is the only method shown here that changes subPosition.
     */
    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public void setHotDate(String hotDate) {
        this.hotDate = hotDate;
    }

    public void setSuspensionDate(String suspensionDate) {
        this.suspensionDate = suspensionDate;
    }

    /**
     * The cover picture of a cover item.
     */
    public static class CoverModel implements Parcelable {
        public String pic;

        public CoverModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pic);
        }

        protected CoverModel(Parcel in) {
            // A single field, so the read order is trivially the write order.
            this.pic = in.readString();
        }

        public static final Creator<CoverModel> CREATOR = new Creator<CoverModel>() {
            @Override
            public CoverModel createFromParcel(Parcel source) {
                return new CoverModel(source);
            }

            @Override
            public CoverModel[] newArray(int size) {
                return new CoverModel[size];
            }
        };

    }

    /**
     * An album: how many pictures it has and the first ones.
     */
    public static class AlbumModel implements Parcelable {
        public int total;
        public String[] pics;

        public AlbumModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // total is parcelled on its own and not derived from pics.length.
            dest.writeInt(this.total);
            // writeStringArray writes the length and then each string; a null array goes out as
            // -1, and createStringArray returns null for it.
            dest.writeStringArray(this.pics);
        }

        protected AlbumModel(Parcel in) {
            this.total = in.readInt();
            this.pics = in.createStringArray();
        }

        public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
            @Override
            public AlbumModel createFromParcel(Parcel source) {
                return new AlbumModel(source);
            }

            @Override
            public AlbumModel[] newArray(int size) {
                return new AlbumModel[size];
            }
        };

    }

    /**
     * A picture of the article body, fetched ahead of the page.
     */
    public static class ImageModel implements Parcelable {
        public String image_url;

        public ImageModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the url is parcelled; a null url comes back as null.
            dest.writeString(this.image_url);
        }

        protected ImageModel(Parcel in) {
            this.image_url = in.readString();
        }

        public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
            @Override
            public ImageModel createFromParcel(Parcel source) {
                return new ImageModel(source);
            }

            @Override
            public ImageModel[] newArray(int size) {
                return new ImageModel[size];
            }
        };

    }
}
