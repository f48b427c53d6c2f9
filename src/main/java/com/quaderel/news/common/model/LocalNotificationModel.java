/*
 * Payload for one local notification, convertible to and from Intent extras, a PersistableBundle
 * and a Parcel. Intents and bundles use the same twelve keys, named after the fields, and neither
 * carries local_file_path, which travels only in a Parcel. Defaults differ by route: the Intent
 * constructor always overwrites every field, falling back to null, 0 or priority 5, while the
 * PersistableBundle constructor only sets fields whose keys are present and otherwise keeps the
 * field initializers. The Parcel form writes and reads all thirteen fields in one fixed order.
 */
package com.quaderel.news.common.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

import com.quaderel.news.util.TimeUtils;

public class LocalNotificationModel implements Parcelable {
    public int id; //通知id
    public int priority = 5;     //优先级        默认为5
    public long push_time;  //messge发送时间
    public String title;    //通知标题
    public String content;  //通知内容
    public String thumb;    //缩略图url
    public String scheme;
    public String big_pic;
    public String relate_type;
    public String relate_id;
    /**
     * Default channel. The Intent constructor replaces it with null when the "channel" extra is
     * missing, while the PersistableBundle constructor keeps it when the key is absent.
     */
    public String channel = "af.notification.channel.popcorn";
    public String category;

    /**
     * Not carried by the Intent or PersistableBundle routes, so it is lost after a round trip
     * through either; only the Parcel form keeps it.
     */
    public String local_file_path;

    public LocalNotificationModel() {
    }

    /**
     * Missing extras give null strings, push_time 0, id 0 and priority 5.
     */
    public LocalNotificationModel(Intent intent) {
        category = intent.getStringExtra("category");
        channel = intent.getStringExtra("channel");
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        scheme = intent.getStringExtra("scheme");
        relate_id = intent.getStringExtra("relate_id");
        relate_type = intent.getStringExtra("relate_type");
        big_pic = intent.getStringExtra("big_pic");
        thumb = intent.getStringExtra("thumb");
        push_time = intent.getLongExtra("push_time",0);
        id = intent.getIntExtra("id",0);
        priority = intent.getIntExtra("priority",5);
    }

    @Override
    public String toString() {
        // Multi-line debug text; push_time appears both raw and as formatted by
        // TimeUtils.formatTime.
        return "LocalNotificationModel:\n" +
                "id:" + id + "\n" +
                "priority:" + priority + "\n" +
                "push_time:" + push_time+"    "+TimeUtils.formatTime(push_time) + "\n" +
                "title:" + title + "\n" +
                "content:" + content + "\n" +
                "thumb:" + thumb + "\n" +
                "scheme:" + scheme + "\n" +
                "relate_type:" + relate_type + "\n" +
                "relate_id:" + relate_id + "\n" +
                "channel:" + channel + "\n" +
                "category:" + category + "\n"+
                "local_file_path:" + local_file_path
                ;
    }

    @RequiresApi
    public LocalNotificationModel(PersistableBundle persistableBundle) {
        if(persistableBundle.containsKey("category")) {
            category = persistableBundle.getString("category");
        }
        if(persistableBundle.containsKey("channel")) {
            channel = persistableBundle.getString("channel");
        }
        if(persistableBundle.containsKey("content")) {
            content = persistableBundle.getString("content");
        }
        if(persistableBundle.containsKey("title")) {
            title = persistableBundle.getString("title");
        }
        if(persistableBundle.containsKey("scheme")) {
            scheme = persistableBundle.getString("scheme");
        }
        if(persistableBundle.containsKey("relate_id")) {
            relate_id = persistableBundle.getString("relate_id");
        }
        if(persistableBundle.containsKey("relate_type")) {
            relate_type = persistableBundle.getString("relate_type");
        }
        if(persistableBundle.containsKey("big_pic")) {
            big_pic = persistableBundle.getString("big_pic");
        }
        if(persistableBundle.containsKey("thumb")) {
            thumb = persistableBundle.getString("thumb");
        }
        if(persistableBundle.containsKey("push_time")) {
            push_time = persistableBundle.getLong("push_time");
        }
        if(persistableBundle.containsKey("id")) {
            id = persistableBundle.getInt("id");
        }
        if(persistableBundle.containsKey("priority")) {
            priority = persistableBundle.getInt("priority");
        }
    }


    @RequiresApi
    public static void generate(PersistableBundle persistableBundle, LocalNotificationModel model) {
        persistableBundle.putString("category", model.category);
        persistableBundle.putString("channel", model.channel);
        persistableBundle.putString("content", model.content);
        persistableBundle.putString("title", model.title);
        persistableBundle.putString("scheme", model.scheme);
        persistableBundle.putString("relate_id", model.relate_id);
        persistableBundle.putString("relate_type", model.relate_type);
        persistableBundle.putString("big_pic", model.big_pic);
        persistableBundle.putString("thumb", model.thumb);
        persistableBundle.putLong("push_time", model.push_time);
        persistableBundle.putInt("id", model.id);
        persistableBundle.putInt("priority", model.priority);
    }

    /**
     * Uses the same keys and value types (long for push_time, int for id and priority) that the
     * Intent constructor reads.
     */
    public static void generate(Intent intent, LocalNotificationModel model) {
        intent.putExtra("category", model.category);
        intent.putExtra("channel", model.channel);
        intent.putExtra("content", model.content);
        intent.putExtra("title", model.title);
        intent.putExtra("scheme", model.scheme);
        intent.putExtra("relate_id", model.relate_id);
        intent.putExtra("relate_type", model.relate_type);
        intent.putExtra("big_pic", model.big_pic);
        intent.putExtra("thumb", model.thumb);
        intent.putExtra("push_time", model.push_time);
        intent.putExtra("id", model.id);
        intent.putExtra("priority", model.priority);
    }

    @RequiresApi
    public static PersistableBundle generate(LocalNotificationModel model) {
        PersistableBundle bundle = new PersistableBundle();
        generate(bundle, model);
        return bundle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: id, priority, push_time, then
        // the ten strings. A new field has to go in the same place in both.
        dest.writeInt(this.id);
        dest.writeInt(this.priority);
        dest.writeLong(this.push_time);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.thumb);
        dest.writeString(this.scheme);
        dest.writeString(this.big_pic);
        dest.writeString(this.relate_type);
        dest.writeString(this.relate_id);
        dest.writeString(this.channel);
        dest.writeString(this.category);
        dest.writeString(this.local_file_path);
    }

    protected LocalNotificationModel(Parcel in) {
        this.id = in.readInt();
        this.priority = in.readInt();
        this.push_time = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.thumb = in.readString();
        this.scheme = in.readString();
        this.big_pic = in.readString();
        this.relate_type = in.readString();
        this.relate_id = in.readString();
        this.channel = in.readString();
        this.category = in.readString();
        this.local_file_path = in.readString();
    }

    public static final Parcelable.Creator<LocalNotificationModel> CREATOR = new Parcelable.Creator<LocalNotificationModel>() {
        @Override
        public LocalNotificationModel createFromParcel(Parcel source) {
            return new LocalNotificationModel(source);
        }

        @Override
        public LocalNotificationModel[] newArray(int size) {
            return new LocalNotificationModel[size];
        }
    };
}
