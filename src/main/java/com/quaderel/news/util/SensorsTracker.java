/*
 * Sets up the Sensors Data analytics SDK and sends events through it. init configures the shared
 * SDK instance, identifies the device and registers common properties. It then enables automatic
 * start, end and screen-view tracking and marks the tracker initialized. track runs init lazily on
 * first use and stamps each event with a process-wide sequence number before handing it to the
 * SDK. Common properties combine device, locale, package, version and cookie fields with a custom
 * JSON object kept in preferences, and the nested builder collects string-valued properties and
 * sends them through track.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker {
    /**
     * Shared by all events in the process; it starts at 0 and goes up by one per tracked event.
     */
    private static final AtomicInteger eventCounter = new AtomicInteger(0);
    /**
     * Set only at the end of an init that got an SDK instance, so an init that returns early
     * leaves it false and the next track tries again.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    final static SensorsDataAPI.DebugMode debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;

    public static void init(Context context) {
        // This call configures the shared instance with the server URL and debug mode. The
        // one-argument call below fetches that instance, and a null result ends setup before the
        // flag is set.
        SensorsDataAPI.sharedInstance(context, "https://sensors-log.tracker.example/sa?project=sample", debugMode);
        SensorsDataAPI sdp = SensorsDataAPI.sharedInstance(context);
        if (sdp == null) {
            return;
        }

        sdp.enableLog(false);

        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);

        // The device id from CommonUtils becomes the distinct id that later events are reported
        // under.
        sdp.identify(CommonUtils.getDeviceId(context));

        // 注册公共属性
        registerCommonProperties(context, sdp);

        sdp.enableAutoTrack(eventTypeList);

        initialized.set(true);
    }

    public static void registerCommonProperties(Context context, SensorsDataAPI sd) {
        try {
            JSONObject properties = new JSONObject();
            String deviceId = SensorsDataUtils.getIMEI(context);
            properties.put("imei", deviceId);
            String versionName = LocaleUtil.getLocale(context).toString();
            properties.put("user_locale", versionName);
            // A null context falls back to a fixed package string.
            String pkgName = context == null ? "com.alnodor.google2" : context.getPackageName();
            properties.put("af_package", pkgName);
            properties.put("af_version_code", AppGlobals.dexOptVersion);
            String cookie = AppGlobals.cookie;
            // An empty cookie adds no uuid. A cookie starting with @ is decoded by CommonUtils
            // first, and any other cookie is used as is.
            if (!TextUtils.isEmpty(cookie)) {
                if (!cookie.startsWith("@")) {
                    properties.put("uuid", cookie);
                } else {
                    String newCookie = CommonUtils.decodeCookie(cookie);
                    properties.put("uuid", newCookie);
                }
            }

            // Custom properties are merged last, so a stored key equal to a built-in one such as
            // imei overrides it.
            mergeCustomProperties(properties);

            if (sd != null) {
                sd.registerSuperProperties(properties);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the JSON object stored in preferences and copies each non-empty key, with its value
     * read by getString, into properties. An empty stored string changes nothing, and a parse
     * error stops copying at the failing key, leaving the keys already copied in place.
     */
    private static void mergeCustomProperties(JSONObject properties) {
        String json = PreferenceUtil.getSensorsProperties(BaseApplication.getCurrentApplication());
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject customObj = new JSONObject(json);
            Iterator<String> iterator = customObj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String val = customObj.getString(key);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                properties.put(key, val);
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void track(Context context, String eventId, JSONObject properties) {
        if (!initialized.get()) {
            init(context);
        }

        SensorsDataAPI sdp = SensorsDataAPI.sharedInstance(context);
        if (sdp == null) {
            LogUtils.logError("SensorStatUtils", "SensorsDataAPI can't be null");
            return;
        }
        // A null properties object is replaced so the sequence number can still be attached.
        if (properties == null) {
            properties = new JSONObject();
        }
        try {
            // getAndAdd returns the value before the increment, so the first event carries 0, the
            // second 1 and so on. A caller's non-null object is modified in place.
            properties.put("af_event_index_123", eventCounter.getAndAdd(1));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        sdp.track(eventId, properties);
    }

    public static void trackEvent(Context context, String eventId) {
        track(context, eventId, null);
    }

    public static void trackEvent(Context context, String eventId, JSONObject properties) {
        track(context, eventId, properties);
    }

    public static void flush(Context context) {
        flushWithTimeout(context, 0);
    }

    public static void flushWithTimeout(Context context, int timeout) {
        SensorsDataAPI sdp = SensorsDataAPI.sharedInstance(context);
        if (sdp == null) {
            LogUtils.logError("SensorStatUtils", "SensorsDataAPI can't be null");
            return;
        }
        // A positive timeout uses the SDK's timed flush; zero or a negative value uses the plain
        // flush, which is the path flush takes.
        if (timeout > 0) {
            sdp.flush(timeout);
        } else {
            sdp.flush();
        }
    }

    /**
     * Accumulates event properties and converts numbers and booleans to strings. Keys the SDK
     * rejects are skipped with an error log, and the JSON object is created on the first accepted
     * value.
     */
    public static class SensorsEventBuilder {
        private JSONObject properties;
        private String eventName;

        public SensorsEventBuilder() {
        }

        public SensorsEventBuilder put(String key, long value) {
            return this.put(key, String.valueOf(value));
        }

        public SensorsEventBuilder put(String key, int value) {
            return this.put(key, String.valueOf(value));
        }

        public SensorsEventBuilder put(String key, boolean value) {
            return this.put(key, String.valueOf(value));
        }

        public SensorsEventBuilder put(String key, String value) {
            if (!SensorsDataAPI.isValidKey(key)) {
                LogUtils.logError("SensorStatUtils", "Key '" + key + "' is invalid");
                return this;
            }
            if (this.properties == null) {
                this.properties = new JSONObject();
            }

            try {
                this.properties.put(key, value);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            return this;
        }

        /**
         * Each value is stored under keyPrefix plus key when the prefix is non-empty, so prefix
         * ab_ and key id give ab_id; the validity check applies to the prefixed key.
         */
        public SensorsEventBuilder putAll(Map<String, String> map, String keyPrefix) {
            if (map == null || map.isEmpty()) {
                return this;
            }

            if (this.properties == null) {
                this.properties = new JSONObject();
            }

            for (String key : map.keySet()) {
                String val = map.get(key);
                if (!TextUtils.isEmpty(keyPrefix)) {
                    key = keyPrefix + key;
                }
                if (SensorsDataAPI.isValidKey(key)) {
                    try {
                        this.properties.put(key, val);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    LogUtils.logError("SensorStatUtils", "Key '" + key + "' is invalid");
                }
            }
            return this;
        }

        public SensorsEventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public SensorsEventBuilder sendEvent(Context context, boolean printLog) {
            if (TextUtils.isEmpty(this.eventName)) {
                return this;
            }

            // An event is sent only when it has a name and at least one property; otherwise the
            // call returns without tracking.
            if (this.properties == null || this.properties.keys() == null || !this.properties.keys().hasNext()) {
                return this;
            }

            if (printLog) {
                try {
                    // toString(1) indents the JSON by one space per level for the debug log.
                    LogUtils.logDebug("SensorStatUtils", this.properties.toString(1));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            SensorsTracker.track(context, eventName, properties);

            return this;
        }

        public SensorsEventBuilder send(Context context) {
            sendEvent(context, false);
            return this;
        }

        public SensorsEventBuilder sendAndFlush(Context context) {
            send(context);
            // The flush runs even when send skipped the event.
            SensorsTracker.flush(context);

            return this;
        }
    }
}
