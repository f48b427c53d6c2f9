/*
 * A Glide bitmap transformation that paints the source through a clamped BitmapShader into a
 * same-sized pool bitmap as a rounded rectangle. It then paints square patches of the same shader
 * over the corners that mode leaves unrounded. equals, hashCode and updateDiskCacheKey all use
 * radius and mode, so Glide treats two instances with equal values as one transformation when
 * caching.
 */
package com.quaderel.news.imageloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners that mode picks, with radius in pixels: ALL, TOP, BOTTOM, LEFT or RIGHT.
 * The other corners stay square.
 */
public class RoundCornersTransformation extends BitmapTransformation {
    public static final int ALL = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private static final String ID = "com.quaderel.news.imageloader.util.RoundCornersTransformation";

    private final float mRadius;
    private final int mMode;

    public RoundCornersTransformation(Context context, float radius, int mode) {
        mRadius = radius;
        mMode = mode;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result has the source's width and height; setHasAlpha keeps the cut-away corners
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        // Squares the corners that are not rounded by painting them over.
        float r = mRadius;
        // TOP squares both bottom corners and LEFT both right ones, through this bottom-right
        // patch and the blocks below; ALL, or any other value, squares none.
        if (mMode == TOP || mMode == LEFT) {
            canvas.drawRect(width - r, height - r, width, height, paint);
        }
        if (mMode == TOP || mMode == RIGHT) {
            canvas.drawRect(0, height - r, r, height, paint);
        }
        if (mMode == BOTTOM || mMode == LEFT) {
            canvas.drawRect(width - r, 0, width, r, paint);
        }
        if (mMode == BOTTOM || mMode == RIGHT) {
            canvas.drawRect(0, 0, r, r, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation && ((RoundCornersTransformation) o).mRadius == mRadius
                && ((RoundCornersTransformation) o).mMode == mMode;
    }

    @Override
    public int hashCode() {
        // Radius 8.5 and mode 1 add 85001 to the hash of ID, since the radius is scaled by 1000
        // and then by 10.
        return ID.hashCode() + (int) (mRadius * 1000) * 10 + mMode;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius and mode go into the disk cache key as text after ID, so results cached under
        // other values are not reused.
        messageDigest.update((ID + mRadius + mMode).getBytes(Charset.forName("UTF-8")));
    }
}
