/*
 * Gets an image file for sharing, then opens the share screen through ShareScheme with that file,
 * the title and the url, typed as an article. shareModel has the image loader download the
 * picture, while sharePicture writes base64 image data to a file on a background thread. Both
 * paths end in openShare from their callback, which does nothing if the view has detached or the
 * activity is finishing.
 */
package com.quaderel.news.common.presenter;

import android.app.Activity;
import android.os.AsyncTask;

import com.alnodor.news.core.scheme.ShareScheme;
import com.quaderel.news.common.contract.WebContract;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.util.CommonUtils;

/**
 * Shares a web page's picture: the file is fetched or decoded first, then the share sheet opens with it.
 */
public class WebPresenter extends BasePresenter<WebContract.View> implements WebContract.Presenter {

    public WebPresenter(String tag) {
        super(tag);
    }

    @Override
    public void shareModel(final Activity activity, final AFH5ShareModel shareModel) {
        ImageLoaderManager.getInstance().prefetch(activity, shareModel.picture, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onDownloaded(String imageUrl, String filePath) {
                super.onDownloaded(imageUrl, filePath);
                // onFail is not overridden here, so this code opens no share screen when the
                // download fails.
                openShare(activity, filePath, shareModel.title, shareModel.url);
            }
        });
    }

    @Override
    public void sharePicture(final Activity activity, final String base64, String platform, final String title, final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Decoding and writing the file happen off the main thread, and the returned path
                // is what gets shared.
                return CommonUtils.saveBase64Image(activity, base64);
            }

            @Override
            protected void onPostExecute(String path) {
                // onPostExecute runs on the main thread, where the share activity can be started.
                openShare(activity, path, title, url);
            }
        }.execute();
    }

    private void openShare(Activity activity, String imagePath, String title, String url) {
        // Both callers reach this point later, through a callback, so the screen may be gone by
        // then. Starting an activity from one that is finishing is skipped.
        if (!isViewAttached() || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new ShareScheme.Builder().setTitle(title).setUrl(url).setImagePath(imagePath)
                .setType("article").build().createIntent(activity));
    }
}
