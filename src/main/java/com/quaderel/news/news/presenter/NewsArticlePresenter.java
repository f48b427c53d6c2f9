/*
 * Fetches video info, article body and favourite toggles for one article over HTTP and forwards
 * each outcome to the attached view. It also shares the article by choosing an image source and
 * then handing off to a share target. Every network callback checks isViewAttached first, so
 * results that arrive after the view detaches are dropped. Sharing runs share, then one of
 * shareBitmap, shareImage or shareBase64Image, then shareToPlatform. The image helpers store the
 * saved file path in shareImagePath, which shareToPlatform reads and then resets to null; with an
 * empty platform the share screen opens first and the image path is posted later as an
 * ImageSavedEvent.
 */
package com.quaderel.news.news.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.entity.NewsVideoEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NewsVideoContract;
import com.quaderel.news.news.model.NewsVideoModelImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImageSaveUtil;
import com.quaderel.news.util.ShareHelper;
import com.alnodor.news.core.event.ImageSavedEvent;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

public class NewsArticlePresenter extends BasePresenter<NewsVideoContract.View2> implements NewsVideoContract.Presenter {
    /**
     * Built with the presenter's tag in the constructor and used for all three requests.
     */
    private NewsVideoModelImpl newsVideoModel;
    /**
     * Path of the image file to attach to the next share. The image helpers write it just before
     * they call shareToPlatform, and shareToPlatform clears it after every call, so a path does
     * not carry over to a later share.
     */
    private String shareImagePath;

    public NewsArticlePresenter(String tag) {
        super(tag);
        newsVideoModel = new NewsVideoModelImpl(tag);
    }

