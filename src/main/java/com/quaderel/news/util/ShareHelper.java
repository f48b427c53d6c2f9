/*
 * Sends shared content out to other apps by several routes: a plain-text chooser, a text-only
 * route for Google, a direct intent to a fixed messaging package with an optional image, the
 * Facebook share dialog with a link or photo, and a Twitter compose intent with an optional image.
 * Each app-specific path either checks whether the app is installed or catches the
 * missing-activity error, and shows a toast from string resources. openUrl hands a URL to
 * CommonUtils.
 */
package com.quaderel.news.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quaderel.news.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 分享工具类，处理分享相关逻辑。
 */
public class ShareHelper {

    /**
     * Does nothing with its arguments.
     */
    public static void shareEmpty(Activity activity, String url, String content) {

    }

    /**
     * Offers the text to any app that takes it.
     */
    public static void shareText(Activity activity, String text) {
        // A null activity or empty text ends the call without building an intent.
        if (activity == null || TextUtils.isEmpty(text)) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system chooser with its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Google's sharing has no app of its own any more: the title and link go out as text.
     */
    public static void shareToGoogle(Activity activity, String title, String url) {
        // An empty title shares only the URL; otherwise title T and URL U are joined by one space
        // as T U.
        shareText(activity, TextUtils.isEmpty(title) ? url : title + " " + url);
    }

    /*****************************************
     * whatsapp
     *****************************************/
    public static void shareToWhatsApp(final Activity activity, String title, String url, String imgPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        // The text is the title plus a space, then the URL. With only a URL it is the URL alone,
        // and with neither it is empty.
        String appStr = "";
        if (!TextUtils.isEmpty(title)) {
            appStr = title + " ";
        }
        String shareUrl = appStr;
        if (!TextUtils.isEmpty(url)) {
            shareUrl = appStr + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // The image type is used only when the path names an existing file, and the stream URI is
        // parsed from the raw path.
        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            if (f.exists()) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }
        // If no activity takes the intent, the not-installed toast is shown.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtils.showToast(activity.getString(R.string.not_installed_whatsapp));
            e.printStackTrace();
        }
    }

    public static void openUrl(Activity activity, String shareUrl) {
        CommonUtils.handleUrl(activity, shareUrl);
    }

    /*****************************************
     * facebook
     *****************************************/
    public static void shareToFacebook(final Activity activity, String imgUrl, String shareUrl) {
        // Without the Facebook app installed, the share stops with a toast before any dialog is
        // built.
        boolean installFacebook = CommonUtils.isAppInstalled(activity, "com.facebook.katana");

        if (!installFacebook) {
            CommonUtils.showToast(activity.getString(R.string.not_installed_facebook));
            return;
        }
        CallbackManager callbackManager = CallbackManager.Factory.create();
        final ShareDialog shareDialog = new ShareDialog(activity);
        // Cancel shows a toast, an error shows the SDK's message or a generic failure text, and
        // success is silent.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result aResult) {

            }

            @Override
            public void onCancel() {
                CommonUtils.showToast(activity.getString(R.string.share_cancel));
            }

            @Override
            public void onError(FacebookException error) {
                if (TextUtils.isEmpty(error.getMessage())) {
                    CommonUtils.showToast(activity.getString(R.string.share_failed));
                } else {
                    CommonUtils.showToast(error.getMessage());
                }
            }
        });
        // this part is optional
        SharePhoto photo = null;
        // A photo is used only when imgUrl is the path of an existing local file, decoded into a
        // bitmap; otherwise the share falls back to the link.
        if (!TextUtils.isEmpty(imgUrl)) {
            File newFile = new File(imgUrl);
            if (newFile.exists()) {
                Bitmap mbitmap = BitmapFactory.decodeFile(newFile.getAbsolutePath());
                photo = new SharePhoto.Builder().setBitmap(mbitmap)
                        .setUserGenerated(false).build();

            }
        }
        try {

            if (photo == null) {
                // Concatenating with an empty string turns a null shareUrl into the text null
                // rather than passing null to Uri.parse.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("" + shareUrl))
                        .build();
                // The dialog opens only if the SDK reports it can show this content type;
                // otherwise nothing happens and no toast is shown.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareDialog.show(activity, linkContent);
                }
            } else {
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    ShareDialog.show(activity, content);
                }
            }
        } catch (Exception e) {
            // Any exception from building or showing the content is printed and swallowed.
            e.printStackTrace();
        }

    }

    /*****************************************
     * twitter
     *****************************************/
    public static void shareToTwitter(Activity activity, String shareUrl, String avatarImgPath, String title) {

        boolean installTwitter = CommonUtils.isAppInstalled(activity, "com.twitter.android");

        if (!installTwitter) {
            CommonUtils.showToast(activity.getString(R.string.not_installed_twitter));
            return;
        }

        final TweetComposer.Builder tweetBuilder = new TweetComposer.Builder(activity);
        tweetBuilder.text(title);

        try {
            // A malformed shareUrl leaves the tweet without a URL, but the text and image still go
            // ahead.
            tweetBuilder.url(new URL(shareUrl));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(avatarImgPath)) {
            File f = new File(avatarImgPath);
            if (f.exists()) {
                Uri uri;
                // From Android 7.0 the file is exposed through a FileProvider content URI, since
                // plain file URIs can no longer be handed to other apps; older versions use the
                // file URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android 7.0 处理
                    uri = FileProvider.getUriForFile(activity, "com.alnodor.google2.fileProvider", f);
                } else {
                    uri = Uri.fromFile(f);
                }

                tweetBuilder.image(uri);
            }
        }
        Intent tweetIntent = tweetBuilder.createIntent();

        try {
            // 0x0011 is the request code delivered back to the activity's result callback.
            activity.startActivityForResult(tweetIntent, 0x0011);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


}
