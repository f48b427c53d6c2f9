/*
 * Loads comment pages for an article or a reply thread over HTTP and turns each response into one
 * flat list for the view's adapter. The list starts with a header block: a type 1 header with
 * recommended comments, a type 100 divider, a type 3 section header and a type 4 marker. The
 * page's comments follow. sendComment and loadCommentPage either rebuild that block or append a
 * page, depending on their position argument. Cursors, the recommended block and a pending local
 * reply are kept between calls, and a comment given to replyComment is put at the head of the next
 * network response's comments. The presenter also sends down, up and report votes, renders one
 * comment into a shared image, and fires a hot-comment coins request.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.entity.CommentReturnEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.ArticleCommentModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.CommentListContract;
import com.quaderel.news.news.entity.HotCmtCoinsModel;
import com.quaderel.news.news.view.CommentShareView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.ProgressDialog;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every HTTP callback that touches the view first checks isViewAttached, so responses that arrive
 * after the view detaches are dropped.
 */
public class CommentPresenter extends BasePresenter<CommentListContract.View2> implements CommentListContract.Presenter {

    /**
     * This exact list instance is passed to adapterSetList and returned by getComments. Header
     * entries live at its front and load-more pages are appended at its end, so it is edited in
     * place and never reassigned.
     */
    private List<CommentEntity> commentList;

    /**
     * Issues every GET for this presenter and is built with the same activity id.
     */
    private HttpRequester requestModel;
    private String articleTitle;
    private ArticleCommentModel article;
    /**
     * Paging cursors copied from the last network response; cached pages leave them alone. A
     * non-empty prevCursor adds a type 4 entry and turns pull-to-refresh off. A non-empty
     * nextCursor keeps load-more on. Both are public and read directly.
     */
    public String prevCursor;
    public String nextCursor;
    /**
     * Comment set by replyComment and waiting to be shown. It is consumed and reset to null by the
     * next network response that reaches the insertion step.
     */
    private CommentEntity replyTarget;
    /**
     * Recommended block reused across refreshes. Element 0 is a type 1 header and the rest are
     * recommended comments, so size() - 1 is their count. For reply threads without recommends it
     * holds only the parent comment instead. It stays null until first filled.
     */
    private List<CommentEntity> recommendList;
    /**
     * Bound to the constructing thread's looper; used to defer list scrolling and the share
     * snapshot.
     */
    private Handler handler = new Handler();

    public CommentPresenter(String activityId) {
        super(activityId);
        this.requestModel = new HttpRequester(activityId);
        commentList = new ArrayList<CommentEntity>();
    }

