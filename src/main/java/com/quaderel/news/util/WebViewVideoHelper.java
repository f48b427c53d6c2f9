/*
 * Uses reflection on hidden WebView internals to find the media player and source URI of an HTML5
 * video playing in a WebView, and reports them through VideoCallback. It reads the WebView's
 * provider, then tries a direct proxy field on the WebViewClassic provider class. If that field is
 * missing, it takes the last proxy in the video view manager's proxy list instead. A successful
 * lookup calls back once with the player and URI string and returns. Most failures, including
 * reflection errors, end with one callback of two nulls, but an empty proxy list returns with no
 * callback at all.
 */
package com.quaderel.news.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Extract video url and MediaPlayer from WebView.
 * Does not always find things every time.
 *
 */
public class WebViewVideoHelper{

	private static final String TAG = "au";

    /**
     * Receives the player and URI string, or two nulls when the lookup fails.
     */
    public interface VideoCallback {
        void callback(MediaPlayer mediaPlayer, String url);
    }



    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private WebViewVideoHelper() {
        throw new AssertionError();
    }

    public static void findVideoPlayer(WebView webView, VideoCallback callback) {
        // A null WebView returns without calling the callback.
        if (webView == null) {
            return;
        }

        try {
            // get provider
            Field mProvider = WebView.class.getDeclaredField("mProvider");
            // Needed because the field is private. Where the field does not exist,
            // NoSuchFieldException is raised before this block and handled by the outer catch.
            mProvider.setAccessible(true);
            Object provider = mProvider.get(webView);
            if(provider!=null){
                LogUtils.logDebug(TAG,"get provider successfully "+provider.getClass().getName());
            }

            String strClassProvider = "android.webkit.WebViewClassic";
            // When this class is absent, ClassNotFoundException also ends in the null callback.
            Class<?> clazzProvider = Class.forName(strClassProvider);
            try {
                // get proxy
                Field mProxy = clazzProvider.getDeclaredField("mHTML5VideoViewProxy");
                // If the proxy field is missing, the inner catch switches to the manager-based
                // lookup below; a missing field anywhere later in this block also lands there.
                mProxy.setAccessible(true);
                Object proxy = mProxy.get(provider);
                if(proxy!=null){
                    LogUtils.logDebug(TAG,"get video proxy successfully "+proxy.getClass().getName());
                }

                Class<?> clazzProxy = Class.forName("android.webkit.HTML5VideoViewProxy");
                Class<?>[] innerClasses = clazzProxy.getDeclaredClasses();
                // The loop only locates the nested VideoPlayer class among the proxy's declared
                // classes; every other class is skipped.
                for (Class<?> class1 : innerClasses) {
                    if (!class1.getName().equals("android.webkit.HTML5VideoViewProxy$VideoPlayer")) {
                        continue;
                    }

                    Field mHTML5VideoView = class1.getDeclaredField("mHTML5VideoView");
                    mHTML5VideoView.setAccessible(true);
                    Field mVideoPlayerField = clazzProxy.getDeclaredField("mVideoPlayer");
                    mVideoPlayerField.setAccessible(true);
                    // Reads the proxy's current VideoPlayer, then its HTML5 video view; a null
                    // view lets the loop finish and fall through to the null callback.
                    Object proxyc1 = mVideoPlayerField.get(proxy);
                    Object videoView = mHTML5VideoView.get(proxyc1);
                    if(videoView!=null){
                        LogUtils.logDebug(TAG,"get video view successfully "+videoView.getClass().getName());

                        Class<?> clazzHTML5VideoView = Class.forName("android.webkit.HTML5VideoView");

                        // get video url
                        Field mUri = clazzHTML5VideoView.getDeclaredField("mUri");
                        mUri.setAccessible(true);
                        Uri uri = (Uri) mUri.get(videoView);
                        // A null URI makes toString throw here, and the outer catch then turns
                        // that into the null callback.
                        LogUtils.logDebug(TAG,"get video URI successfully "+uri.toString());

                        // get mediaplayer
                        Field mPlayer = clazzHTML5VideoView.getDeclaredField("mPlayer");
                        mPlayer.setAccessible(true);
                        MediaPlayer mediaPlayer = (MediaPlayer) mPlayer.get(videoView);

                        if (callback != null) {
                            callback.callback(mediaPlayer, uri.toString());
                        }
                        // Returning skips the trailing null callback. An exception thrown by the
                        // callback itself would be caught below and trigger a second call with
                        // nulls.
                        return;
                    }
                }
            } catch (NoSuchFieldException e) {
                // A missing field in this fallback propagates to the outer catch.
                Field mHTML5VideoViewManager = clazzProvider.getDeclaredField("mHTML5VideoViewManager");
                mHTML5VideoViewManager.setAccessible(true);
                Object objHTML5VideoViewManager = mHTML5VideoViewManager.get(provider);

                Class<?> clazzHTML5VideoViewManager = Class.forName("android.webkit.HTML5VideoViewManager");
                Field mProxyListField = clazzHTML5VideoViewManager.getDeclaredField("mProxyList");
                mProxyListField.setAccessible(true);

                Object objmpl = mProxyListField.get(objHTML5VideoViewManager);

                Class<?> clszmpl = Class.forName("java.util.ArrayList");
                Field sizeField = clszmpl.getDeclaredField("size");
                sizeField.setAccessible(true);

                Object objsf = sizeField.get(objmpl);

                LogUtils.logDebug(TAG,"get mProxyList successfully "+objsf);
                // An empty or unreadable proxy list returns without calling back. With size 3, the
                // proxy at index 2, the last one in the list, is used.
                if (objsf == null || !(objsf instanceof Integer) || ((Integer) objsf).intValue() < 1) {
                    return;
                }
                Object proxyLast = ((ArrayList) objmpl).get(((Integer) objsf).intValue()-1);

                Class<?> clazzHTML5VideoViewProxy = Class.forName("android.webkit.HTML5VideoViewProxy");
                Field mVideoPlayerField = clazzHTML5VideoViewProxy.getDeclaredField("mVideoPlayer");
                mVideoPlayerField.setAccessible(true);
                Object videoPlayer = mVideoPlayerField.get(proxyLast);

                Class<?> clzzmpa = Class.forName("android.webkit.HTML5VideoViewProxy$VideoPlayer");
                Field mHTML5VideoViewField = clzzmpa.getDeclaredField("mHTML5VideoView");
                mHTML5VideoViewField.setAccessible(true);
                Object objHTML5VideoView = mHTML5VideoViewField.get(videoPlayer);

                if(objHTML5VideoView!=null){
                    LogUtils.logDebug(TAG,"get video view successfully "+objHTML5VideoView.getClass().getName());

                    Class<?> clazzHTML5VideoView = Class.forName("android.webkit.HTML5VideoView");

                    // get mediaplayer
                    Field mPlayer = clazzHTML5VideoView.getDeclaredField("mPlayer");
                    mPlayer.setAccessible(true);
                    MediaPlayer mediaPlayer = (MediaPlayer) mPlayer.get(objHTML5VideoView);

                    // get video url
                    Field mUri = clazzHTML5VideoView.getDeclaredField("mUri");
                    mUri.setAccessible(true);
                    Uri uri = (Uri) mUri.get(objHTML5VideoView);

                    if (callback != null) {
                        // In this path the callback runs before the URI is logged.
                        callback.callback(mediaPlayer, uri.toString());
                    }

                    LogUtils.logDebug(TAG,"get video URI successfully "+uri.toString());
                    return;
                }
            }

        } catch (Exception e) {
            // noop
        }

        // Reached when no video view was found or any exception was caught.
        if (callback != null) {
            callback.callback(null, null);
        }
    }
}
