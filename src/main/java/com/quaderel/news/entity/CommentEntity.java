/*
 * Holds one comment's data, its list row type and vote state, and moves it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order. Nested values travel the same way: the quoted and suspension comments are
 * themselves CommentEntity objects, users and attachments are Parcelables, and the article is
 * Serializable. Equality and hashing use only the numeric id. A nested ranking model carries a
 * label and its colour string.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Ignore;

import java.util.ArrayList;
import java.util.List;

public class CommentEntity implements Parcelable {

    /**
     * Plain int codes; the constructors and setType store any int in type without checking it
     * against these.
     */
    @Ignore
    public static final int SECTION = 1;
    @Ignore
    public static final int SECTION_HEAD = 5;
    @Ignore
    public static final int UP_SETION = 2;
    @Ignore
    public static final int SECTION_SORT = 3;
    @Ignore
    public static final int SECTION_TOP_LOADMORE = 4;
    @Ignore
    public static final int DIVIDER = 100;
    @Ignore
    public int type;
    @Ignore
    public int openStatus;
    /**
     * Starts at 1 for objects built with a constructor; the Parcel constructor overwrites it with
     * whatever value was written.
     */
    public int status = 1;
    @Ignore
    public int position;
    public int pos;
    public boolean recommend;
    public String content;
    public int id;
    public String created_at;
    public String fold;
    /**
     * Vote counts are kept as strings, so addUp has to parse up before it can change it.
     */
    public String up;
    public String down;
    public UserEntity user;
    public CommentEntity quote;
    public ArticleEntity article;
    @Ignore
    public int commentType;
    public UserEntity sender;
    public String jump;
    public String scheme;
    public String comment_scheme;
    @Ignore
    public ErrorEntity error;

    public int attachments_total;

    public boolean has_up;
    public boolean has_down;


    @Ignore
    public CommentEntity suspension;

    @Ignore
    public SubCommentsEntity sub_comments;

    @Ignore
    public String myComment;

    @Ignore
    public List<AttachmentEntity> myAttachments;

    @Ignore
    public UserEntity myUser;

    @Ignore
    public boolean is_root;

    @Ignore
    public String errMesg;

    public List<AttachmentEntity> attachments;

    public List<CommentLinkEntity> link;

    @Ignore
    public CommentRankingModel ranking;

    public CommentEntity() {
    }

    public CommentEntity(int type) {
        this.type = type;
    }

    public CommentEntity(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * on one side only shifts every later read, so later fields get wrong values or the read
     * fails.
     */
    protected CommentEntity(Parcel in) {
        type = in.readInt();
        openStatus = in.readInt();
        status = in.readInt();
        position = in.readInt();

        pos = in.readInt();
        content = in.readString();
        id = in.readInt();
        created_at = in.readString();

        fold = in.readString();
        up = in.readString();
        down = in.readString();
        // The class loader lets readParcelable find the nested type's CREATOR; a null written by
        // writeParcelable comes back as null.
        user = in.readParcelable(UserEntity.class.getClassLoader());
        quote = in.readParcelable(CommentEntity.class.getClassLoader());

        // Unlike its neighbours, article is read as a Serializable and then cast, matching
        // writeSerializable on the write side.
        article = (ArticleEntity) in.readSerializable();
        commentType = in.readInt();
        sender = in.readParcelable(UserEntity.class.getClassLoader());
        jump = in.readString();
        scheme = in.readString();
        comment_scheme = in.readString();
        error = in.readParcelable(ErrorEntity.class.getClassLoader());

        // Booleans are stored as one byte each; any nonzero byte reads as true, matching the 1 or
        // 0 that writeToParcel writes.
        recommend = in.readByte() != 0;
        attachments_total = in.readInt();


        has_up = in.readByte() != 0;
        has_down = in.readByte() != 0;
        suspension = in.readParcelable(CommentEntity.class.getClassLoader());
        sub_comments = in.readParcelable(SubCommentsEntity.class.getClassLoader());
        myComment = in.readString();
        // createTypedArrayList returns null when writeTypedList was given a null list, so null
        // lists survive the round trip as null, not as empty lists.
        myAttachments = in.createTypedArrayList(AttachmentEntity.CREATOR);
        myUser = in.readParcelable(UserEntity.class.getClassLoader());
        is_root = in.readByte() != 0;
        errMesg = in.readString();

        attachments = in.createTypedArrayList(AttachmentEntity.CREATOR);
        link = in.createTypedArrayList(CommentLinkEntity.CREATOR);
        ranking = in.readParcelable(CommentRankingModel.class.getClassLoader());

    }

    /**
     * Android calls this to rebuild objects from a Parcel; it delegates to the protected
     * constructor, and newArray gives arrays of null slots.
     */
    public static final Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel in) {
            return new CommentEntity(in);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };

    public int getAttachments_total() {
        return attachments_total;
    }

    public void setAttachments_total(int attachments_total) {
        this.attachments_total = attachments_total;
    }

    public CommentEntity getSuspension() {
        return suspension;
    }

    public void setSuspension(CommentEntity suspension) {
        this.suspension = suspension;
    }

    public List<AttachmentEntity> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentEntity> attachments) {
        this.attachments = attachments;
    }

    public String getDown() {
        return down;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public boolean isHas_up() {
        return has_up;
    }

    public void setHas_up(boolean has_up) {
        this.has_up = has_up;
    }

    public boolean isHas_down() {
        return has_down;
    }

    public void setHas_down(boolean has_down) {
        this.has_down = has_down;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public UserEntity getSender() {
        return sender;
    }

    public void setSender(UserEntity sender) {
        this.sender = sender;
    }

    public ErrorEntity getError() {
        return error;
    }

    public void setError(ErrorEntity error) {
        this.error = error;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getFold() {
        return fold;
    }

    public void setFold(String fold) {
        this.fold = fold;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    /**
     * Adds i to the up count. If up is null, empty or not all digits, it is replaced by i alone:
     * null with i = 1 gives "1". Otherwise it is parsed and summed: "12" with 1 gives "13", and
     * "3" with -1 gives "2". A digit string too large for an int, such as "99999999999", makes
     * parseInt throw; the catch logs it and leaves up unchanged.
     */
    public void addUp(int i) {
        if (TextUtils.isEmpty(up) || !TextUtils.isDigitsOnly(up)) {
            this.up = String.valueOf(i);
        } else {
            try {
                this.up = String.valueOf(Integer.parseInt(up) + i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public CommentEntity getQuote() {
        return quote;
    }

    public void setQuote(CommentEntity quote) {
        this.quote = quote;
    }

    public ArticleEntity getArticle() {
        return article;
    }

    public void setArticle(ArticleEntity article) {
        this.article = article;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }


    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public boolean is_root() {
        return is_root;
    }

    public void setIs_root(boolean is_root) {
        this.is_root = is_root;
    }

    /**
     * Returns null, not an empty list, when there are no attachments. Otherwise it returns one
     * entry per attachment, in list order, and an attachment with a null url adds a null entry.
     */
    public ArrayList<String> getAttachmentUrls() {
        if (attachments == null || attachments.isEmpty()) return null;
        ArrayList<String> strings = new ArrayList<>();
        for (AttachmentEntity attachment : attachments) {
            strings.add(attachment.url);
        }
        return strings;
    }

    /**
     * Two comments are equal when their ids match, whatever their other fields hold. A String also
     * matches when it equals the decimal id: a comment with id 42 equals "42". The reverse call,
     * "42".equals(comment), is false, because String.equals only matches other Strings.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof String) return obj.equals(String.valueOf(id));
        else if (obj instanceof CommentEntity) {
            CommentEntity comment = (CommentEntity) obj;
            return id == comment.id;
        }
        return false;
    }

    /**
     * Returns id so that hashCode agrees with equals for comments; hash-based collections
     * therefore treat comments with the same id as duplicates.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor read for read; change both together.
        dest.writeInt(type);
        dest.writeInt(openStatus);
        dest.writeInt(status);
        dest.writeInt(position);

        dest.writeInt(pos);
        dest.writeString(content);
        dest.writeInt(id);
        dest.writeString(created_at);

        dest.writeString(fold);
        dest.writeString(up);
        dest.writeString(down);
        // writeParcelable records the object's class name before its contents, so the reader can
        // find the right CREATOR; null is written as a marker and read back as null.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(quote, flags);

        dest.writeSerializable(article);
        dest.writeInt(commentType);
        dest.writeParcelable(sender, flags);
        dest.writeString(jump);
        dest.writeString(scheme);
        dest.writeString(comment_scheme);
        dest.writeParcelable(error, flags);

        // Booleans go out as 1 or 0 bytes, which the reader turns back with != 0.
        dest.writeByte((byte) (recommend ? 1 : 0));
        dest.writeInt(attachments_total);


        dest.writeByte((byte) (has_up ? 1 : 0));
        dest.writeByte((byte) (has_down ? 1 : 0));
        dest.writeParcelable(suspension, flags);
        dest.writeParcelable(sub_comments, flags);
        dest.writeString(myComment);
        // writeTypedList accepts null and writes a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(myAttachments);
        dest.writeParcelable(myUser, flags);
        dest.writeByte((byte) (is_root ? 1 : 0));
        dest.writeString(errMesg);
        dest.writeTypedList(attachments);

        dest.writeTypedList(link);

        dest.writeParcelable(ranking, flags);
    }

    /**
     * A ranking badge made of a label and its colour string. Both are parcelled as two strings in
     * a fixed order, label first.
     */
    public static class CommentRankingModel implements Parcelable {
        /**
         * Reads label then label_color, the same order writeToParcel writes them.
         */
        protected CommentRankingModel(Parcel in) {
            label = in.readString();
            label_color = in.readString();
        }

        public static final Creator<CommentRankingModel> CREATOR = new Creator<CommentRankingModel>() {
            @Override
            public CommentRankingModel createFromParcel(Parcel in) {
                return new CommentRankingModel(in);
            }

            @Override
            public CommentRankingModel[] newArray(int size) {
                return new CommentRankingModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(label_color);
        }

        public String label;
        public String label_color;

        /**
         * Lets code build a ranking without a Parcel; both strings start as null until assigned.
         */
        public CommentRankingModel() {

        }
    }
}