    @Override
    public void sendComment(String url, final String commentId, final int positon, final boolean isClearList, final boolean isFadeIn, final String action) {
        Http.ResponseCallback<CommentListEntity> callback = new Http.ResponseCallback<CommentListEntity>() {
            @Override
            public void onResponse(CommentListEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error is ignored without touching the view, so its progress dialog and
                // refresh indicator stay as they were.
                if (error == null) return;
                if(!isViewAttached()) return;
                getView().onRequestCommentError();
                getView().dismissProgressDialog();
                getView().setRefreshing(false);
                // The page closes only if nothing is shown yet and error.networkResponse.statusCode equals 404. Rows
                // already on screen are left in place on any error.
                if (getView().getAdapterCount() == 0) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        getView().doFinish();
                        try {
                            ErrorEntity entity = CommonUtils.getErrorEntity(error);
                            if (entity != null
                                    && !TextUtils.isEmpty(entity.getMessage())) {
                                getView().showMessageToast(entity.getMessage());
                            } else
                                getView().showMessageToast(R.string.request_fail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Checked independently of the 404 case. When getNetworkState returns 2, the view
                // is told to show the no-network placeholder with a retry listener, even if rows
                // are already shown.
                if (CommonUtils.getNetworkState(BaseApplication
                        .getCurrentApplication()) == 2) {
                    getView().showNothingData(R.drawable.no_network,
                            R.string.network_disable, R.string.refresh_retry);
                    getView().setOnRefreshClickListener();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(CommentListEntity response) {
                handleCache(response);
            }
            
            // Cached responses arrive here and are dropped, so sendComment only ever renders
            // network data.
            public void handleCache(final CommentListEntity response) {
                
            }
            
            public void handleResponse(final CommentListEntity response) {
                if(!isViewAttached()) return;
                getView().dismissProgressDialog();
                getView().setRefreshing(false);
                getView().onRequestCommentOk();
                if (response != null) {
                    // A reply thread whose parent is missing or has id 0 cannot be shown. The page
                    // toasts and closes before anything is rendered or any field changes.
                    if ("commentReply".equals(action) && (response.parent == null
                            || response.parent.getId() == 0)) {
                        getView().showMessageToast(R.string.operate_after_refresh);
                        getView().doFinish();
                        return;
                    }
                    getView().initCommentsSort(response.sort);
                    // The empty placeholder is shown only when the response has no comments, no
                    // recommends and no usable parent, the adapter is still empty, and no local
                    // reply is waiting; a pending reply always gets rendered.
                    if ((response.comments == null || response.comments
                            .isEmpty())
                            && (response.recommends == null || response.recommends
                            .isEmpty()) && getView().getAdapterCount() == 0
                            && (response.parent == null || response.parent.getId()
                            == 0) && replyTarget == null) {
                        getView().showNothingData(
                                R.drawable.icon_goods_comment_nothing,
                                R.string.empty_comments_article, 0);
                        return;
                    }


                    //如果本地有发表的评论就插到第一条
                    boolean insterReplyFlag = false;
                    if (replyTarget != null) {
                        if (response.comments == null) {
                            response.comments = new ArrayList<CommentEntity>();
                        } else {
                            // The server may already return the locally posted comment. The first
                            // entry with no attachments whose username and content both equal the
                            // pending one is removed, so it does not show twice. When replyTarget
                            // has no user, or the page had no comments list, no match is searched.
                            if (replyTarget.getUser() != null) {
                                Iterator<CommentEntity> it = response.comments
                                        .iterator();
                                while (it.hasNext()) {
                                    CommentEntity entity = it.next();
                                    if (entity != null
                                            && entity.attachments == null
                                            && entity.getUser() != null
                                            && !TextUtils.isEmpty(entity
                                            .getUser().getUsername())
                                            && !TextUtils.isEmpty(entity
                                            .getContent())
                                            && entity.getUser()
                                            .getUsername()
                                            .equals(replyTarget
                                                    .getUser()
                                                    .getUsername())
                                            && entity.getContent()
                                            .equals(replyTarget
                                                    .getContent())) {
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                        }
                        response.comments.add(0, replyTarget); // 插入第一条
                        replyTarget = null;
                        // Remembered so the scroll logic below can jump to the inserted comment.
                        insterReplyFlag = true;
                    }
                    articleTitle = response.title;
                    // article keeps the first non-null value ever received; later responses never
                    // replace it.
                    if (response.article != null && article == null) {
                        article = response.article;
                    }

                    if (isClearList) {
                        commentList.clear();
                    }

                    prevCursor = response.prev;
                    nextCursor = response.next;
                    // updateUrl gets the parent comment's username, or an empty string when the
                    // parent, its user or the username is missing.
                    String author = "";
                    if (response.getParent() != null && response.getParent().getUser() != null &&
                            !TextUtils.isEmpty(response.getParent().getUser().getUsername())) {
                        author = response.getParent().getUser().getUsername();
                    }
                    getView().updateUrl(prevCursor,
                            nextCursor, articleTitle, author, response.up_icon, response.hot_icon);

                    // position to scroll to after the list is set, -1 for none
                    int scrollPos = -1;
                    // Non-zero positon rebuilds the header block. templist collects, in order:
                    // recommends, divider, section header, type 4 marker and the new comments.
                    if (positon != 0) {
                        List<CommentEntity> templist = new ArrayList<>();
                        if (!"commentReply".equals(action)) {
                            if (response.getRecommends() != null
                                    && response.getRecommends().size() > 0) {
                                if (recommendList != null) {
                                    recommendList.clear();
                                }
                                // 精彩评论
                                recommendList = new ArrayList<CommentEntity>();
                                // Fresh recommends replace the old block: a type 1 header titled
                                // with their count, then each recommend marked comment type 2.
                                // With 3 recommends the block holds 4 entries.
                                recommendList.add(new CommentEntity(
                                        1, getView()
                                        .getResourceString(
                                                R.string.wonderful_comments)
                                        + " "
                                        + response.getRecommends()
                                        .size()));
                                for (CommentEntity articleBean : response
                                        .getRecommends()) {
                                    articleBean.setCommentType(2);
                                    recommendList.add(articleBean);
                                }
                                templist.addAll(recommendList);

                                if (insterReplyFlag) {
                                    // Targets the section header. With 3 recommends the block
                                    // fills indexes 0–3, the divider is 4, and the type 3 header
                                    // is 5 = 4 + 1.
                                    scrollPos = recommendList.size() + 1;
                                } else {
                                    scrollPos = -1;
                                }
                            } else {
                                // When this response has no recommends, positon 3 and 5 reuse the
                                // block kept from an earlier response. 3 always scrolls to the
                                // section header; 5 scrolls only after a local reply was inserted.
                                // Other positon values show no recommended block here.
                                if (positon == 3 || positon == 5) {
                                    if (recommendList != null
                                            && !recommendList.isEmpty()) {
                                        templist.addAll(recommendList);
                                        if (positon != 3) {
                                            if (insterReplyFlag) {
                                                scrollPos = recommendList.size() + 1;
                                            } else {
                                                scrollPos = -1;
                                            }
                                        } else {
                                            scrollPos = recommendList.size() + 1;
                                        }
                                    } else {
                                        scrollPos = -1;
                                    }
                                }

                            }
                        } else {
                            // Reply threads show the parent comment on top. It is stored only when
                            // recommendList is empty, so a list already filled earlier is shown
                            // instead. With just the parent, scrollPos 1 lands on the divider.
                            if (recommendList == null
                                    || recommendList.isEmpty()) {
                                recommendList = new ArrayList<>();
                                recommendList.add(response.getParent());
                            }
                            templist.addAll(recommendList);
                            if (positon != 3 && !insterReplyFlag) {
                                scrollPos = -1;
                            } else {
                                scrollPos = recommendList.size();
                            }

                        }
                        // The type 100 divider only separates a non-empty block from what follows
                        // it.
                        if (!templist.isEmpty()) {
                            templist.add(new CommentEntity(
                                    100, ""));// 分割线
                        }

                        // Only the two known action values add a type 3 header, titled with
                        // response.getTotal(); any other action leaves the section without one.
                        if ("comment".equals(action)) {// 全部评论
                            templist.add(new CommentEntity(
                                    3, getView()
                                    .getResourceString(
                                            R.string.all_comments)
                                    + " " + response.getTotal()));
                        } else if ("commentReply".equals(action)) {// 全部回复
                            templist.add(new CommentEntity(
                                    3, getView()
                                    .getResourceString(
                                            R.string.all_replise)
                                    + " " + response.getTotal()));
                        }

                        // Earlier pages exist above this one, so a type 4 entry marks them and
                        // pull-to-refresh is disabled.
                        if (!TextUtils.isEmpty(prevCursor)) {
                            templist.add(new CommentEntity(
                                    4, ""));

                            getView().setRefreEnable(false);

                        } else {
                            getView().setRefreEnable(true);
                        }
                        if (response.getComments() != null) {
                            templist.addAll(response.getComments());
                        }
                        // 评论高亮，定位到回复的地方
                        if (positon == 2 && !TextUtils.isEmpty(commentId)) {

                            // Searches the finished templist, so the index counts header entries
                            // too. For example, commentId "42" matching the entry at index 7 gives
                            // scrollPos 7. With no match, the value chosen above is kept.
                            int totalSize = templist.size();
                            for (int i = 0; i < totalSize; i++) {
                                if (commentId
                                        .equals(String.valueOf(templist
                                                .get(i).getId()))) {
                                    scrollPos = i;
                                    break;
                                }
                            }
                        } else if (positon == 4) {
                            // Targets the index just past the new block, which is the first entry
                            // carried over from the existing list.
                            scrollPos = templist.size();
                        }

                        // drop the previous header entries before adding the new ones on top
                        Iterator<CommentEntity> it = commentList
                                .iterator();
                        while (it.hasNext()) {
                            CommentEntity e = it.next();

                            if (e.type != 0) {
                                it.remove();
                            }
                        }
                        // Type 0 entries from earlier pages survive the removal and end up below
                        // the new block, unless isClearList already emptied the list.
                        commentList.addAll(0, templist);
                        getView().stopRefresh();
                    } else {
                        // positon 0 is load-more: the page is appended after what is shown and the
                        // header block is left untouched.
                        if (response.getComments() != null) {
                            commentList.addAll(response.getComments());
                        }
                        getView().stopLoadMore();
                    }


                    // Pull-load state 2 is set only when a next cursor exists and this page had
                    // comments. Otherwise it is state 3, plus the no-more footer hint when the
                    // cursor is empty.
                    if (!TextUtils.isEmpty(nextCursor)) {
                        if (response.getComments() != null
                                && !response.getComments().isEmpty()) {
                            getView().setPullLoadEnable(2);
                        } else {
                            getView().setPullLoadEnable(3);
                        }
                    } else {
                        getView().setPullLoadEnable(3);
                        getView().setFooterHint(R.string.no_more_comments);
                    }
                    getView().setPendTant(response.pendant);
                    // each entry gets the section header it belongs to
                    CommentEntity suspension = null;
                    for (CommentEntity e : commentList) {
                        if (e == null) continue;
                        // A header stays in force for all following entries until the next header,
                        // so entries before the first header get null. The recommends count is
                        // recommendList.size() - 1, which relies on element 0 being the type 1
                        // header.
                        if (e.type == 1) {
                            suspension = new CommentEntity(
                                    1,
                                    getView().getResource().getString(
                                            R.string.wonderful_comments)
                                            + " "
                                            + (recommendList.size() - 1));
                        }
                        if (e.type == 3) {
                            suspension = new CommentEntity(
                                    3,
                                    getView().getResource().getString(
                                            "commentReply".equals(action) ? R.string.all_replise : R.string.all_comments)
                                            + " " + response.getTotal());
                        }
                        e.setSuspension(suspension);
                    }

                    // A list holding only the type 3 header has nothing above or below it, so the
                    // empty placeholder is used instead of the adapter.
                    if (commentList != null && commentList.size() == 1
                            && commentList.get(0) != null && commentList.get(0).type == 3) { // 无评论数据
                        getView().showNothingData(
                                R.drawable.icon_goods_comment_nothing,
                                R.string.empty_comments_article, 0);
                        return;
                    }
                    ((CommentListContract.View2)getView()).adapterSetList(commentList);

                    // Scrolling is posted to the handler so it runs after this callback, once
                    // adapterSetList has returned. The index is shifted by the list's header
                    // views, with a 50 dp top offset in the article view and none in reply
                    // threads. showEmptyView(false) is called only when no scroll is pending.
                    if (scrollPos != -1) {
                        final int index = scrollPos;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if ("comment".equals(action)) {
                                    getView().setSelectionFromTop(index + getView().getHeaderViewsCount(), CommonUtils.dip2px(BaseApplication.getCurrentApplication(),50.0F));
                                } else if ("commentReply".equals(action)) {
                                    getView().setSelectionFromTop(index + getView().getHeaderViewsCount(), 0);
                                }

                            }
                        });
                    } else {
                        getView().showEmptyView(false);
                    }
                }else{
                    // A null body is reported as empty rather than as an error.
                    getView().onEmpty(R.string.no_comment);
                }
            }

        };
        requestModel.httpGet(url,
                CommentListEntity.class, callback);
    }


    /**
     * Sends a down vote for commentId. On errCode 200, the first entry whose numeric id, as a
     * string, equals the returned id gets the new down count and has_down set, and the list is
     * re-sent to the adapter. Entries with id 0 are skipped, and other codes change nothing.
     * Errors toast the server message or a generic failure.
     */
    @Override
    public void loadComments(String commentId) {
        String url = ApiHosts.apiHost + "/comments/down/" + commentId;
        requestModel.httpGet(url,
                CommentReturnEntity.class, new Http.ResponseCallback<CommentReturnEntity>() {
                    @Override
                    public void onResponse(CommentReturnEntity response) {
                        handleResponse(response);
                        
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isViewAttached()) return;
                        ErrorEntity entity = CommonUtils
                                .getErrorEntity(error);
                        if (entity != null
                                && !TextUtils.isEmpty(entity
                                .getMessage())) {
                            getView().showMessageToast(entity.getMessage());
                        } else {
                            getView().showMessageToast(R.string.request_fail);
                        }

                    }

                    @Override
                    public void onNotModify() {

                    }

                    @Override
                    public void onCache(CommentReturnEntity response) {
                        handleCache(response);
                    }
                    
                    public void handleCache(CommentReturnEntity response) {
                        
                    }
                    
                    public void handleResponse(CommentReturnEntity response) {
                        if(!isViewAttached()) return;
                        int erroCode = response.getErrCode();
                        if (erroCode == 200) {
                            for (int i = 0; i < commentList.size(); i++) {
                                CommentEntity entity = commentList
                                        .get(i);
                                if (entity.getId() != 0) {
                                    if (String.valueOf(
                                            entity.id).equals(
                                            response.getId())) {
                                        entity.setDown(response.getDown());
                                        entity.setHas_down(true);
                                        break;
                                    }
                                }
                            }

                            ((CommentListContract.View2)getView()).adapterSetList(commentList);


                            // The server message is only logged, not shown.
                            CommonUtils.log(response.getMessage());
                        }
                    }
                });
    }


    /**
     * actionType 1002 sends an up vote and any other value a report for commentId. The result and
     * actionType go back to the view unchanged, so the view tells the two apart.
     */
    @Override
    public  void  upComment(String commentId, final int actionType) {
        String url = ApiHosts.apiHost
                + (actionType == 1002 ? "/comments/up/"
                : "/comments/report/") + commentId;
        requestModel.httpGet(url,
                CommentReturnEntity.class, new Http.ResponseCallback<CommentReturnEntity>() {
                    @Override
                    public void onResponse(CommentReturnEntity response) {
                        handleResponse(response);
                        
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isViewAttached()) return;
                        getView().onResponseUpError(error);

                    }

                    @Override
                    public void onNotModify() {

                    }

                    @Override
                    public void onCache(CommentReturnEntity response) {
                        handleCache(response);
                    }
                    
                    public void handleCache(CommentReturnEntity response) {
                        
                    }
                    
                    public void handleResponse(CommentReturnEntity response) {
                        if(!isViewAttached()) return;
                        getView().onResponseUpOK(response, actionType);
                    }
                });
    }

    /**
     * Only records the comment. It appears when the next page response is applied, at index 0 of
     * that response's comments.
     */
    @Override
    public void replyComment(CommentEntity comment) {
        replyTarget = comment;
        
    }

    /**
     * Renders comment, titled with the current articleTitle, into a share card and opens a share
     * intent for it. articleTitle stays null until a page response has arrived. The card is added
     * to parent as INVISIBLE, so it is measured and laid out without being seen.
     */
    @Override
    public void bindCommentView(final Context context, final ViewGroup parent, final CommentEntity comment) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final CommentShareView view = (CommentShareView) layoutInflater.inflate(R.layout.view_news_comment_share, parent, false);
        parent.addView(view);
        view.setVisibility(View.INVISIBLE);

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.show();
        NewsGsonModel entity = new NewsGsonModel();
        entity.title = articleTitle;
        entity.comment_info = new ArrayList<CommentEntity>() {
            {
                add(comment);
            }
        };

        view.setupData(entity, null, new CommentShareView.OnViewRenderedListener(){

            @Override
            public void onRendered() {
                // After the card reports it is rendered, a further 1000 ms passes before its
                // drawing cache is saved as a JPEG at quality 100, named by the current time in
                // milliseconds. The card is then removed and the progress dialog cancelled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = view.getDrawingCache();
                        String path = CommonUtils.saveBitmap(context, bitmap, "share", System.currentTimeMillis() + ".jpg", false, 100);
                        Intent intent = new ShareScheme.Builder().setDescription(context.getString(R.string.news_comment_share_desc)).setImagePath(path).build().toIntent(context);
                        if (intent != null) context.startActivity(intent);
                        parent.removeView(view);
                        dialog.cancel();
                        // Recycled only after saveBitmap has used it and the intent is built.
                        bitmap.recycle();
                    }
                }, 1000);

            }
        });

    }

    /**
     * Works like sendComment but also renders cached responses through renderComments when
     * loadCache is set. what plays the role of positon, and error handling is the same as in
     * sendComment.
     */
    @Override
    public void loadCommentPage(String url, final int what, boolean loadCache) {
        requestModel.httpGet(url, CommentListEntity.class, null, new Http.ResponseCallback<CommentListEntity>() {
            @Override
            public void onResponse(CommentListEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error == null) return;
                if(!isViewAttached()) return;
                getView().onRequestCommentError();
                getView().dismissProgressDialog();
                getView().setRefreshing(false);
                if (getView().getAdapterCount() == 0) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        getView().doFinish();
                        try {
                            ErrorEntity entity = CommonUtils.getErrorEntity(error);
                            if (entity != null
                                    && !TextUtils.isEmpty(entity.getMessage())) {
                                getView().showMessageToast(entity.getMessage());
                            } else
                                getView().showMessageToast(R.string.request_fail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (CommonUtils.getNetworkState(BaseApplication
                        .getCurrentApplication()) == 2) {
                    getView().showNothingData(R.drawable.no_network,
                            R.string.network_disable, R.string.refresh_retry);
                    getView().setOnRefreshClickListener();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(CommentListEntity response) {
                handleCache(response);
            }

            public void handleCache(final CommentListEntity response) {
                renderComments(response, what, true);
            }

            public void handleResponse(final CommentListEntity response) {
                renderComments(response, what, false);
            }

        }, null, loadCache);
    }

    /**
     * Shared by network and cached pages. For a cached page, the progress dialog, empty
     * placeholders, local-reply insertion, cursor updates and pull-load state are all skipped, so
     * a later network page can still do them. A cached page still uses the existing prevCursor to
     * decide on the type 4 entry. Unlike sendComment, it always titles the section with
     * all_comments and never scrolls.
     */
    private void renderComments(CommentListEntity response, int what, boolean isCache) {
        if(!isViewAttached()) return;
        if (!isCache) {
            getView().dismissProgressDialog();
            getView().setRefreshing(false);
            getView().onRequestCommentOk();
        }
        if (response != null) {
            getView().initCommentsSort(response.sort);
            if (!isCache && (response.comments == null || response.comments
                    .isEmpty())
                    && (response.recommends == null || response.recommends
                    .isEmpty()) && getView().getAdapterCount() == 0
                    && (response.parent == null || response.parent.getId()
                    == 0) && replyTarget == null) {
                getView().showNothingData(
                        R.drawable.icon_goods_comment_nothing,
                        R.string.empty_comments_article, 0);
                return;
            }


            //如果本地有发表的评论就插到第一条
            if (replyTarget != null && !isCache) {
                if (response.comments == null) {
                    response.comments = new ArrayList<CommentEntity>();
                } else {
                    if (replyTarget.getUser() != null) {
                        Iterator<CommentEntity> it = response.comments
                                .iterator();
                        while (it.hasNext()) {
                            CommentEntity entity = it.next();
                            if (entity != null
                                    && entity.attachments == null
                                    && entity.getUser() != null
                                    && !TextUtils.isEmpty(entity
                                    .getUser().getUsername())
                                    && !TextUtils.isEmpty(entity
                                    .getContent())
                                    && entity.getUser()
                                    .getUsername()
                                    .equals(replyTarget
                                            .getUser()
                                            .getUsername())
                                    && entity.getContent()
                                    .equals(replyTarget
                                            .getContent())) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
                response.comments.add(0, replyTarget); // 插入第一条
                replyTarget = null;
            }
            articleTitle = response.title;
            if (response.article != null && article == null) {
                article = response.article;
            }

            if (!isCache) {
                prevCursor = response.prev;
                nextCursor = response.next;
                String author = "";
                if (response.getParent() != null && response.getParent().getUser() != null &&
                        !TextUtils.isEmpty(response.getParent().getUser().getUsername())) {
                    author = response.getParent().getUser().getUsername();
                }
                getView().updateUrl(prevCursor,
                        nextCursor, articleTitle, author, response.up_icon, response.hot_icon);
            }
            // Non-zero what rebuilds the list: a recommends block (fresh, or kept from before when
            // what is 3 or 5), divider, type 3 header, type 4 marker, then this page's comments.
            if (what != 0) {
                List<CommentEntity> templist = new ArrayList<>();
                if (response.getRecommends() != null
                        && response.getRecommends().size() > 0) {
                    if (recommendList != null) {
                        recommendList.clear();
                    }
                    // 精彩评论
                    recommendList = new ArrayList<CommentEntity>();
                    recommendList.add(new CommentEntity(
                            1, getView()
                            .getResourceString(
                                    R.string.wonderful_comments)
                                    + " "
                                    + response.getRecommends()
                                    .size()));
                    for (CommentEntity articleBean : response
                            .getRecommends()) {
                        articleBean.setCommentType(2);
                        recommendList.add(articleBean);
                    }
                    templist.addAll(recommendList);
                } else {
                    if (what == 3 || what == 5) {
                        if (recommendList != null
                                && !recommendList.isEmpty()) {
                            templist.addAll(recommendList);
                        }

                    }

                }
                if (!templist.isEmpty()) {
                    templist.add(new CommentEntity(
                            100, ""));// 分割线
                }

                templist.add(new CommentEntity(
                        3, getView()
                        .getResourceString(
                                R.string.all_comments)
                                + " " + response.getTotal()));


                if (!TextUtils.isEmpty(prevCursor)) {
                    templist.add(new CommentEntity(
                            4, ""));

                    getView().setRefreEnable(false);

                } else {
                    getView().setRefreEnable(true);
                }
                if (response.getComments() != null) {
                    templist.addAll(response.getComments());
                }

                Iterator<CommentEntity> it = commentList
                        .iterator();
                while (it.hasNext()) {
                    CommentEntity e = it.next();

                    if (e.type != 0) {
                        it.remove();
                    }
                }
                // The list is cleared after the header removal, so every earlier page is dropped
                // and only this page remains. sendComment, by contrast, keeps type 0 entries.
                commentList.clear();
                commentList.addAll(templist);
                getView().stopRefresh();
            } else {
                // what 0 appends the page for load-more, for cached pages as well as network ones.
                if (response.getComments() != null) {
                    commentList.addAll(response.getComments());
                }
                getView().stopLoadMore();
            }


            if (!isCache) {
                if (!TextUtils.isEmpty(nextCursor)) {
                    if (response.getComments() != null
                            && !response.getComments().isEmpty()) {
                        getView().setPullLoadEnable(2);
                    } else {
                        getView().setPullLoadEnable(3);
                    }
                } else {
                    getView().setPullLoadEnable(3);
                    getView().setFooterHint(R.string.no_more_comments);
                }
            }

            getView().setPendTant(response.pendant);
            // each entry gets the section header it belongs to
            CommentEntity suspension = null;
            for (CommentEntity e : commentList) {
                if (e == null) continue;
                if (e.type == 1) {
                    suspension = new CommentEntity(
                            1,
                            getView().getResource().getString(
                                    R.string.wonderful_comments)
                                    + " "
                                    + (recommendList.size() - 1));
                }
                if (e.type == 3) {
                    suspension = new CommentEntity(
                            3,
                            getView().getResource().getString(
                                    R.string.all_comments)
                                    + " " + response.getTotal());
                }
                e.setSuspension(suspension);
            }

            if (!isCache && commentList != null && commentList.size() == 1
                    && commentList.get(0) != null && commentList.get(0).type == 3) { // 无评论数据
                getView().showNothingData(
                        R.drawable.icon_goods_comment_nothing,
                        R.string.empty_comments_article, 0);
                return;
            }
            ((CommentListContract.View2)getView()).adapterSetList(commentList);
            // Unlike sendComment, the empty view is always hidden after a page is rendered.
            getView().showEmptyView(false);

        }else{
            // A null cached page is ignored; only a null network page reports empty.
            if (!isCache) {
                getView().onEmpty(R.string.no_comment);
            }
        }
    }

    @Override
    public List<CommentEntity> getComments(){
        // Returns the live list, not a copy.
        return commentList;
    }

    @Override
    public List<CommentEntity> getHotComments(){
        // Null until a recommends block or reply parent has been stored. Element 0 is then either
        // the type 1 header or the parent comment.
        return recommendList;
    }

    /**
     * Sends the argument as comment_id, together with the device time zone, to the hot-comment
     * coins endpoint. Every callback is empty, so results and errors are ignored and the comment
     * list never changes here.
     */
    @Override
    public void sortComments(String sort) {
        String url = ApiHosts.apiHost + "/score/app/task/isGetHotCmtCoins?";
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", sort);
        params.put("timezone", TimeUtils.getTimeZone());
        requestModel.httpGet(url, HotCmtCoinsModel.class, params, new Http.ResponseCallback<HotCmtCoinsModel>() {
            @Override
            public void onResponse(HotCmtCoinsModel response) {
                handleResponse(response);
                
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(HotCmtCoinsModel response) {
                handleCache(response);
            }
            
            public void handleCache(HotCmtCoinsModel response) {
                
            }
            
            public void handleResponse(HotCmtCoinsModel response) {
                
            }
        });
    }
}
