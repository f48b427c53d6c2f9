/*
 * Chat comment stored in Room's chat_message table, keyed by chat_id plus pos. It also carries a
 * status, a timestamp and a parsed Calendar, which Room ignores but the Parcel round trip keeps.
 * getCalendar parses created_at lazily and caches the result. equals treats an Integer argument as
 * an id match and otherwise compares CommentEntity ids.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.util.LocaleUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@Entity(tableName = "chat_message", primaryKeys = {"chat_id", "pos"}) public class CommentChatModel extends CommentEntity {
    @Ignore public int mStatus;
    @Ignore public long mTimestamp;
    @NonNull public int chat_id;
    @Ignore public Calendar mCalendar;

    /**
     * 获取评论的Calendar对象
     */
    public Calendar getCalendar() {
        // Parsing happens only while nothing is cached and created_at is non-empty. A failed parse
        // leaves mCalendar null, so null is returned and the next call tries again.
        if (mCalendar == null && !TextUtils.isEmpty(getCreated_at())) {
            Locale locale = LocaleUtil.getLocale(BaseApplication.getCurrentApplication());

            Date date = null;
            try {
                SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
                // The text is read as GMT+0 time in "yyyy-MM-dd HH:mm" form. Calendar.getInstance
                // then holds that instant in the device's default zone.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                date = simpleDateFormat.parse(getCreated_at());
                mCalendar = Calendar.getInstance();
                mCalendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return mCalendar;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first; the Parcel constructor calls super(in) before reading these,
        // which keeps the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mStatus);
        dest.writeLong(this.mTimestamp);
        dest.writeInt(this.chat_id);
        dest.writeSerializable(this.mCalendar);
    }

    public CommentChatModel() {
    }

    protected CommentChatModel(Parcel in) {
        super(in);
        this.mStatus = in.readInt();
        this.mTimestamp = in.readLong();
        this.chat_id = in.readInt();
        this.mCalendar = (Calendar) in.readSerializable();
    }

    @Override public boolean equals(Object o) {
        // An Integer argument matches when it equals id.
        if (o instanceof Integer) {
            return o.equals(id);
        }

        if (!(o instanceof CommentEntity)) {
            return false;
        }
        CommentEntity other = (CommentEntity) o;
        // Two comments that both have id 0 are equal only when their type matches. Otherwise
        // equality depends on id alone.
        if (other.id == 0 && id == 0 && type == other.type) {
            return true;
        } else {
            return id == other.id;
        }
    }

    public CommentChatModel(int id) {
        super(id);
    }

    public static final Parcelable.Creator<CommentChatModel> CREATOR = new Parcelable.Creator<CommentChatModel>() {
        @Override public CommentChatModel createFromParcel(Parcel source) {
            return new CommentChatModel(source);
        }

        @Override public CommentChatModel[] newArray(int size) {
            return new CommentChatModel[size];
        }
    };

}