    @Override
    public void loadVideo(String news_id) {
        // GETs video_info for the id and parses it as NewsVideoEntity. Cached and not-modified
        // results are ignored, so the view only hears of a fresh response or an error.
        String url = ApiHosts.API_HOST + "/v2/articles/video_info/" + news_id;
        newsVideoModel.httpGet(url, NewsVideoEntity.class, new Http.ResponseCallback<NewsVideoEntity>() {
            @Override
            public void onResponse(NewsVideoEntity response) {
                if (isViewAttached()) {
                    getView().newsVideoOk(response);
                }
            }

            @Override
            public void onCache(NewsVideoEntity response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().newsVideoError(error);
                }
            }
        });
    }

    @Override
    public void favourite(String news_id) {
        // Requests the article body as a raw string and reports each of the four outcomes (fresh,
        // cached, not modified, error) to the matching body view method. The true argument is
        // passed unchanged to httpGetStr.
        String url = ApiHosts.API_HOST + "/v2/article/body/" + news_id;
        newsVideoModel.httpGetStr(url, null, true, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (isViewAttached()) {
                    getView().bodyOk(response);
                }
            }

            @Override
            public void onCache(String response) {
                if (isViewAttached()) {
                    getView().bodyCache(response);
                }
            }

            @Override
            public void onNotModify() {
                if (isViewAttached()) {
                    getView().bodyNotModify();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().bodyError(error);
                }
            }
        });
    }

    @Override
    public void loadVideoDetail(String id, boolean create) {
        // create picks the endpoint: true gives "/favourites/create/<id>" and false gives
        // "/favourites/destroy/<id>". The same action string is passed to favouriteOk, so the view
        // can tell which toggle succeeded.
        final String action = create ? "create" : "destroy";
        String url = ApiHosts.API_HOST + "/favourites/" + action + "/" + id;
        newsVideoModel.httpGet(url, FavouriteEntity.class, new Http.ResponseCallback<FavouriteEntity>() {
            @Override
            public void onResponse(FavouriteEntity response) {
                if (isViewAttached()) {
                    getView().favouriteOk(response, action);
                }
            }

            @Override
            public void onCache(FavouriteEntity response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().favouriteError(error);
                }
            }
        });
    }

    @Override
    public void share(final Activity activity, WebView webView, NewsVideoEntity detail, AFH5ShareModel shareModel, final String platform) {
        // Nothing happens when no view is attached, not even the failure toast.
        if (!isViewAttached()) {
            return;
        }

        // A detail without a share link fails with a toast even when an h5 share model is present,
        // so detail.getShare() gates every branch below.
        if (detail == null || TextUtils.isEmpty(detail.getShare())) {
            getView().showMessageToast(R.string.share_failed);
            return;
        }

        // Branches are tried in order, so a model with screenShot set and a picture URL still
        // shares the screenshot. picture beats pictureBase64, and text-only sharing is used when
        // neither image field is set.
        if (shareModel == null) {
            // no h5 share info, use default share model instead
            shareToPlatform(activity, platform, detail.getTitle(), detail.share);
        } else if (shareModel.screenShot){
            // use screen shot if screen shot is enabled
            Bitmap bitmap = ImageSaveUtil.captureWebView(webView);
            // The WebView is captured here on the calling thread before any background work; only
            // saving the bitmap is deferred to shareBitmap's task.
            shareBitmap(activity, String.valueOf(detail.id), bitmap, platform, shareModel.title, shareModel.url);
        } else if (!TextUtils.isEmpty(shareModel.picture)) {
            // use image shot from server
            shareImage(activity, shareModel.picture, platform, shareModel.title, shareModel.url);
        } else if (!TextUtils.isEmpty(shareModel.pictureBase64)) {
            // use local file from base64 string
            shareBase64Image(activity, shareModel.pictureBase64, platform, shareModel.title, shareModel.url);
        } else {
            // share text and link only
            shareToPlatform(activity, platform, shareModel.title, shareModel.url);
        }
    }

    /**
     * Saves the bitmap off the main thread and then shares it. With an empty platform, the generic
     * share screen opens in onPreExecute before the file exists, and the saved path arrives
     * afterwards through an ImageSavedEvent on the default EventBus. With a platform, a progress
     * indicator covers the save, and the platform share starts once the path is in shareImagePath.
     */
    public void shareBitmap(final Activity activity, String id, final Bitmap bitmap,
                            final String platform, final String title, final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Returning here only skips the UI step; doInBackground still runs and saves the
                // file.
                if (!isViewAttached()) {
                    return;
                }

                if (TextUtils.isEmpty(platform)) {
                    shareToPlatform(activity, null, title, url);
                } else {
                    getView().showShareProgress(true);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // The application context is used for the save, so the file write does not depend
                // on the activity still existing.
                Context context = BaseApplication.getCurrentApplication();
                return ImageSaveUtil.saveBitmap(context, bitmap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!isViewAttached()) {
                    return;
                }

                if (TextUtils.isEmpty(platform)) {
                    ImageSavedEvent isme = new ImageSavedEvent();
                    isme.path = s;
                    EventBus.getDefault().post(isme);
                } else {
                    getView().showShareProgress(false);
                    // The path must be set before shareToPlatform, which reads it and then clears
                    // it.
                    shareImagePath = s;
                    shareToPlatform(activity, platform, title, url);
                }
            }
        }.execute();
    }

    /**
     * Downloads the server image through ImageLoaderManager's prefetch and shares the downloaded
     * file. It follows the same empty-platform and progress pattern as shareBitmap, but without an
     * AsyncTask: the download callbacks do the work that onPostExecute does there.
     */
    public void shareImage(final Activity activity, String picture, final String platform, final String title, final String url) {
        if (!isViewAttached()) {
            return;
        }

        // This check runs after the attachment check, so with no view nothing is started,
        // including the download.
        if (TextUtils.isEmpty(platform)) {
            shareToPlatform(activity, null, title, url);
        } else {
            getView().showShareProgress(true);
        }

        ImageLoaderManager.getInstance().prefetch(activity, picture, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onDownloaded(String imageUrl, String filePath) {
                super.onDownloaded(imageUrl, filePath);

                if (!isViewAttached()) {
                    return;
                }

                if (TextUtils.isEmpty(platform)) {
                    ImageSavedEvent isme = new ImageSavedEvent();
                    isme.path = filePath;
                    EventBus.getDefault().post(isme);
                } else {
                    getView().showShareProgress(false);
                    shareImagePath = filePath;
                    shareToPlatform(activity, platform, title, url);
                }
            }

            @Override
            public void onFail() {
                // On failure only the progress is hidden. With an empty platform, the share screen
                // has already opened without an image and no ImageSavedEvent is posted.
                super.onFail();

                if (!isViewAttached()) {
                    return;
                }

                getView().showShareProgress(false);
            }
        });
    }

    public void shareBase64Image(final Activity activity, final String base64Image, final String platform, final String title, final String url) {
        // share only calls this with a non-empty string, but the method is public, so this guard
        // covers direct callers; with an empty string nothing is shown or shared.
        if (TextUtils.isEmpty(base64Image)) {
            return;
        }

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!isViewAttached()) {
                    return;
                }

                if (TextUtils.isEmpty(platform)) {
                    shareToPlatform(activity, null, title, url);
                } else {
                    getView().showShareProgress(true);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // The path returned by CommonUtils.saveBase64Image is what reaches shareImagePath
                // or the event. This save runs with the activity as context, unlike shareBitmap.
                return CommonUtils.saveBase64Image(activity, base64Image);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!isViewAttached()) {
                    return;
                }

                if (TextUtils.isEmpty(platform)) {
                    ImageSavedEvent isme = new ImageSavedEvent();
                    isme.path = s;
                    EventBus.getDefault().post(isme);
                } else {
                    getView().showShareProgress(false);
                    shareImagePath = s;
                    shareToPlatform(activity, platform, title, url);
                }
            }
        }.execute();
    }

    /**
     * An empty or null platform opens the app's generic share screen through ShareScheme; any
     * other value goes to the matching ShareHelper call. Both paths clear shareImagePath
     * afterwards.
     */
    private void shareToPlatform(Activity activity, String platform, String title, String url) {
        if (TextUtils.isEmpty(platform)) {
            // The title is used as both title and description, and the type is fixed to "article".
            // shareImagePath may still be null here when an image helper opened this screen before
            // its file was ready.
            activity.startActivity(new ShareScheme.Builder()
                    .setTitle(title)
                    .setDescription(title)
                    .setImagePath(shareImagePath)
                    .setType("article")
                    .setUrl(url)
                    .build()
                    .toIntent(activity));
            // overridePendingTransition must follow startActivity directly for the fade to apply
            // to this transition.
            activity.overridePendingTransition(com.quaderel.news.R.anim.fade_in,
                    com.quaderel.news.R.anim.fade_out);
            shareImagePath = null;
            return;
        }

        // "system" hands only the url to openUrl. "wechat" and any unknown name share nothing
        // but still clear the path.
        if (platform.equals("system")) {// system
            // Comparisons are exact and case-sensitive, so a value such as "System" matches no
            // branch and shares nothing.
            ShareHelper.openUrl(activity, url);
        } else if (platform.equals("whatsapp")) {// whatsapp
            ShareHelper.shareToWhatsApp(activity, title, url, shareImagePath);
        } else if (platform.equals("google")) {// google
            ShareHelper.shareEmpty(activity, title, url);
        } else if (platform.equals("wechat")) {// wechat: nothing is shared
        } else if (platform.equals("facebook")) {// facebook
            ShareHelper.shareToFacebook(activity, shareImagePath, url);
        } else if (platform.equals("twitter")) {// twitter
            ShareHelper.shareToTwitter(activity, url, shareImagePath, title);
        }
        shareImagePath = null;
    }
}
