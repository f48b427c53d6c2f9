/*
 * Uploads a create form: startUpload reads the view's url, params and picture paths and sends them
 * as one multipart POST. The picture parts are built only when the request asks for them. The
 * outcome goes back to the view as progress 100 plus the body, or as a parsed error. Requests are
 * tied to the tag, so cancelUpload, onDestroy and detachView all cancel them.
 */
package com.quaderel.news.ui.common.mvp.base.contract;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of a CreateView: startUpload posts the view's params and pictures (parts p1, p2 ...)
 * to the view's url as one multipart request and hands the answer back to the view.
 */
public abstract class CreatePresenter<V extends CreateView> extends BasePresenter<V> {
    protected Context mContext;
    protected CreateView mCreateView;
    private final String mTag;
    private final HttpRequester mUploader;

    public CreatePresenter(Context context, CreateView view, String tag) {
        super(tag);
        mContext = context;
        mCreateView = view;
        mTag = tag;
        mUploader = new HttpRequester(tag);
    }

    public void startUpload() {
        // Paths are read once here, before posting; the parts are built later from this list.
        final List<String> pictures = mCreateView.getPicturePaths();
        mUploader.httpMultipartPost(mCreateView.getUrl(), null, mCreateView.getRequestParams(), null, new Http.NetworkCallback<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                mCreateView.onUploadProgress(100);
                // The body is decoded with the platform's default charset; a missing response or
                // body reaches the view as null.
                mCreateView.onUploadResponse(response == null || response.data == null ? null : new String(response.data));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mCreateView.onUploadError(CommonUtils.parseError(error));
            }

            @Override
            public Map<String, com.android.volley2.request.MultipartRequest.FilePart> getMultipartParams(com.android.volley2.request.MultipartRequest request) {
                return pictureParts(request, pictures);
            }
        });
    }

    /**
     * The pictures as parts p1, p2 ... named p1.jpg ...; a file that can't be read is skipped.
     */
    protected static Map<String, com.android.volley2.request.MultipartRequest.FilePart> pictureParts(com.android.volley2.request.MultipartRequest request, List<String> pictures) {
        Map<String, com.android.volley2.request.MultipartRequest.FilePart> parts = new LinkedHashMap<>();
        if (pictures != null) {
            // i grows only when a part is added, so names stay consecutive: with paths a,
            // unreadable b and c, a becomes p1 and c becomes p2.
            int i = 1;
            for (String path : pictures) {
                try {
                    String extension = CommonUtils.getFileExtension(path);
                    // With no extension the part is named and typed as jpg. Otherwise the
                    // extension goes into both, so png gives p1.png and image/png.
                    if (TextUtils.isEmpty(extension)) {
                        extension = "jpg";
                    }
                    parts.put("p" + i, request.new FilePart("p" + i + "." + extension, CommonUtils.readFileBytes(path), "image/" + extension));
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return parts;
    }

    public void cancelUpload() {
        // Cancels every request RequestManager holds under this tag, not only the upload.
        RequestManager.getInstance().cancelRequests(mTag);
    }

    public void onDestroy() {
        cancelUpload();
    }

    @Override
    public void detachView() {
        // Uploads are cancelled before the view is detached.
        onDestroy();
        super.detachView();
    }
}
