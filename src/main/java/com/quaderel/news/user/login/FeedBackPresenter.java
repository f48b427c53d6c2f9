/*
 * Runs the feedback conversation with the support team. loadFeedBack fetches the whole list and
 * loadNewFeedBack the messages after a known id; sendFeedBack posts text and sendImage a picture.
 * Both sends end in sendCallback, which parses the echoed message and appends it through
 * notifyListView(entity, id), or on error closes progress and dialog and shows the Volley error.
 * uploadLog only writes to the local log.
 */
package com.quaderel.news.user.login;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.FeedBackListEntity;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.FeedBackContract;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.net.Http;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley2.request.MultipartRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feedback to the support team: the conversation ({data: [FeedBackListEntity]}), new messages
 * since the last id, sending text, pictures and reports ({data: FeedBackListEntity}).
 */
public class FeedBackPresenter extends BasePresenter<FeedBackContract.View> implements FeedBackContract.Presenter {
    private final HttpRequester mHttpRequester;

    public FeedBackPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    /**
     * Fetched anew for each request rather than kept in a field.
     */
    private static Map<String, String> headers() {
        return CommonUtils.getHeaders(BaseApplication.getAppContext());
    }

    @Override
    public void loadFeedBack(final boolean isInit) {
        mHttpRequester.httpGetStr(ApiHosts.apiHost + "/v2/feedback/list", headers(), false, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (!isViewAttached()) return;
                // The refresh indicator stops on every outcome, before the list is checked.
                getView().setRefreshLayout(false);
                List<FeedBackListEntity> list = parseList(response);
                // An unparseable body and an empty conversation both show the empty view; no list
                // is passed then.
                if (list == null || list.isEmpty()) {
                    getView().showEmptyView(false);
                    return;
                }
                // isInit is passed through unchanged for the view to tell a first fill from a
                // later refresh.
                getView().notifyListView(list, isInit);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().setRefreshLayout(false);
                getView().showEmptyView(false);
            }
        });
    }

    @Override
    public void loadNewFeedBack(int lastId) {
        // Each returned entry is appended on its own, keyed by its id, in the order the server
        // lists them.
        mHttpRequester.httpGetStr(ApiHosts.apiHost + "/v2/feedback/list?since_id=" + lastId, headers(), false, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<FeedBackListEntity> list = parseList(response);
                // Unlike loadFeedBack, a failed or empty result changes nothing on screen, and no
                // onErrorResponse is overridden for this request.
                if (!isViewAttached() || list == null) return;
                for (FeedBackListEntity entity : list) {
                    getView().notifyListView(entity, entity.getId());
                }
            }
        });
    }

    @Override
    public void sendFeedBack(int type, String content) {
        Map<String, String> params = new HashMap<>();
        // The type travels as text; sendImage uses "2" with its picture.
        params.put("type", String.valueOf(type));
        params.put("message", content);
        send(params);
    }

    @Override
    public void sendImage(String path) {
        // Progress shows before the file is read, so a read failure still closes it through the
        // callback's error path.
        if (isViewAttached()) getView().showProgress();
        final File file = new File(path);
        final HttpCallback callback = sendCallback();
        final byte[] bytes;
        try {
            // The whole file is read into memory first, so getMultipartParams only wraps bytes and
            // does no file I/O.
            bytes = Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            // Reported through the same callback as a server error: progress and dialog close and
            // the error is shown.
            callback.onErrorResponse(new VolleyError(e));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        mHttpRequester.httpMultipartPost(ApiHosts.apiHost + "/v2/feedback/send", headers(), params, null,
                new Http.NetworkCallback<NetworkResponse>() {
                    @Override
                    public Map<String, MultipartRequest.FilePart> getMultipartParams(MultipartRequest request) {
                        Map<String, MultipartRequest.FilePart> parts = new HashMap<>();
                        try {
                            // Sent as the part "image" with type image/png; if building the part
                            // throws, the empty map is returned and the request goes out without a
                            // picture.
                            parts.put("image", request.new FilePart(file.getName(), bytes, "image/png"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return parts;
                    }

                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw bytes are decoded as UTF-8 so that text and image sends share
                        // one parsing callback.
                        callback.onResponse(new String(response.data, StandardCharsets.UTF_8));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onErrorResponse(error);
                    }
                });
    }

    @Override
    public void uploadLog(String path, String text) {
        // Writes the text to the local log under the "feedback" tag; nothing is sent to the
        // server.
        LogUtils.log("feedback", text);
    }

    private void send(Map<String, String> params) {
        mHttpRequester.httpStr(Request.Method.POST, ApiHosts.apiHost + "/v2/feedback/send", params, headers(), sendCallback(), false, null);
    }

    /**
     * A new callback for each request, so text and image sends handle their replies the same way.
     */
    private HttpCallback sendCallback() {
        return new HttpCallback() {
            @Override
            public void onResponse(String response) {
                FeedBackListEntity entity = null;
                try {
                    entity = JSON.parseObject(response).getObject("data", FeedBackListEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress closes on every response, even one that cannot be parsed; in that case
                // nothing is appended.
                if (isViewAttached()) getView().dismissProgress();
                if (isViewAttached() && entity != null) {
                    getView().notifyListView(entity, entity.getId());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().dismissProgress();
                getView().dismissDialog();
                CommonUtils.showVolleyError(BaseApplication.getAppContext(), error);
            }
        };
    }

    /**
     * Returns null instead of throwing on any parse failure, a missing data key included; both
     * callers treat null as nothing to show.
     */
    private static List<FeedBackListEntity> parseList(String response) {
        try {
            return JSON.parseObject(response).getJSONArray("data").toJavaList(FeedBackListEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}
