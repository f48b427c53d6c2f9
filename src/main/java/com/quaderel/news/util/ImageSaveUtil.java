package com.quaderel.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

/** Screenshots of pages for sharing. */
public class ImageSaveUtil {
    /** The WebView's whole content (its full height) as a bitmap; null when it has no size. */
    public static Bitmap captureWebView(WebView webView) {
        if (webView == null) return null;
        int width = webView.getWidth();
        int height = (int) (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density);
        if (height <= 0) height = webView.getHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        webView.draw(canvas);
        return bitmap;
    }

    /** Saves the bitmap as a JPEG under the app's "share" folder and returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return CommonUtils.saveBitmap(context, bitmap, "share", System.currentTimeMillis() + ".jpg", false, 90);
    }
}
