/*
 * Connects a BridgeWebView page to native Android actions. The constructors keep weak references
 * to the activity and web view, then register named JavaScript handlers; the raw-request, gallery
 * and event-logging handlers are left out when the page is offline. Native code pushes data to the
 * page through injectPage, initPage and sendAuthorInfo, and the first two wrap their payload with
 * the config, info and header objects built here. Incoming handlers answer through the bridge
 * callback, forward to a PageActionListener, start an activity or run a background save. Two
 * fields carry state between calls: setGalleries fills galleryImages for later gallery calls, and
 * the image-producing share paths set sharedImagePath, which shareTo reads and then clears.
 */
package com.quaderel.news.util.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.model.AfhModel;
import com.quaderel.news.model.H5ImageModel;
import com.quaderel.news.model.H5ParamModel;
import com.quaderel.news.model.H5RequestModel;
import com.quaderel.news.model.ShareCodeDataModel;
import com.quaderel.news.model.h5.H5DialogButtonModel;
import com.quaderel.news.model.h5.H5DialogModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.service.AppService;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImageSaveUtil;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.ShareCodeCallback;
import com.quaderel.news.util.ShareCodeLoader;
import com.quaderel.news.util.ShareHelper;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.H5Dialog;
import com.quaderel.news.view.H5ProgressDialog;
import com.alnodor.news.core.event.IntCode;
import com.alnodor.news.core.event.ImageSavedEvent;
import com.alnodor.news.core.scheme.Login;
import com.alnodor.news.core.scheme.ShowPicSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;
import android.os.AsyncTask;
import com.ralvador.ads.sdk.AdsStorage;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry points re-check isAlive because the activity and web view are held only weakly and may be
 * collected or finishing by the time a bridge call or async callback arrives. Results produced off
 * the bridge call path are posted through the handler field before they reach the page.
 */
public class JsBridgeHelper {
    /**
     * Weak, so the helper never keeps a closed activity in memory; get() may return null, which
     * isAlive and the posted runnables check for.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created with Handler's no-argument constructor, so it binds to the looper of the thread that
     * builds this helper. Every post and postDelayed in this class runs there, and many of those
     * runnables check the handler's own activity reference rather than isAlive.
     */
    private ActivityHandler handler;
    /**
     * Weak like activityRef; most code here dereferences it only after an isAlive check.
     */
    private WeakReference<BridgeWebView> webViewRef;
    /**
     * May be null; each handler that forwards to it checks first and otherwise drops the call.
     */
    private PageActionListener listener;
    /**
     * Replaced wholesale on every successful setGalleries call and null before the first one, so a
     * gallery call that arrives earlier opens nothing.
     */
    private ArrayList<String> galleryImages;
    /**
     * Fixed at construction; it decides which handlers registerHandlers installs and the offline
     * flag that buildInfo sends to the page.
     */
    private boolean offline;
    /**
     * Holds at most one live dialog: each showDialog call cancels the previous one before building
     * a new one.
     */
    private H5Dialog confirmDialog;
    /**
     * Shared by the screenshot, picture-link and base64 share paths; each path cancels any earlier
     * dialog before showing its own, so only one progress dialog is visible at a time.
     */
    private H5ProgressDialog progressDialog;
    /**
     * Local image path handed from the image-producing share paths to shareTo; shareTo sets it
     * back to null after a platform share, but not after the empty-platform branch.
     */
    private String sharedImagePath;
    /**
     * Remains 0 when the four-argument constructor is used; buildConfig forwards it to the page as
     * navigation_start_time.
     */
    private long navigationStartTime;

