/*
 * Builds local news notifications from a LocalNotificationModel and returns a Notification for the
 * caller to post. buildNotification uses the modern builder on Android 7 and later unless
 * CommonUtils asks for the legacy path. Both paths pick a sound from the model's channel, a large
 * image from a local file, a remote thumbnail or the launcher icon, and, on Android 8 and later, a
 * channel id from ensureChannel. The modern path also picks one of ten rotating group names from
 * the notifications already showing, and may cancel the oldest one to free a group.
 */
package com.quaderel.news.managers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.CommonUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocalNotificationManager {
    /**
     * Used for resource lookups, colors, the package name and system services, while the per-call
     * Context argument builds the notification, the open intent and some bitmap decodes.
     */
    private Context context;

    public LocalNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the content text is empty, so callers must check before posting. Putting
     * the model into the intent extras means LocalNotificationModel has to be Parcelable or
     * Serializable for this call to compile.
     */
    public Notification buildNotification(Context context, LocalNotificationModel model) {
        if (TextUtils.isEmpty(model.content)) return null;
        NotificationCompat.Builder builder;
        // CommonUtils.useLegacyNotification() can force the custom-layout path even on devices
        // that support the modern one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !CommonUtils.useLegacyNotification()) {
            builder = buildModernNotification(context, model);
        } else {
            builder = buildLegacyNotification(context, model);
        }
        // createOpenIntent replaces an empty scheme, or one that does not start with the app's own
        // prefix, with the main-screen scheme.
        Intent intent = NotificationHelper.createOpenIntent(context, model.scheme);
        if (intent != null) {
            intent.putExtra("LOCAL_MODEL", model);
            // The request code is the model's id, as for its alarm, so notifications whose intents
            // compare equal (for example, the same scheme) each keep their own model; only the
            // same model posted again updates its extras. Android 12 and later ask for a
            // mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    model.id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private NotificationCompat.Builder buildModernNotification(Context context, LocalNotificationModel model) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentText(model.content)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this.context, R.color.title))
                .setSmallIcon(getStatusBarIconId())
                .setPriority(model.priority)
                .setCategory(model.category)
                .setShowWhen(true);
        if (!TextUtils.isEmpty(model.title)) builder.setContentTitle(model.title);
        // A channel with a known custom sound sets that sound; any other channel, including null,
        // falls back to the default sound, vibration and lights.
        Uri soundUri = getChannelSoundUri(model.channel);
        if (soundUri != null) {
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // Image precedence: a decodable local file wins. Otherwise the thumb URL is tried. A null
        // or malformed URL falls back to the launcher icon, but a well-formed URL whose download
        // or decode fails leaves no large icon at all.
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(model.local_file_path)) {
            thumb = BitmapFactory.decodeFile(model.local_file_path);
        }
        if (null == thumb) {
            URL thumbUrl = null;
            try {
                thumbUrl = new URL(model.thumb);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (thumbUrl != null) {
                // This downloads over the network on the calling thread, so buildNotification has
                // to run off the main thread, where Android rejects network access.
                thumb = createCroppedThumbnail(thumbUrl);
            } else if (getLauncherIconId() != 0) {
                thumb = BitmapFactory.decodeResource(context.getResources(), getLauncherIconId());
            }
        }
        if (thumb != null) builder.setLargeIcon(thumb);
        // May cancel an active notification when ten groups are already in use.
        builder.setGroup(getNotificationGroup());
        // BigTextStyle lets the expanded notification show the whole content instead of one
        // truncated line.
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(model.content));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ensureChannel may create the channel as a side effect; without a channel id, Android
            // 8 and later drop the notification.
            builder.setChannelId(ensureChannel(this.context, model));
        }
        return builder;
    }

    /**
     * Scans the active notifications that have a group, records every group name, and remembers
     * the one with the earliest post time. Example: if groups _0 and _1 are showing, the loop
     * returns _2. Group names from other sources also count toward the ten.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private String getNotificationGroup() {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // With no manager or no active notifications, group 0 is always free.
        if (notificationManager == null) return getGroupName(0);
        StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
        if (statusBarNotifications == null || statusBarNotifications.length == 0)
            return getGroupName(0);
        List<String> usedGroups = new ArrayList<>();
        String oldestGroup = null;
        long oldestPostTime = Long.MAX_VALUE;
        int oldestID = 0;
        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            if (statusBarNotification == null
                    || statusBarNotification.getNotification() == null
                    || TextUtils.isEmpty(statusBarNotification.getNotification().getGroup()))
                continue;
            if (oldestPostTime > statusBarNotification.getPostTime()) {
                oldestID = statusBarNotification.getId();
                oldestPostTime = statusBarNotification.getPostTime();
                oldestGroup = statusBarNotification.getNotification().getGroup();
            }
            usedGroups.add(statusBarNotification.getNotification().getGroup());
        }
        // At most 10 groups: reuse the oldest one once the limit is reached
        if (new HashSet<>(usedGroups).size() >= 10) {
            // Cancelling the oldest grouped notification makes room before its group name is
            // handed out again.
            notificationManager.cancel(oldestID);
            return oldestGroup;
        } else {
            String groupName = null;
            for (int i = 0; i < 10; i++) {
                groupName = getGroupName(i);
                if (!usedGroups.contains(groupName)) return groupName;
            }
            return groupName;
        }
    }

    /**
     * Unlike the modern path, the title is set even when it is empty, and no group or BigTextStyle
     * is applied.
     */
    private NotificationCompat.Builder buildLegacyNotification(Context context, LocalNotificationModel model) {
        String content = model.content;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(model.title)
                .setContentText(model.content)
                .setAutoCancel(true)
                .setSmallIcon(getStatusBarIconId())
                .setPriority(model.priority)
                .setCategory(model.category)
                .setShowWhen(true);
        Uri soundUri = getChannelSoundUri(model.channel);
        if (soundUri != null) {
            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        // Same image precedence as the modern path: local file, then remote thumbnail, then
        // launcher icon only when the URL is null or malformed.
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(model.local_file_path)) {
            thumb = BitmapFactory.decodeFile(model.local_file_path);
        }
        if (null == thumb) {
            URL thumbUrl = null;
            try {
                thumbUrl = new URL(model.thumb);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (thumbUrl != null) {
                thumb = createCroppedThumbnail(thumbUrl);
            } else if (getLauncherIconId() != 0) {
                thumb = BitmapFactory.decodeResource(context.getResources(), getLauncherIconId());
            }
        }

        // Layout and view ids are looked up by name at runtime. getIdentifier returns 0 for a
        // missing resource, so the custom RemoteViews layout is used only when all four ids
        // resolve.
        int layoutResID = this.context.getResources().getIdentifier("airship_notify_layout", "layout", this.context.getPackageName());
        int iconID = this.context.getResources().getIdentifier("airship_icon", "id", this.context.getPackageName());
        int smallIconID = this.context.getResources().getIdentifier("airship_small_icon", "id", this.context.getPackageName());
        int messageID = this.context.getResources().getIdentifier("airship_message", "id", this.context.getPackageName());
        if (layoutResID > 0 && iconID > 0 && smallIconID > 0 && messageID > 0) {
            RemoteViews contentView = new RemoteViews("com.alnodor.google2", layoutResID);
            if (thumb != null) {
                contentView.setImageViewBitmap(iconID, thumb);
                // The small-icon view is made visible only when a real thumbnail fills the main
                // icon.
                contentView.setViewVisibility(smallIconID, View.VISIBLE);
            } else {
                contentView.setImageViewBitmap(iconID, BitmapFactory.decodeResource(context.getResources(), getLauncherIconId()));
            }
            builder.setContent(contentView);
            // The text color comes from the cached or resolved platform title color, so the
            // message matches system notification text. A result of 0 means it could not be
            // resolved, and the layout's own color stays.
            int textColor = NotificationHelper.resolveNotificationTextColor(this.context);
            if (textColor != 0) {
                contentView.setTextColor(messageID, textColor);
            }
            contentView.setTextViewText(messageID, content);
        } else {
            // Fallback to the standard layout with a fixed title, which overrides the model's
            // title set above.
            builder.setContentTitle("All Football");
            if (thumb != null) {
                builder.setLargeIcon(thumb);
            } else if (iconID > 0) {
                builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), getLauncherIconId()));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(ensureChannel(this.context, model));
        }

        return builder;
    }

    private String getGroupName(int index) {
        // Produces names _0 through _9 for the indexes getNotificationGroup passes.
        return "ALL_FOOTBALL_APP_GROUP_" + index;
    }

    /**
     * Returns 0 when the app has no drawable by that name; the modern path checks for 0 before
     * decoding.
     */
    public int getLauncherIconId() {
        int launcherIconId = this.context.getResources().getIdentifier("ic_launcher", "drawable",
                this.context.getPackageName());
        return launcherIconId;
    }

    /**
     * Returns 0 if the drawable is missing, which leaves the builder without a valid small icon.
     */
    public int getStatusBarIconId() {
        int statusBarIconId = this.context.getResources().getIdentifier("icon_bar", "drawable",
                this.context.getPackageName());
        return statusBarIconId;
    }

    /**
     * Downloads the image and center-crops it to a square scaled into a 48 dp ARGB_8888 bitmap.
     * Returns null when fetchBitmap returns null, for example on an I/O error or undecodable data.
     */
    @Nullable
    private Bitmap createCroppedThumbnail(@NonNull URL remoteImage) {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        display.getMetrics(metrics);
        int imageWidth = CommonUtils.dip2px(this.context, 48.0F);

        Bitmap remoteImageBitmap = fetchBitmap(remoteImage);
        if (remoteImageBitmap == null) return null;

        Bitmap resizedBitmap = Bitmap.createBitmap(imageWidth, imageWidth, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(resizedBitmap);

        int height = remoteImageBitmap.getHeight();
        int width = remoteImageBitmap.getWidth();

        // Center-crop the source image to a square
        Rect srcRect;
        // Example: a 300x200 image gives a source rect of (50,0,250,200), and a 200x300 image
        // gives (0,50,200,250); either square is then scaled into the destination.
        if (width > height) {
            srcRect = new Rect((width - height) / 2, 0, (width + height) / 2, height);
        } else {
            srcRect = new Rect(0, (height - width) / 2, width, (height + width) / 2);
        }
        Rect destinationRect = new Rect(0, 0, imageWidth, imageWidth);
        c.drawBitmap(remoteImageBitmap, srcRect, destinationRect, null);

        return resizedBitmap;
    }

    /**
     * Wraps the connection with Firebase Performance instrumentation so the request is monitored.
     * An IOException is printed and null is returned. decodeStream also yields null for data that
     * is not an image.
     */
    public Bitmap fetchBitmap(URL imageURL) {
        if (imageURL == null) return null;
        Bitmap bmp = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageURL.openConnection());
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(input);
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) connection.disconnect();
        }
        return bmp;
    }

    /**
     * Resolves the channel id in order. An existing channel with the model's id is returned as is.
     * A missing channel with a known sound is created with high importance and that sound. An
     * unknown channel is logged, and the shared default channel is created and returned.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    String ensureChannel(Context context, LocalNotificationModel model) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String notificationChannel = model.channel;
        if (notificationChannel != null) {
            // Apply the given channel if it exists
            if (notificationManager != null && notificationManager.getNotificationChannel(notificationChannel) != null) {
                return notificationChannel;
            } else {
                Uri soundUri = getChannelSoundUri(model.channel);
                if (soundUri != null) {
                    NotificationChannel channel = new NotificationChannel(notificationChannel, context.getString(R.string.default_channel_name),
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    channel.setDescription(context.getString(R.string.default_channel_description));
                    notificationManager.createNotificationChannel(channel);
                    return notificationChannel;
                } else {
                    LogUtils.logError("LocalNotificationManager", "Message notification channel " + model.channel + " does not exist. Unable to apply channel on notification.");
                }
            }
        }

        // If we have a channel, check if its been created and return it

        if (notificationManager.getNotificationChannel(notificationChannel) != null) {
            // When the channel exists, the sound is applied to the channel object returned by the
            // manager.
            Uri soundUri = getChannelSoundUri(model.channel);
            if (soundUri != null) {
                notificationManager.getNotificationChannel(notificationChannel)
                        .setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            return notificationChannel;
        }

        // Use the Urban Airship default channel as a last resort
        NotificationChannel channel = new NotificationChannel("com.urbanairship.default", context.getString(R.string.default_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);


        channel.setDescription(context.getString(R.string.default_channel_description));
        notificationManager.createNotificationChannel(channel);

        return "com.urbanairship.default";
    }

    /**
     * Maps three channel ids to raw sound resources; any other value, including null, returns
     * null. That null means default sounds in the builders and no channel creation in
     * ensureChannel.
     */
    private Uri getChannelSoundUri(String channel) {
        if ("af.notification.channel.popcorn".equals(channel)) {
            return Uri.parse("android.resource://com.alnodor.google2/" + R.raw.popcorn);
        } else if ("af.notification.channel.bell".equals(channel)) {
            return Uri.parse("android.resource://com.alnodor.google2/" + R.raw.bell);
        } else if ("af.notification.channel.cartoon".equals(channel)) {
            return Uri.parse("android.resource://com.alnodor.google2/" + R.raw.cartoon);
        }
        return null;
    }
}
