/*
 * Configures Glide for the whole app. Glide finds it through the @GlideModule annotation, and
 * manifest module parsing is turned off. It sets a 20 MB memory cache and a 100 MB disk cache in a
 * directory chosen by getCacheDirectory. Network image loads go through OkHttp, with header and
 * progress interceptors and 15-second timeouts.
 */
package com.quaderel.news;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.quaderel.news.imageloader.progress.ProgressInterceptor;
import com.quaderel.news.imageloader.util.CommonHeaderInterceptor;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@GlideModule
public class GlideConfigModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setMemoryCache(new LruResourceCache(20971520L)); //20M
        //设置外存大小
        builder.setDiskCache(new DiskLruCacheFactory(getCacheDirectory(context), "glide_cache", 104857600L));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // OkHttp runs interceptors in the order they are added, so CommonHeaderInterceptor sees
        // each request before ProgressInterceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new CommonHeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ProgressInterceptor())
                .readTimeout(15, TimeUnit.SECONDS);
        // replace swaps out Glide's default URL loader, so every GlideUrl load reads its stream
        // through this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /**
     * The directory is chosen in this order: the internal files dir when external storage is not
     * mounted, else the app's external Downloads dir, else the public Downloads dir, else the
     * internal files dir again. A path is returned in every case.
     */
    public static String getCacheDirectory(Context context) {
        String path = null;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getFilesDir().getAbsolutePath();
        }
        File externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalCacheDir != null) {
            path = externalCacheDir.getAbsolutePath();
        }
        if (path == null) {
            File fileCacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (fileCacheDir != null) {
                path = fileCacheDir.getAbsolutePath();
            }
            if (path == null) {
                return context.getFilesDir().getAbsolutePath();
            }
        }
        return path;
    }
}
