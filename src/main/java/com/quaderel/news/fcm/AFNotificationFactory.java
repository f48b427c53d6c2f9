/*
 * Builds the Android notification for each Airship push. createNotification drops pushes without
 * alert text. It then chooses buildNougatBuilder on API 24 and up unless
 * CommonUtils.isLegacyMode() holds, and buildLegacyBuilder otherwise, which uses a custom
 * RemoteViews layout when its resource ids resolve. Both builders take an image url from the
 * thumb_img extra or a big_picture style payload, download it, and center-crop it to a 48dp square
 * for the large icon. Both map the message's channel to a bundled sound through resolveSoundUri
 * and, on API 26 and up, pick or create a channel through resolveChannelId. The Nougat path also
 * spreads notifications over ten group keys through findAvailableGroup.
 */
package com.quaderel.news.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.managers.NotificationHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AFNotificationFactory extends NotificationFactory {

    private final String TAG = "AFNotificationFactory";

    private final String typeKey = "type";
    /**
     * This context resolves resources by name, reads colors and strings, and fetches the
     * notification, window and system services for every builder.
     */
    private Context context;

    public AFNotificationFactory(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean requiresLongRunningTask(PushMessage message) {
        return false;
    }

    @Override
    public Notification createNotification(com.urbanairship.push.PushMessage message, int notificationId) {
        // Returns null, so nothing is posted, when com.urbanairship.util.UAStringUtil.isEmpty holds for the alert
        // text.
        if (com.urbanairship.util.UAStringUtil.isEmpty(message.getAlert())) {
            return null;
        }


        NotificationCompat.Builder builder;
        // Both conditions must hold for the Nougat builder. Older devices, or legacy mode on any
        // device, get the RemoteViews-based legacy builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !CommonUtils.isLegacyMode()) {
            builder = buildNougatBuilder(message);
        } else {
            builder = buildLegacyBuilder(message);
        }

        Notification notification = builder.build();

        return notification;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private NotificationCompat.Builder buildNougatBuilder(PushMessage message) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentTitle(message.getTitle())
                .setContentText(message.getAlert())
                .setAutoCancel(true)
                .setLocalOnly(message.isLocalOnly())
                .setColor(message.getIconColor(this.getColor()))
                .setSmallIcon(message.getIcon(this.context, this.getSmallIconId()))
                .setPriority(message.getPriority())
                .setCategory(message.getCategory())
                .setVisibility(message.getVisibility())
                .setShowWhen(true)
                .setSound(resolveSoundUri(message), AudioManager.STREAM_NOTIFICATION);

        // Only a push whose style extra is "comment_chat" carries the DELETE_WHEN_START extra, and
        // it is set to true.
        if ("comment_chat".equals(message.getExtra("style", null))) {
            Bundle extras = new Bundle();
            extras.putBoolean("DELETE_WHEN_START", true);
            builder.addExtras(extras);
        }

        URL imageUrl = null;
        // thumb_img takes precedence over the style payload. If thumb_img is present but
        // malformed, imageUrl stays null and the style payload is not tried.
        String thumbImg = message.getExtra("thumb_img", null);
        if (!TextUtils.isEmpty(thumbImg)) {
            try {
                imageUrl = new URL(thumbImg);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            String style = message.getStylePayload();
            if (style != null) {
                try {
                    com.urbanairship.json.JsonMap json = JsonValue.parseString(style).optMap();
                    // opt(...).getString("") yields "" for a missing key, and new URL("") throws
                    // MalformedURLException. A big_picture style without an image field therefore
                    // ends up caught below with no image.
                    if (json != null && "big_picture".equals(json.opt("type").getString(""))) {
                        try {
                            imageUrl = new URL(json.opt("big_picture").getString(""));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JsonException e) {
                    LogUtils.logError("Failed to parse notification style payload.", e);
                }
            }
        }

        // Without an image, the large icon falls back to ic_launcher. getLargeIcon() returns 0 when that
        // drawable is missing, and then no large icon is set.
        Bitmap notificationIcon = null;
        if (imageUrl != null) {
            // If the download fails, createCroppedBitmap returns null and the notification gets no
            // large icon at all, with no fallback to the launcher drawable.
            notificationIcon = createCroppedBitmap(imageUrl);
        } else if (getLargeIcon() != 0) {
            int largeResId = this.getLargeIcon();
            notificationIcon = BitmapFactory.decodeResource(getContext().getResources(), largeResId);
        }

        if (notificationIcon != null) {
            builder.setLargeIcon(notificationIcon);
        }

        // Assigning a group key lets findAvailableGroup cap the visible set by cancelling the
        // oldest grouped notification.
        builder.setGroup(findAvailableGroup());
        // BigTextStyle lets an alert longer than one line expand to show the full text.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getAlert()));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
               builder.setChannelId(resolveChannelId(context, message));
        }

        return builder;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private String findAvailableGroup(){
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        if (notificationManager == null) {
            return groupKey(0);
        }

        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        if (notifications == null || notifications.length == 0) {
            return groupKey(0);
        }

        List<String> keyList = new ArrayList<>();
        // Starting at Long.MAX_VALUE makes the first grouped notification the initial oldest
        // candidate, and every earlier post time replaces it.
        long lastCreate = Long.MAX_VALUE;
        String removeGroup = null;
        int removeId = 0;

        for (StatusBarNotification notification : notifications) {
            if (notification == null || notification.getNotification() == null || TextUtils.isEmpty(notification.getNotification().getGroup())) {
                continue;
            }

            if (lastCreate > notification.getPostTime()) {
                lastCreate = notification.getPostTime();
                removeGroup = notification.getNotification().getGroup();
                removeId = notification.getId();
            }

            keyList.add(notification.getNotification().getGroup());
        }

        String group = null;

        // The length counts every active notification, including the ungrouped ones skipped above,
        // so ungrouped notifications also push the total toward the limit of ten.
        if (notifications.length >= 10) {
            notificationManager.cancel(removeId);
            group = removeGroup;
        } else {
            // find available groupKey
            for (int i = 0; i < 10; i++) {
                group = groupKey(i);
                if (!keyList.contains(group)) {
                    break;
                }
            }
        }
        return group;
    }

    /**
     * Uses the same core fields as the Nougat builder. Sound and vibration are set on the builder
     * itself here, and the content becomes a custom RemoteViews layout when airship_notify_layout
     * and its three view ids all resolve.
     */
    private NotificationCompat.Builder buildLegacyBuilder(PushMessage message) {
        String alert = message.getAlert();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext())
                .setContentTitle(message.getTitle())
                .setContentText(message.getAlert())
                .setAutoCancel(true)
                .setLocalOnly(message.isLocalOnly())
                .setColor(message.getIconColor(this.getColor()))
                .setSmallIcon(message.getIcon(this.context, this.getSmallIconId()))
                .setPriority(message.getPriority())
                .setCategory(message.getCategory())
                .setVisibility(message.getVisibility())
                .setShowWhen(true);

        if ("comment_chat".equals(message.getExtra("style", null))) {
            Bundle extras = new Bundle();
            extras.putBoolean("DELETE_WHEN_START", true);
            builder.addExtras(extras);
        }

        // A channel sound plays only when both message.isSoundEnabled() and
        // message.isVibrateEnabled() hold. Stream 5 is STREAM_NOTIFICATION.
        if (message.isSoundEnabled() && message.isVibrateEnabled()) {
            Uri sound = this.resolveSoundUri(message);
            if (sound != null) {
                builder.setSound(sound, 5);
            } else {
                // When the message's channel has no bundled sound, the defaults mask is set
                // instead of a sound URI.
                builder.setDefaults(0xFFFFFFFF);
            }
        } else {
            // When sound or vibration is off, both are cleared explicitly and only the default
            // lights remain.
            builder.setSound((Uri) null);
            builder.setVibrate((long[]) null);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Bitmap icon = null;
        URL largeIconRes = this.extractImageUrl(message);
        if (largeIconRes != null) {
            icon = createCroppedBitmap(largeIconRes);
        }

        // getIdentifier returns 0 for a missing resource, so the four checks below detect whether
        // the custom layout and its views are present in the package.
        int layoutId = context.getResources().getIdentifier("airship_notify_layout", "layout", context.getPackageName());
        int iconId = context.getResources().getIdentifier("airship_icon", "id", context.getPackageName());
        int smallIconId = context.getResources().getIdentifier("airship_small_icon", "id", context.getPackageName());
        int messageId = context.getResources().getIdentifier("airship_message", "id", context.getPackageName());

        // Build notification with custom layout if the appropriate identifiers are found
        if (layoutId > 0 && iconId > 0 && smallIconId > 0 && messageId > 0) {
            String packageName = "com.alnodor.google2";
            RemoteViews view = new RemoteViews(packageName, layoutId);

            // A downloaded image fills the icon view and makes the small-icon view visible.
            // Otherwise the launcher drawable is used and the small-icon view keeps the visibility
            // set in the layout.
            if (icon != null) {
                view.setImageViewBitmap(iconId, icon);
                view.setViewVisibility(smallIconId, View.VISIBLE);
            } else {
                Bitmap iconBit = BitmapFactory.decodeResource(getContext().getResources(), getLargeIcon());
                view.setImageViewBitmap(iconId, iconBit);
            }

            builder.setContent(view);

            int textColor = NotificationHelper.resolveNotificationTextColor(context);
            // A color of 0 leaves the message view with the layout's own text color.
            if (textColor != 0) {
                view.setTextColor(messageId, textColor);
            }

            view.setTextViewText(messageId, alert);
        } else {
            // This fixed title replaces the one set from message.getTitle() whenever the custom
            // layout cannot be used.
            builder.setContentTitle("All Football");
            if (icon != null) {
                builder.setLargeIcon(icon);
            } else if (iconId > 0) {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), getLargeIcon());
                builder.setLargeIcon(largeIcon);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(this.resolveChannelId(this.context, message));
        }

        return builder;
    }

    /**
     * findAvailableGroup calls this with indices 0 to 9, so at most ten distinct group keys come
     * from here.
     */
    private String groupKey(int index){
        return "ALL_FOOTBALL_APP_GROUP_" + index;
    }


    /**
     * Applies the same precedence as the inline lookup in buildNougatBuilder: a valid thumb_img
     * URL first, then a big_picture style payload. It returns null when neither yields a valid URL
     * or when the JSON fails to parse.
     */
    private URL extractImageUrl(PushMessage message) {
        URL imageUrl = null;
        String thumbImg = message.getExtra("thumb_img", null);
        if (!TextUtils.isEmpty(thumbImg)) {
            try {
                imageUrl = new URL(thumbImg);
                return imageUrl;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            String style = message.getStylePayload();
            if (style != null) {
                try {
                    com.urbanairship.json.JsonMap json = JsonValue.parseString(style).optMap();
                    if (json != null && "big_picture".equals(json.opt("type").getString(""))) {
                        try {
                            imageUrl = new URL(json.opt("big_picture").getString(""));
                            return imageUrl;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                } catch (JsonException e) {
                    LogUtils.logError("Failed to parse notification style payload.", e);
                }
            }

            return null;
        }
    }

    @Override
    public int getLargeIcon() {
        return context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
    }

    @Override
    public int getSmallIconId() {
        return context.getResources().getIdentifier("icon_bar", "drawable", context.getPackageName());
    }

    @Override
    public int getColor(){
        return ContextCompat.getColor(context, R.color.title);
    }

    @Nullable
    private Bitmap createCroppedBitmap(@NonNull URL largeIcon) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Large Icon dimensions 48x48
        int width = CommonUtils.dpToPx(context, 48f);
        int height = width;

        Bitmap largeIconBitmap = downloadBitmap(largeIcon);

        if (largeIconBitmap == null) {
            return null;
        }

        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);

        int originalWidth = largeIconBitmap.getWidth();
        int originalHeight = largeIconBitmap.getHeight();

        Rect srcRect;

        // If wide, only pull the center width pixels.
        if (originalWidth > originalHeight) {
            // A wide source keeps its full height and a centered square of that size. For example,
            // 300x200 gives the rectangle (50, 0, 250, 200). A square image takes the else branch
            // and keeps its full bounds.
            srcRect = new Rect((originalWidth - originalHeight) / 2, 0,
                    (originalWidth + originalHeight) / 2, originalHeight);
        } else {
            // If tall, only pull the center height pixels
            srcRect = new Rect(0, (originalHeight - originalWidth) / 2,
                    originalWidth, (originalHeight + originalWidth) / 2);
        }

        // Draw the bitmap into the canvas
        canvas.drawBitmap(largeIconBitmap, srcRect, new Rect(0, 0, width, height), null);

        return outputBitmap;
    }

    /**
     * Downloads on the calling thread. The connection is wrapped by
     * FirebasePerfUrlConnection.instrument, so Firebase Performance times the request. An
     * IOException is printed and produces null, and BitmapFactory.decodeStream also returns null
     * for data it cannot decode.
     */
    public Bitmap downloadBitmap(URL url) {
        if (url == null) {
            return null;
        }

        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream and the connection are released in finally, so they close on success and
            // on failure alike.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }


    /**
     * Resolution order: the push's own channel, then creating that channel when a sound resolves,
     * then the factory channel from getNotificationChannel(), then com.quaderel.fcm.default. Android keeps a
     * channel's sound and vibration once the channel is created. So the message that first creates
     * the default channel fixes those settings for every later message routed to it.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    String resolveChannelId(Context context, PushMessage message) {

        // Without a notification manager, the default id is returned without checking or creating
        // that channel.
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return "com.quaderel.fcm.default";
        }

        // 如果有聲音，嘗試獲取Push指定的id
        if (message.isSoundEnabled() && message.isVibrateEnabled()) {
            String pushChannelId = message.getNotificationChannel();
            if (pushChannelId != null) {

                //此通知類型已存在，直接返回
                NotificationChannel channel = notificationManager.getNotificationChannel(pushChannelId);
                if (channel != null) {
                    return pushChannelId;
                }

                //新建此通知類型
                Uri sound = resolveSoundUri(message);
                if (sound != null) {
                    // A channel created here gets IMPORTANCE_HIGH and the bundled sound. Because
                    // the channel then exists, later pushes naming the same id return at the check
                    // above.
                    channel = new NotificationChannel(pushChannelId, context.getString(com.urbanairship.R.string.ua_default_channel_name), NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    channel.setDescription(context.getString(com.urbanairship.R.string.ua_default_channel_description));
                    notificationManager.createNotificationChannel(channel);
                    return pushChannelId;
                }

                // This is reached when the push names a channel that does not exist and
                // resolveSoundUri has no bundled sound for it. The method then tries the factory
                // channel and after that the default.
                LogUtils.logError(TAG, "Message notification channel " + message.getNotificationChannel() + " does not exist. Unable to apply channel on notification.");
            }


            // Fall back to the factory's channel id
            if (!TextUtils.isEmpty(getNotificationChannel())) {

                // The factory channel is tried only when the message has both sound and vibration
                // enabled, just like the push's own channel.
                String factoryChannelId = getNotificationChannel();
                NotificationChannel channel = notificationManager.getNotificationChannel(factoryChannelId);
                if (channel != null) {
                    Uri sound = resolveSoundUri(message);
                    if (sound != null) {
                        channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    }
                    return factoryChannelId;
                }

                LogUtils.logError(TAG, "Factory notification channel " + getNotificationChannel() + " does not exist. Unable to apply channel on notification.");
            }
        }


        //若有存在 DEFAULT ("com.quaderel.fcm.default") 此 Channel，直接返回
        NotificationChannel defaultChannel = notificationManager.getNotificationChannel("com.quaderel.fcm.default");
        if (defaultChannel != null) {
            return "com.quaderel.fcm.default";
        }

        // if channel not exist, create the default channel with IMPORTANCE_DEFAULT
        defaultChannel = new NotificationChannel("com.quaderel.fcm.default", context.getString(com.urbanairship.R.string.ua_default_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
        defaultChannel.setDescription(context.getString(com.urbanairship.R.string.ua_default_channel_description));
        // The default channel is silent when message.isSoundEnabled() is false and has no vibration
        // pattern when message.isVibrateEnabled() is false.
        if (!message.isSoundEnabled()) {
            defaultChannel.setSound(null, null);
        }

        if (!message.isVibrateEnabled()) {
            defaultChannel.setVibrationPattern(null);
        }

        // The default channel is created only once, and later calls return at the existence check
        // above.
        notificationManager.createNotificationChannel(defaultChannel);

        return "com.quaderel.fcm.default";
    }

    /**
     * Maps three channel ids to bundled raw sounds as android.resource URIs whose path is the
     * resource id number. Any other channel id, or none, gives null, which the callers treat as
     * having no custom sound.
     */
    private Uri resolveSoundUri(PushMessage message) {
        String channelId = message.getNotificationChannel();
        if ("af.notification.channel.popcorn".equals(channelId)) {
            return Uri.parse("android.resource://com.alnodor.google2/" + R.raw.popcorn);
        } else if ("af.notification.channel.bell".equals(channelId)) {
            return Uri.parse("android.resource://com.alnodor.google2/" + R.raw.bell);
        } else if ("af.notification.channel.cartoon".equals(channelId)) {
            return Uri.parse("android.resource://com.alnodor.google2/" + R.raw.cartoon);
        } else {
            return null;
        }
    }

}
