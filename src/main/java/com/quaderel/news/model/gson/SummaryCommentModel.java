/*
 * Stores a per-chat comment summary as a Room row keyed by the pair chat_id and type, and also
 * passes it through Parcels and in-memory copies. update merges a newer summary into an existing
 * one, keeping old text when the incoming text is empty, while equals and hashCode look only at
 * chat_id. clone copies the displayed fields into a new instance, and writeToParcel with the
 * Parcel constructor move every field, including the ones Room leaves out of the table.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.Calendar;
import java.util.List;

/**
 * The primary key is the pair chat_id and type, so one chat can have one row per type, while
 * equals below treats any two summaries with the same chat_id as equal regardless of type.
 */
@Entity(tableName = "summary_comment", primaryKeys = {"chat_id", "type"})
public class SummaryCommentModel implements Parcelable, Cloneable {
    public int cnt;
    public int chat_id;
    public int type;
    public long query_timestamp;
    public String mute;
    public String uname;
    public String art_id;
    public String chat_title;
    public String content;
    public String id;
    public String created_at;
    public List<String> chat_icon;
    public Calendar mCalendar;
    // Fields marked @Ignore are not stored in the table but are still written to and read from the
    // Parcel.
    @Ignore
    public List<String> list;
    @Ignore
    public int mUnreadCount;//未读数

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQuery_timestamp(long query_timestamp) {
        this.query_timestamp = query_timestamp;
    }

    public void setMute(String mute) {
        this.mute = mute;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setArt_id(String art_id) {
        this.art_id = art_id;
    }

    public void setChat_title(String chat_title) {
        this.chat_title = chat_title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setChat_icon(List<String> chat_icon) {
        this.chat_icon = chat_icon;
    }

    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public SummaryCommentModel() {
    }

    // A null model leaves this one unchanged. chat_id and cnt are always overwritten, even with 0.
    // uname, id, content, created_at and chat_icon change only when the incoming value is
    // non-empty, so existing content "a" stays when the incoming content is "". mCalendar is
    // replaced only together with created_at, keeping the two paired. type, mute, art_id,
    // chat_title and query_timestamp are never touched here.
    public void update(SummaryCommentModel model) {
        if (model == null) {
            return;
        }
        chat_id = model.chat_id;
        if (!TextUtils.isEmpty(model.uname)) {
            uname = model.uname;
        }
        if (model.chat_icon != null && !model.chat_icon.isEmpty()) {
            chat_icon = model.chat_icon;
        }
        if (!TextUtils.isEmpty(model.id)) {
            id = model.id;
        }
        if (!TextUtils.isEmpty(model.content)) {
            content = model.content;
        }
        cnt = model.cnt;
        if (!TextUtils.isEmpty(model.created_at)) {
            created_at = model.created_at;
            mCalendar = model.mCalendar;
        }
    }

    // instanceof also rejects null; only chat_id is compared, and hashCode returns that same int,
    // so equal objects always share a hash.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SummaryCommentModel)) {
            return false;
        }
        SummaryCommentModel model = (SummaryCommentModel) obj;
        return model.chat_id == this.chat_id;
    }

    @Override
    public int hashCode() {
        return chat_id;
    }

    // Builds a new instance instead of calling super.clone; chat_icon and mCalendar are shared
    // references, so changing them on the copy changes the original. type, query_timestamp, list
    // and mUnreadCount are not copied and keep their defaults of 0, 0, null and 0.
    @Override
    public SummaryCommentModel clone() {
        SummaryCommentModel model = new SummaryCommentModel();
        model.id = this.id;
        model.chat_id = this.chat_id;
        model.art_id = this.art_id;
        model.chat_title = this.chat_title;
        model.content = this.content;
        model.created_at = this.created_at;
        model.cnt = this.cnt;
        model.chat_icon = this.chat_icon;
        model.mCalendar = this.mCalendar;
        model.mute = this.mute;
        model.uname = this.uname;
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cnt);
        dest.writeInt(this.chat_id);
        dest.writeInt(this.type);
        dest.writeLong(this.query_timestamp);
        dest.writeString(this.mute);
        dest.writeString(this.uname);
        dest.writeString(this.art_id);
        dest.writeString(this.chat_title);
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeString(this.created_at);
        dest.writeStringList(this.chat_icon);
        // The Calendar goes through Java serialization and the constructor casts it back; a null
        // Calendar comes back as null.
        dest.writeSerializable(this.mCalendar);
        dest.writeStringList(this.list);
        dest.writeInt(this.mUnreadCount);
    }

    // Reads fields in the exact order writeToParcel wrote them, ending with list and mUnreadCount,
    // which Room does not store but Parcels carry.
    protected SummaryCommentModel(Parcel in) {
        this.cnt = in.readInt();
        this.chat_id = in.readInt();
        this.type = in.readInt();
        this.query_timestamp = in.readLong();
        this.mute = in.readString();
        this.uname = in.readString();
        this.art_id = in.readString();
        this.chat_title = in.readString();
        this.content = in.readString();
        this.id = in.readString();
        this.created_at = in.readString();
        this.chat_icon = in.createStringArrayList();
        this.mCalendar = (Calendar) in.readSerializable();
        this.list = in.createStringArrayList();
        this.mUnreadCount = in.readInt();
    }

    public static final Creator<SummaryCommentModel> CREATOR = new Creator<SummaryCommentModel>() {
        @Override
        public SummaryCommentModel createFromParcel(Parcel source) {
            return new SummaryCommentModel(source);
        }

        @Override
        public SummaryCommentModel[] newArray(int size) {
            return new SummaryCommentModel[size];
        }
    };
}