    /**
     * registerHandlers must run last because every register method checks isAlive, which reads
     * both weak references, and registerHandlers also reads offline.
     */
    public JsBridgeHelper(Activity activity, BridgeWebView webView, PageActionListener listener, boolean offline) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.handler = new ActivityHandler(activity);
        this.webViewRef = new WeakReference<>(webView);
        this.offline = offline;
        this.listener = listener;
        registerHandlers();
    }

    /**
     * Identical to the other constructor except that it records the navigation start time that
     * buildConfig later sends to the page.
     */
    public JsBridgeHelper(Activity activity, BridgeWebView webView, PageActionListener listener, boolean offline,long navigationStartTime) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.handler = new ActivityHandler(activity);
        this.webViewRef = new WeakReference<>(webView);
        this.offline = offline;
        this.listener = listener;
        this.navigationStartTime = navigationStartTime;
        registerHandlers();
    }

    /**
     * Delegates with isAuthor false, so the page receives is_author 0.
     */
    public boolean injectPage(String contentJsonString) {
        return injectPage(contentJsonString, false);
    }

    /**
     * Sends the page an object with four keys through the pageInject handler: the parsed content,
     * config, info and headers. Returns false when the page is gone or the content string throws a
     * JSONException during parsing. Returns true once the call has been handed to the web view;
     * the page's reply is only logged and never changes the result.
     */
    public boolean injectPage(String contentJsonString, boolean isAuthor) {
        if (!isAlive()) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A malformed content string throws here, so nothing reaches the page and the caller
            // receives false.
            JSONObject contentJson = JSON.parseObject(contentJsonString);
            jsonObject.put("content", contentJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        jsonObject.put("config", buildConfig(isAuthor));

        jsonObject.put("info", buildInfo());
        // Can be null when the app has no usable headers; see buildHeaders.
        jsonObject.put("headers", buildHeaders());


        // The web view is dereferenced without a fresh check; the isAlive call at the top of the
        // method is what guards it.
        webViewRef.get().callHandler("pageInject", jsonObject, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.logDebug("JsBridgeHelper", "pageInject" + data);
            }
        });
        return true;
    }

    /**
     * Sends pageInit with the language and match id at the top level and no content key; is_author
     * is always 0 here, and the page's reply is only logged.
     */
    public void initPage(String matchID) {
        if (!isAlive()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Locale.toString gives forms such as "en_US", and buildInfo sends the same value again
        // under info.
        jsonObject.put("language", LocaleUtil.getLocale(activityRef.get()).toString());
        jsonObject.put("matchId", matchID);// 比赛id
        jsonObject.put("config", buildConfig(false));
        jsonObject.put("info", buildInfo());
        jsonObject.put("headers", buildHeaders());
        webViewRef.get().callHandler("pageInit", jsonObject, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                LogUtils.logDebug("JsBridgeHelper", "pageInit");
            }
        });
    }

    /**
     * Converts the model to a generic JSONObject by serialising it to a string and parsing it
     * back. If either step throws, the empty object created first is sent instead. The page's
     * reply is ignored.
     */
    public void sendAuthorInfo(AfhModel afhModel) {
        if (!isAlive()) {
            return;
        }
        JSONObject authorObject = new JSONObject();
        try {
            authorObject = JSON.parseObject(JSON.toJSONString(afhModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
        webViewRef.get().callHandler("setAuthorInfo", authorObject, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    public JSONObject buildConfig(boolean isAuthor) {
        JSONObject configJson = new JSONObject();
        //网络
        String apiHost = ApiHosts.apiHost.startsWith("https://") ? ApiHosts.apiHost.substring(8, ApiHosts.apiHost.length()) : ApiHosts.apiHost.substring(7, ApiHosts.apiHost.length());
        //字号
        int textSize = PreferenceUtil.getFontSize(activityRef.get());
        // Default for any font size other than 75 or 150.
        String fontSizeStr = "m";
        if (textSize == 75) {
            fontSizeStr = "s";
        } else if (textSize == 150) {
            fontSizeStr = "l";
        }
        configJson.put("_server", apiHost);
        configJson.put("_font", fontSizeStr);
        configJson.put("_img", CommonUtils.isNoImageMode(activityRef.get()) ? "off" : "");
        // Sent as the number 1 or 0, unlike the string flags above.
        configJson.put("is_author", isAuthor ? 1 : 0);
        configJson.put("navigation_start_time", navigationStartTime);
        return configJson;
    }

    /**
     * Builds the client description sent on both page paths. username is included only when
     * CommonUtils accepts the stored user, so a logged-out page sees no username key at all.
     */
    public JSONObject buildInfo() {
        JSONObject infoObject = new JSONObject();
        UserEntity userEntity = CommonUtils.getUser(activityRef.get());
        if (CommonUtils.isValidUser(userEntity)) {
            infoObject.put("username", userEntity.getUsername());
        }
        infoObject.put("platform", "Android");
        infoObject.put("version", 294);

        // The value is either the integer 1 or an empty string, so the page must treat a blank
        // value as "online".
        infoObject.put("offline", offline ? 1 : "");
        // "1" means the device is not set to the 24-hour format, and an empty string means it is.
        infoObject.put("hour_clock_12", CommonUtils.is24HourFormat(activityRef.get()) ? "" : "1");
        infoObject.put("language", LocaleUtil.getLocale(activityRef.get()).toString());
        return infoObject;
    }

    /**
     * Copies the app's request headers into a JSON object and skips entries whose key or value is
     * empty. It returns null when the map is null or empty. A map whose entries are all empty
     * still yields an empty object rather than null.
     */
    private JSONObject buildHeaders() {
        Map<String, String> headers = CommonUtils.getHeaders(activityRef.get());
        if (headers != null && !headers.isEmpty()) {
            JSONObject headerJson = new JSONObject();
            for (String key : headers.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String headerStr = headers.get(key);
                if (TextUtils.isEmpty(headerStr)) {
                    continue;
                }
                headerJson.put(key, headerStr);
            }
            return headerJson;
        }
        return null;
    }

    /**
     * True only when both weak references still resolve and the activity is not finishing; any
     * missing piece makes the whole helper inert.
     */
    private boolean isAlive() {
        return !(webViewRef == null || webViewRef.get() == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing());
    }


    // js bridge common handlers
    private void registerHandlers() {
        // Offline pages get neither the direct-request, gallery nor event-logging handlers; every
        // other handler below is registered either way. Most of the register methods return
        // without registering anything when isAlive is false at this point.
        if (!offline) {
            // handler for h5 direct request
            registerHtmlRequestHandler();

            // handler for gallery
            registerGalleryHandler();

            // handler for log events
            registerLogEventHandler();


        }
        // handler for toast
        registerToastHandler();

        // handler for downloadImage
        registerDownloadImageHandler();

        // handler for single gallery
        registerSingleGalleryHandler();

        // handler for reply comment
        registerReplyCommentHandler();

        // handler for refresh galleries
        registerGalleriesHandler();

        // hide loading bar
        registerHideLoadingHandler();

        //  open browser
        registerBrowserHandler();

        //  play
        registerPlayHandler();

        //  login
        registerLoginHandler();

        //  goBack
        registerGoBackHandler();

        //  register user info
        registerUserInfoHandler();

        //  openBrowser
        registerOpenBrowserHandler();

        //  register shareHandler
        registerShareHandler();

        //  register Login Status
        registerLoginStatusHandler();

        //  register share invite
        registerShareInviteHandler();

        //  register set title
        registerSetTitleHandler();

        //  register timezone
        registerTimeZoneHandler();

        //  register dialog
        registerDialogHandler();

        //  register music
        registerMusicHandler();

        //  register report
        registerReportHandler();

        //  register banSlide
        registerBanSlideHandler();

        //  register downloadPicture
        registerDownloadPictureHandler();

        //  register pay
        registerPayHandler();

        //  register gradeApp
        registerGradeAppHandler();

        //  register adFree
        registerAdFreeHandler();
    }


    /**
     * Reads four string fields; missing keys arrive at the listener as null. This handler never
     * calls the bridge callback, so the page gets no reply.
     */
    private void registerPayHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("payMoney", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                String productId = data.getString("productId");
                String resultUrl = data.getString("result_url");
                String callbackUrl = data.getString("callback_url");
                String transId = data.getString("trans_id");
                if (listener != null) {
                    listener.onPayMoney(productId, resultUrl, callbackUrl, transId);
                }
            }
        });
    }

    /**
     * Turns the page's request description into an H5RequestModel and hands it, with the bridge
     * callback, to sendH5Request. The param object is flattened into key/value pairs so that
     * sendH5Request can build either a query string or a form map from them.
     */
    private void registerHtmlRequestHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("htmlRequest", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                H5RequestModel model = new H5RequestModel();
                try {
                    model.setMethod(data.getString("method"));
                    model.setUrl(data.getString("url"));

                    // Without a param object the model keeps no parameter list, and sendH5Request
                    // then sends the bare URL.
                    JSONObject jsonParam = data.getJSONObject("param");
                    if (jsonParam != null) {
                        List<H5ParamModel> params = new ArrayList<>();
                        for (String key : jsonParam.keySet()) {
                            Log.d("tag", "key: " + key + " value:" + jsonParam.getString(key));

                            if (key == null) {
                                continue;
                            }

                            String value = jsonParam.getString(key);
                            // A value whose text is not wrapped in square brackets becomes one
                            // pair using its string form; for example {"q":"x"} gives q=x, and an
                            // empty value gives an empty string.
                            if (TextUtils.isEmpty(value) || !(value.startsWith("[") && value.endsWith("]"))) {
                                H5ParamModel model1 = new H5ParamModel();
                                model1.setKey(key);
                                model1.setValue(jsonParam.get(key) == null ? "" : jsonParam.get(key).toString());
                                params.add(model1);

                                continue;
                            }

                            // Bracketed values are expanded into indexed keys: {"ids":[4,7]} gives
                            // ids[0]=4 and ids[1]=7.
                            try {
                                JSONArray array = jsonParam.getJSONArray(key);
                                if (array != null) {
                                    for (int i = 0; i < array.size(); i++) {
                                        H5ParamModel model1 = new H5ParamModel();
                                        model1.setKey(key + "[" + i + "]");
                                        model1.setValue(array.getString(i));
                                        params.add(model1);
                                    }
                                }
                            } catch (Exception e) {
                                // When the bracketed text is not a JSON array, getJSONArray throws
                                // and the value falls back to a single pair under its plain key.
                                H5ParamModel model1 = new H5ParamModel();
                                model1.setKey(key);
                                model1.setValue(jsonParam.get(key) == null ? "" : jsonParam.get(key).toString());

                                params.add(model1);

                            }
                        }
                        // The comparison is case-sensitive, so only a method of exactly "POST"
                        // also gets a "param" entry holding the whole param object as JSON text,
                        // next to the flattened pairs.
                        if (!TextUtils.isEmpty(model.getMethod()) && model.getMethod().equals("POST")) {
                            H5ParamModel model1 = new H5ParamModel();
                            model1.setKey("param");
                            model1.setValue(jsonParam.toString());
                            params.add(model1);
                        }
                        model.setParam(params);
                    }
                } catch (JSONException e) {
                    // Parsing errors are only logged; the partly filled model is still sent, and
                    // sendH5Request discards it if the URL or method is empty.
                    e.printStackTrace();
                }
                sendH5Request(model, function);
            }
        });
    }

    /**
     * Stores the page's image list for later gallery calls. The list is parsed by hand rather than
     * as JSON: the first and last characters are dropped, all double quotes are removed, and the
     * rest is split on commas. For example ["a.jpg","b.jpg"] becomes a.jpg and b.jpg. Input
     * shorter than two characters leaves the previous list untouched, and "[]" produces a list
     * with one empty string.
     */
    private void registerGalleriesHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("setGalleries", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {

                if (data == null) {
                    return;
                }
                if (!isAlive()) {
                    return;
                }
                try {
                    String galleriesStr = data.getString("images");
                    if (TextUtils.isEmpty(galleriesStr) || galleriesStr.length() < 2) {
                        return;
                    }
                    galleriesStr = galleriesStr.substring(1, galleriesStr.length() - 1).replaceAll("\"", "");
                    String[] galleries = galleriesStr.split(",");
                    galleryImages = new ArrayList<>();
                    for (int i = 0; i < galleries.length; i++) {
                        galleryImages.add(galleries[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the full-screen viewer on the images stored by setGalleries, starting at the page's
     * index. A null data object or a non-numeric index throws inside the try and is only logged.
     * Nothing opens while the stored list is null or empty.
     */
    private void registerGalleryHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("gallery", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                try {
                    int index = Integer.parseInt(data.getString("index"));

                    if (galleryImages != null && galleryImages.size() > 0) {
                        Intent intent = new ShowPicSchemer.Builder().setImages(galleryImages).setIndex(index).build().toIntent(activityRef.get());
                        if (intent != null) {
                            activityRef.get().startActivity(intent);
                            activityRef.get().overridePendingTransition(R.anim.show_picture_anim_in, 0);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only forwards to the listener; the payload and the callback are ignored.
     */
    private void registerHideLoadingHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("hideLoading", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                LogUtils.logError("JsBridgeHelper", "hideLoading");
                if (!isAlive()) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onHideLoading();
            }
        });
    }

    /**
     * Converts the page's event into the org.json form that SensorsTracker takes. The "event"
     * field is the event name, and the "key" object holds its properties.
     */
    private void registerLogEventHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("logEvent", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                try {
                    // Built up even when no properties arrive, so the tracker always receives an
                    // object, possibly empty.
                    org.json.JSONObject eventObject = new org.json.JSONObject();
                    JSONObject jsonData = data.getJSONObject("key");
                    String eventKey = data.getString("event");
                    if (jsonData != null) {
                        for (String key : jsonData.keySet()) {
                            if (key == null) {
                                continue;
                            }
                            String value = jsonData.getString(key);
                            // Non-array values are stored as their string form; null values become
                            // an empty string.
                            if (TextUtils.isEmpty(value) || !(value.startsWith("[") && value.endsWith("]"))) {
                                eventObject.put(key, jsonData.get(key) == null ? "" : jsonData.get(key).toString());
                                continue;
                            }
                            try {
                                JSONArray array = jsonData.getJSONArray(key);
                                if (array != null) {
                                    // Each element is put under the same key, and org.json put
                                    // replaces the previous value, so [a,b] leaves the property as
                                    // b.
                                    for (int i = 0; i < array.size(); i++) {
                                        eventObject.put(key, array.getString(i));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        //   track the event with its properties
                        trackEvent(eventKey, eventObject);
                    } else {
                        // Without a properties object the event is tracked only when it has a
                        // name; with one it is tracked even when the name is empty.
                        if (!TextUtils.isEmpty(eventKey)) {
                            //   track the event without properties
                            trackEvent(eventKey, eventObject);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a toast only for a non-empty message; the bridge callback is never called.
     */
    private void registerToastHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("showToast", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (data != null && data.containsKey("message")) {
                    String toastMsg = data.getString("message");
                    if (!TextUtils.isEmpty(toastMsg)) {
                        CommonUtils.showToast(toastMsg);
                    }
                }
            }
        });
    }

    /**
     * Replies "true" or "false" according to whether the package com.android.vending is installed.
     * The reply goes out before any launch attempt, so the page gets an answer even when it also
     * asks for the store to open.
     */
    private void registerGradeAppHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("gradeApp", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                boolean isInstalled = CommonUtils.isAppInstalled(activityRef.get(), "com.android.vending");
                function.onCallBack(isInstalled + "");
                if (!isInstalled) {
                    return;
                }
                if (data != null && data.containsKey("open")) {
                    String openStr = data.getString("open");
                    // The store page opens only when "open" is exactly the string "true"; a launch
                    // failure is logged and not reported to the page.
                    if (!TextUtils.isEmpty(openStr) && openStr.equals("true")) {
                        try {
                            Uri uri = Uri.parse("market://details?id=com.quaderel.news");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.android.vending");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityRef.get().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private void registerDownloadImageHandler() {
        // Parses the payload into H5ImageModel and fetches its src through downloadImage with one
        // retry allowed. If parsing fails or yields null, no reply is ever sent.
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("downloadImage", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                if (!isAlive()) {
                    return;
                }
                H5ImageModel model = null;
                try {
                    model = JSON.parseObject(data.toString(), H5ImageModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (model == null) {
                    return;
                }
                final String src = model.getSrc();
                downloadImage(src, function, true);
            }
        });
    }

    /**
     * An image URL in imgArr takes precedence over base64 data in imgBase64Arr; when both are
     * empty the page gets no reply.
     */
    private void registerDownloadPictureHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("downloadPicture", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                LogUtils.logDebug("JsBridgeHelper", "-==save image:" + data);
                if (data == null) {
                    return;
                }
                if (!isAlive()) {
                    return;
                }
                String imgUrl = data.getString("imgArr");
                String base64 = data.getString("imgBase64Arr");
                if (!TextUtils.isEmpty(imgUrl)) {
                    saveNetImage(imgUrl, function, true);
                } else if (!TextUtils.isEmpty(base64)) {
                    saveBase64Image(function, base64);
                }
            }
        });
    }

    /**
     * 打开单图预览
     */
    private void registerSingleGalleryHandler() {
        // Opens the viewer on an explicit image list. img_arr is a string holding a JSON array and
        // is parsed with org.json; index defaults to 0 when absent. Parse errors from either JSON
        // library are logged, and the page gets no reply in any case.
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("singleGallery", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                try {
                    if (data != null && data.containsKey("img_arr")) {
                        String imgArr = data.getString("img_arr");
                        org.json.JSONArray jsonArray = new org.json.JSONArray(imgArr);
                        ArrayList<String> imgs = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String str = jsonArray.getString(i);
                            imgs.add(str);
                        }

                        int index = 0;
                        if (data.containsKey("index")) {
                            index = data.getInteger("index");
                        }
                        Intent intent = new ShowPicSchemer.Builder().setImages(imgs).setIndex(index).build().toIntent(activityRef.get());
                        if (intent != null) {
                            activityRef.get().startActivity(intent);
                            activityRef.get().overridePendingTransition(R.anim.show_picture_anim_in, 0);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards only when both username and comment_id keys are present; their values may still be
     * null.
     */
    private void registerReplyCommentHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("replyComment", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (listener != null && data != null && data.containsKey("username") && data.containsKey("comment_id")) {
                    String userName = data.getString("username");
                    String commentId = data.getString("comment_id");
                    listener.onReplyComment(userName, commentId);
                }
            }
        });
    }

    /**
     * Passes url, title and a numeric target to the listener. target stays 0 when it is absent or
     * not numeric, because parseInt throws on both and the exception is caught. An empty url is
     * ignored.
     */
    private void registerBrowserHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("startBrowser", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                if (!isAlive()) {
                    return;
                }
                String url = data.getString("url");
                int target = 0;
                try {
                    target = Integer.parseInt(data.getString("target"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String title = data.getString("title");

                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onStartBrowser(url, title, target);
            }
        });
    }

    /**
     * Forwards the media fields to the listener. A stream value that does not start with "http" is
     * treated as an id and turned into an API path.
     */
    private void registerPlayHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("play", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data != null && listener != null && isAlive()) {
                    String type = data.getString("type");
                    String src = data.getString("url");
                    String stream = data.getString("stream");
                    String referer = data.getString("referer");
                    LogUtils.logError("JsBridgeHelper", "type  =  " + type + "  src  =" + src + "  stream  = " + stream);
                    // For example, the stream "abc" becomes apiHost + "/video/play/abc".
                    // replaceAll then changes every "https" in that string to "http". Streams that
                    // already start with "http" pass through unchanged.
                    if (!TextUtils.isEmpty(stream) && !stream.startsWith("http")) {
                        stream = ApiHosts.apiHost + "/video/play/" + stream;
                        if (stream.startsWith("https")) {
                            stream = stream.replaceAll("https", "http");
                        }
                    }
                    listener.onPlay(type, src, stream, referer);
                }
            }
        });
    }


    /**
     * Opens the login screen without closing it after login and without a skip option; the page
     * gets no reply.
     */
    private void registerLoginHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("goUserLogin", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                Intent intent = new Login.Builder().setCloseAfterLogin(false).setShowSkip(false).build().toIntent(activityRef.get());
                if (intent != null) {
                    activityRef.get().startActivity(intent);
                }
            }
        });
    }

    /**
     * Finishes the hosting activity and then posts an IntCode on EventBus. With a payload,
     * getIntValue supplies the refresh value, which is 0 when the key is absent. With no payload
     * the code is 1.
     */
    private void registerGoBackHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("goBack", new BridgeHandler() {


            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                activityRef.get().finish();

                if (data != null) {
                    try {
                        int refresh = data.getIntValue("refresh");
                        IntCode canis = new IntCode(refresh);
                        EventBus.getDefault().post(canis);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    IntCode canis = new IntCode(1);
                    EventBus.getDefault().post(canis);
                }
            }
        });
    }

    /**
     * Replies with userName, avatar, token and uuid as JSON text. When no valid user is stored the
     * method returns silently, so the page's callback never fires.
     */
    private void registerUserInfoHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                UserEntity userEntity = CommonUtils.getUser(activityRef.get());
                if (!CommonUtils.isValidUser(userEntity)) {
                    return;
                }

                org.json.JSONObject userObj = new org.json.JSONObject();

                try {
                    userObj.put("userName", userEntity.getUsername());
                    userObj.put("avatar", userEntity.getAvatar());
                    userObj.put("token", userEntity.getAccess_token());
                    userObj.put("uuid", CommonUtils.getUuid(activityRef.get()));
                    function.onCallBack(userObj.toString());
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the URL to any app that can view it; when none can, the ActivityNotFoundException is
     * logged and the page hears nothing.
     */
    private void registerOpenBrowserHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("openBrowser", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null) {
                    return;
                }
                if (!isAlive()) {
                    return;
                }
                String url = data.getString("url");
                Intent intent = new Intent(Intent.ACTION_VIEW, CommonUtils.parseUri(url));
                try {
                    activityRef.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void downloadImage(final String src, final CallBackFunction function, final boolean retry) {
        if (src == null) {
            return;
        }
        ImageLoaderManager.getInstance().prefetch(activityRef.get(), src, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onDownloaded(final String filePath, String url) {
                super.onDownloaded(filePath, url);
                if (TextUtils.isEmpty(filePath)) {
                    LogUtils.logError("JsBridgeHelper", "downloadImage onNewResult2: file is null:" + src);
                    if (retry) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed retry may run after the activity has closed, so it
                                // checks the handler's own activity reference first.
                                if (handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                                    return;
                                }
                                downloadImage(src, function, false);
                            }
                        }, 100);
                    }
                    return;
                }
                if (webViewRef.get() == null) {
                    LogUtils.logError("JsBridgeHelper", ("downloadImage onNewResult2: mWebContent is null:" + src));
                    return;
                }
                LogUtils.logError("JsBridgeHelper", ("downloadImage suc:  src:" + src + "  " + filePath));
                // The reply is posted to the handler's looper and re-checks the activity there,
                // because the activity may finish while the runnable waits in the queue.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                            return;
                        }
                        function.onCallBack("file://" + filePath);
                    }
                });

            }

            @Override
            public void onFail() {
                super.onFail();
                LogUtils.logError("JsBridgeHelper", "downloadImage fail:" + src);
                if (webViewRef.get() == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || !isAlive()) {
                            return;
                        }
                        function.onCallBack("");
                    }
                });
            }
        });
    }

    private void saveNetImage(final String src, final CallBackFunction function, final boolean retry) {
        if (src == null) {
            return;
        }

        ImageLoaderManager.getInstance().prefetch(activityRef.get(), src, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onDownloaded(String cacheFile, final String filePath) {
                super.onDownloaded(cacheFile, filePath);
                if (TextUtils.isEmpty(filePath)) {
                    if (retry) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (handler == null || !isAlive()) {
                                    return;
                                }
                                saveNetImage(src, function, false);
                            }
                        }, 100);
                    }
                    return;
                }
                if (webViewRef.get() == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || !isAlive()) {
                            return;
                        }
                        function.onCallBack(filePath);

                        LogUtils.logError("JsBridgeHelper", "saveNetImage :" + filePath);
                    }
                });
            }

            @Override
            public void onFail() {
                super.onFail();
                LogUtils.logError("JsBridgeHelper", "saveNetImage fail:" + src);
                if (webViewRef.get() == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || !isAlive()) {
                            return;
                        }
                        function.onCallBack("");
                    }
                });
            }
        });
    }

    /**
     * Decodes and saves base64 image data on an AsyncTask background thread and replies with the
     * path returned by CommonUtils.saveBase64Image. Empty input returns at once without any reply.
     */
    public void saveBase64Image(final CallBackFunction function, final String base64) {
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // When the page is already gone, the background step returns an empty string
                // instead of saving, and the posted runnable below then usually finds the activity
                // finishing and drops the reply.
                if (!isAlive()) {
                    return "";
                }
                return CommonUtils.saveBase64Image(activityRef.get(), base64);
            }

            @Override
            protected void onPostExecute(final String s) {
                super.onPostExecute(s);
                // onPostExecute already runs on the main thread; the post re-queues the reply so
                // the activity check happens just before the callback fires.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                            return;
                        }
                        function.onCallBack(s);

                        LogUtils.logError("JsBridgeHelper", "saveBase64Image :" + s);
                    }
                });
            }
        }.execute();

    }

    /**
     * Performs the page's HTTP request with the app's headers and returns the raw response text,
     * or an error object, through the bridge callback. A missing model, URL or method means no
     * request and no reply.
     */
    private void sendH5Request(H5RequestModel model, final CallBackFunction function) {
        if (model == null || TextUtils.isEmpty(model.getUrl()) || TextUtils.isEmpty(model.getMethod())) {
            return;
        }
        LogUtils.logError("JsBridgeHelper", "-==request by h5" + model.getUrl());
        String url = model.getUrl();

        // For GET the flattened pairs are appended to the URL. Values are URL-encoded, keys are
        // not. For example "/p" with q=a b and ids[0]=4 becomes /p?q=a+b&ids[0]=4. When the URL
        // already contains "?", every pair starts with "&".
        if (model.getMethod().toLowerCase().equals("GET".toLowerCase()) && model.getParam() != null && model.getParam().size() > 0) {
            int count = model.getParam().size();
            for (int i = 0; i < count; i++) {
                H5ParamModel param = model.getParam().get(i);
                if (param == null) {
                    continue;
                }
                if (i == 0 && !model.getUrl().contains("?")) {
                    url = url + "?" + param.getKey() + "=" + encodeParamValue(param.getValue());
                } else {
                    url = url + "&" + param.getKey() + "=" + encodeParamValue(param.getValue());
                }
            }
        }

        // Here the method is compared case-insensitively, so "post" or "Post" are also sent as
        // POST.
        final boolean isPost = model.getMethod().toLowerCase().equals("POST".toLowerCase());
        Map<String, String> headers = CommonUtils.getHeaders(BaseApplication.getCurrentApplication());
        Map<String, String> paramMap = null;
        // For POST the pairs become a form map. Duplicate keys keep the last value put, and a null
        // map means no body parameters.
        if (model.getParam() != null && model.getParam().size() > 0 && model.getMethod().toLowerCase().equals("POST".toLowerCase())) {
            paramMap = new HashMap<>();
            for (H5ParamModel param : model.getParam()) {
                if (param == null) {
                    continue;
                }
                paramMap.put(param.getKey(), param.getValue());
            }
        }

        // 1 = POST, 0 = GET
        new HttpRequester("JsBridgeHelper").httpStr(isPost ? 1 : 0,
                url, paramMap, headers, new Http.HttpCallback() {
                    // A successful response is passed to the page unchanged and without a handler
                    // post; a null response produces no reply.
                    @Override
                    public void onSuccess(String response) {
                        // send response to h5
                        if (isAlive()) {
                            if (function != null && response != null) {
                                function.onCallBack(response);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // When the error cannot be parsed, the page receives
                        // {"error_code":-1,"error_type":1}. Otherwise it receives the server code
                        // under both error_code and errCode, both message fields, and error_type
                        // 0.
                        final ErrorEntity entity = CommonUtils.parseError(error);
                        final org.json.JSONObject json = new org.json.JSONObject();
                        if (entity == null) {
                            try {
                                json.put("error_code", -1);
                                json.put("error_type", 1);

                            } catch (org.json.JSONException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            try {
                                json.put("error_code", entity.getErrCode());
                                json.put("errCode", entity.getErrCode());
                                json.put("message", "" + entity.getMessage());
                                json.put("errMesg", "" + entity.getErrMesg());
                                json.put("error_type", 0);
                            } catch (org.json.JSONException e1) {
                                e1.printStackTrace();
                            }

                        }

                        LogUtils.logError("JsBridgeHelper", json.toString());
                        // The error reply goes through the handler and is sent only while the page
                        // is still alive.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (function != null && isAlive()) {
                                    function.onCallBack(json.toString());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCache(String response) {
                    }
                }, false, null);
    }

    /**
     * Encodes a value as UTF-8 form data, so "a b" becomes "a+b". A null value stays null, and
     * string concatenation in sendH5Request then writes it as the text "null". If the encoding is
     * refused, the raw value is used.
     */
    private static String encodeParamValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Parses the share request into AFH5ShareModel. It either shares right away or, when shareNow
     * is false, hands the model to the listener. It never calls the bridge callback.
     */
    private void registerShareHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("afShare", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null || listener == null || !isAlive()) {
                    return;
                }
                try {
                    AFH5ShareModel model = JSON.parseObject(data.toString(), AFH5ShareModel.class);
                    if (model == null) {
                        return;
                    }

                    //如果是邀请页URL拼接邀请码
                    if (model.isInvite == 1) {
                        // Invite pages get the stored invite code appended directly to the end of
                        // the URL, without any separator.
                        model.url = model.url + PreferenceUtil.getInviteCode(BaseApplication.getCurrentApplication());
                    }
                    // Only one mode is chosen, in this priority: screenshot, then picture URL,
                    // then base64 picture, then plain text. A model with both picture and
                    // pictureBase64 therefore uses the URL.
                    if (model.shareNow) {
                        if (model.screenShot) {//截图分享
                            shareWithScreenshot(activityRef.get(), ImageSaveUtil.captureWebView(webViewRef.get()), model);
                        } else if (!TextUtils.isEmpty(model.picture)) {//链接图
                            shareWithPicture(model);
                        } else if (!TextUtils.isEmpty(model.pictureBase64)) {
                            shareWithBase64(model);
                        } else {//分享文字
                            shareTo(model);
                        }
                    } else {//由外部处理
                        listener.onShare(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips tracking once the page is gone, but the tracker itself receives the application
     * context.
     */
    private void trackEvent(String eventName, org.json.JSONObject eventObject) {
        if (!isAlive()) {
            return;
        }
        SensorsTracker.track(BaseApplication.getCurrentApplication(), eventName, eventObject);
    }

    /**
     * Replies "true" or "false" from the login state, posted through the handler so the activity
     * check runs just before the callback.
     */
    private void registerLoginStatusHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("isLogin", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, final CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                            return;
                        }
                        function.onCallBack(CommonUtils.isLogin(activityRef.get()) + "");
                    }
                });
            }
        });
    }

    /**
     * Starts the invite share flow and never replies to the page. Without a stored invite code it
     * first loads one and passes the loaded model to the share, or null if loading fails. With a
     * stored code it shares with null.
     */
    private void registerShareInviteHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("shareInvite", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, final CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                            return;
                        }
                        if (TextUtils.isEmpty(PreferenceUtil.getInviteCode(activityRef.get()))) {
                            ShareCodeLoader.load("JsBridgeHelper", activityRef.get(), new ShareCodeCallback() {
                                @Override
                                public void onSuccess(ShareCodeDataModel model) {
                                    CommonUtils.shareInvite(activityRef.get(), model);
                                }

                                @Override
                                public void onFailure() {
                                    CommonUtils.shareInvite(activityRef.get(), null);
                                }
                            });
                        } else {
                            CommonUtils.shareInvite(activityRef.get(), null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards the title to the listener; a missing title arrives as null.
     */
    private void registerSetTitleHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("setTitle", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (data == null || listener == null || !isAlive()) {
                    return;
                }

                String title = data.getString("title");
                listener.onSetTitle(title);
            }
        });
    }

    /**
     * Replies with whatever TimeUtils.getTimeZone returns, posted through the handler like the
     * other reply-only handlers.
     */
    private void registerTimeZoneHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("getTimeZone", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, final CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                            return;
                        }
                        function.onCallBack(TimeUtils.getTimeZone());
                    }
                });
            }
        });
    }

    /**
     * Shows a native dialog described by the page and replies with the func string of the button
     * the user taps. Button 0 is the cancel side and button 1 is the confirm side.
     */
    private void registerDialogHandler() {
        webViewRef.get().registerHandler("showDialog", new BridgeHandler() {

            @Override
            public void handler(final JSONObject data, final CallBackFunction function) {
                if (data == null || !isAlive()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (function == null || handler == null || handler.activityRef == null || handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                            return;
                        }
                        try {
                            final H5DialogModel model = JSON.parseObject(data.toString(), H5DialogModel.class);
                            if (model == null) {
                                return;
                            }
                            // Cancelling the earlier dialog first keeps only one confirm dialog on
                            // screen when the page calls showDialog repeatedly.
                            if (confirmDialog != null) {
                                confirmDialog.cancel();
                            }
                            confirmDialog = new H5Dialog(handler.activityRef.get(), new H5Dialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(View v) {
                                    confirmDialog.cancel();

                                    // Confirm replies with button 1's func, so a dialog with fewer
                                    // than two buttons sends nothing on confirm.
                                    if (model.button != null && model.button.size() >= 2) {
                                        H5DialogButtonModel model2 = model.button.get(1);
                                        if (model2 != null) {
                                            function.onCallBack(model2.func);
                                        }
                                    }
                                }

                                @Override
                                public void onCancel(View v) {
                                    confirmDialog.cancel();

                                    // Cancel replies with button 0's func and sends nothing when
                                    // the button list is missing or empty.
                                    if (model.button != null && model.button.size() >= 1) {
                                        H5DialogButtonModel model1 = model.button.get(0);
                                        if (model1 != null) {
                                            function.onCallBack(model1.func);
                                        }
                                    }
                                }
                            });
                            // Content and title are applied after show(); a null title or content
                            // is passed through unchanged.
                            confirmDialog.show();
                            confirmDialog.setContent(model.content);
                            confirmDialog.setTitle(model.title);
                            // With no buttons the dialog keeps its default button texts and
                            // colors. With exactly one button, that button labels the cancel side
                            // and the confirm button is hidden.
                            if (model.button != null && model.button.size() > 0) {
                                if (model.button.size() >= 1) {
                                    H5DialogButtonModel model1 = model.button.get(0);
                                    if (model1 != null) {
                                        // Appending "" turns a null text into the literal string
                                        // "null" instead of passing null.
                                        confirmDialog.setCancel(model1.text + "");
                                        if (!TextUtils.isEmpty(model1.color)) {
                                            confirmDialog.setCancelColor(model1.color);
                                        }
                                    }
                                }
                                if (model.button.size() >= 2) {
                                    H5DialogButtonModel model2 = model.button.get(1);
                                    if (model2 != null) {
                                        confirmDialog.setConfirm(model2.text + "");
                                        if (!TextUtils.isEmpty(model2.color)) {
                                            confirmDialog.setConfirmColor(model2.color);
                                        }
                                    }
                                } else {
                                    confirmDialog.hideConfirmButton();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Records the background music URL and makes sure a local copy exists. Empty or missing
     * bg_music values are ignored.
     */
    private void registerMusicHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("setMusicUrl", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (data != null && data.containsKey("bg_music")) {
                    String bg_music = data.getString("bg_music");
                    if (!TextUtils.isEmpty(bg_music)) {
                        // The old URL is read before the new one is saved, so the comparison below
                        // sees the previous value.
                        String oldUrl = PreferenceUtil.getMusicUrl(activityRef.get());
                        PreferenceUtil.saveMusicUrl(activityRef.get(), bg_music);
                        // A changed URL always downloads the new file. For an unchanged URL a
                        // download happens only when the stored local file no longer exists.
                        if (!bg_music.equals(oldUrl)) {
                            // download new file
                            AppService.downloadMusic(activityRef.get(), bg_music);
                        } else {
                            // check local file
                            String filePath = PreferenceUtil.getMusicFilePath(activityRef.get());
                            File localSound = new File(filePath);
                            if (!localSound.exists()) {
                                AppService.downloadMusic(activityRef.get(), oldUrl);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only forwards to the listener; the payload and the callback are ignored.
     */
    private void registerReportHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("showReport", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onShowReport();
            }
        });
    }

    /**
     * Sends the share to its target. An empty platform opens the in-app share screen as an article
     * and returns early, leaving sharedImagePath set. Any other platform value is dispatched
     * below, and sharedImagePath is cleared at the end.
     */
    private void shareTo(AFH5ShareModel shareModel) {
        if (!isAlive()) {
            return;
        }
        if (TextUtils.isEmpty(shareModel.platform)) {
            Intent intent = new ShareScheme.Builder()
                    .setTitle(shareModel.title)
                    .setDescription(shareModel.description)
                    .setType("article")
                    .setUrl(shareModel.url)
                    .build().toIntent(activityRef.get());
            activityRef.get().startActivity(intent);
            activityRef.get().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        // 平台分享
        else {
            // "system" shares the title and URL joined by one space as plain text. Three of the
            // named platforms pass sharedImagePath, one passes only title and URL, and "wechat"
            // does nothing.
            if (shareModel.platform.equals("system")) {
                ShareHelper.shareText(activityRef.get(), shareModel.title + " " + shareModel.url);
            } else if (shareModel.platform.equals("whatsapp")) {
                ShareHelper.shareToWhatsApp(activityRef.get(), shareModel.title, shareModel.url, sharedImagePath);
            } else if (shareModel.platform.equals("google")) {
                ShareHelper.shareToGoogle(activityRef.get(), shareModel.title, shareModel.url);
            } else if (shareModel.platform.equals("wechat")) {
                // do nothing
            } else if (shareModel.platform.equals("facebook")) {
                ShareHelper.shareToFacebook(activityRef.get(), sharedImagePath, shareModel.url);
            } else if (shareModel.platform.equals("twitter")) {
                ShareHelper.shareToTwitter(activityRef.get(), shareModel.url, sharedImagePath, shareModel.title);
            } else {//图片分享
                // Any unrecognized platform value falls back to the in-app share screen with the
                // image path and the title as its description.
                Intent intent = new ShareScheme.Builder()
                        .setDescription(shareModel.title)
                        .setImagePath(sharedImagePath)
                        .setUrl(shareModel.url)
                        .build().toIntent(activityRef.get());
                if (intent != null) {
                    activityRef.get().startActivity(intent);
                }
            }
        }

        sharedImagePath = null;
    }

    /**
     * Saves the already captured web view bitmap on a background thread while a progress dialog is
     * shown, then shares with the saved file. The caller captures the bitmap on its own thread
     * before this task starts.
     */
    private void shareWithScreenshot(final Context context, final Bitmap bitmap, final AFH5ShareModel model) {
        new android.os.AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return saveScreenshot();
            }

            @Override
            protected void onPostExecute(Object o) {
                // onPostExecute runs on the main thread, so the dialog is dismissed and shareTo
                // runs there.
                onScreenshotSaved((String) o);
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs before doInBackground, so the progress dialog is visible for
                // the whole save.
                super.onPreExecute();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                progressDialog = new H5ProgressDialog(handler.activityRef.get());
                progressDialog.show();
            }

            /**
             * 保存截屏图片
             */
            protected String saveScreenshot(Void... params) {
                // Any save failure yields null, and shareTo then runs with a null image path.
                try {
                    return ImageSaveUtil.saveBitmap(context.getApplicationContext(), bitmap);
                } catch (Exception e) {
                    return null;
                }
            }

            protected void onScreenshotSaved(String sharedImage) {
                super.onPostExecute(sharedImage);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                sharedImagePath = sharedImage;
                shareTo(model);
            }
        }.execute();
    }

    /**
     * 分享图片链接
     */
    private void shareWithPicture(final AFH5ShareModel shareModel) {
        // Shows a progress dialog, fetches the picture URL through the image loader, then shares
        // with the local file. On failure the dialog is dismissed and nothing is shared or
        // reported.
        if (!isAlive()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new H5ProgressDialog(handler.activityRef.get());
        progressDialog.show();
        ImageLoaderManager.getInstance().prefetch(activityRef.get(), shareModel.picture, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onDownloaded(String cacheFile, String filePath) {
                super.onDownloaded(cacheFile, filePath);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // The second callback argument is taken as the local file path, the same one
                // saveNetImage uses.
                sharedImagePath = filePath;
                shareTo(shareModel);
            }

            @Override
            public void onFail() {
                super.onFail();
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * 分享图片base64
     */
    public void shareWithBase64(final AFH5ShareModel shareModel) {

        // Saves base64 picture data to a file on a background thread. With a platform, a progress
        // dialog covers the save and the share then uses the saved file. Without a platform, the
        // in-app share screen opens at once and the saved path is later announced through an
        // ImageSavedEvent.
        if (shareModel == null || TextUtils.isEmpty(shareModel.pictureBase64)) {
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // In the empty-platform case shareTo runs here, before the image is saved, so the
                // share screen opens with whatever sharedImagePath held beforehand.
                if (TextUtils.isEmpty(shareModel.platform)) {
                    shareTo(shareModel);
                } else {
                    if (!isAlive()) {
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    progressDialog = new H5ProgressDialog(handler.activityRef.get());
                    progressDialog.show();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Runs with no isAlive check; it receives whatever activityRef holds at that
                // moment.
                return CommonUtils.saveBase64Image(activityRef.get(), shareModel.pictureBase64);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!isAlive()) {
                    return;
                }
                // The path is posted on EventBus as an ImageSavedEvent, which lets whatever
                // listens for it pick up the saved image after the share screen has opened.
                if (TextUtils.isEmpty(shareModel.platform)) {
                    ImageSavedEvent imageSavedEvent = new ImageSavedEvent();
                    imageSavedEvent.path = s;
                    EventBus.getDefault().post(imageSavedEvent);
                } else {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    sharedImagePath = s;
                    shareTo(shareModel);
                }
            }
        }.execute();
    }

    /**
     * Only forwards to the listener; the payload and the callback are ignored.
     */
    private void registerBanSlideHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("banSlide", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onBanSlide();
            }
        });
    }

    /**
     * Replies "true" or "false" from AdsStorage directly on the bridge call, without a handler
     * post.
     */
    private void registerAdFreeHandler() {
        if (!isAlive()) {
            return;
        }
        webViewRef.get().registerHandler("isAdFree", new BridgeHandler() {

            @Override
            public void handler(JSONObject data, final CallBackFunction function) {
                if (!isAlive()) {
                    return;
                }
                if (function == null) {
                    return;
                }
                function.onCallBack(AdsStorage.isAdFree(activityRef.get()) + "");
            }
        });
    }

    /**
     * Receives the page requests that this helper does not handle itself. Every method is called
     * only while isAlive holds and only when a listener is set.
     */
    public interface PageActionListener {

        void onHideLoading();

        void onReplyComment(String username, String commentId);

        void onStartBrowser(String url, String title, int target);

        void onPlay(String type, String url, String stream, String referer);

        void onShare(AFH5ShareModel model);

        void onShowReport();

        void onSetTitle(String title);

        void onPayMoney(String productId, String resultUrl, String callbackUrl, String transId);

        void onBanSlide();

    }

    /**
     * Plain Handler that carries its own weak activity reference, so posted runnables can check
     * the activity without going through the outer helper.
     */
    private static class ActivityHandler extends Handler {

        /**
         * Set once in the constructor and read by the posted runnables to drop replies once the
         * activity is gone or finishing.
         */
        WeakReference<Activity> activityRef;

        ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
