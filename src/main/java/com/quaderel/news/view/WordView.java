/*
 * Lays out article content as a vertical list of child views that a callback supplies: text runs,
 * plus inline images and videos where placeholder tokens occur, then extra images and videos at
 * the end. setData stores the content, the placeholder lists and the position lists and rebuilds
 * all children at once, so the callback must be in place by then; setWordViewCallBack alone does
 * not rebuild. A regex over all placeholders splits the text, and each token is rendered at most
 * once. The image and video views that are created are kept in order, so callers can reach them by
 * index.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordView extends LinearLayout {

    public static final String PICTURE = "p";
    public static final String VIDEO = "v";
    private final String TAG = "WordView";
    /**
     * Image placeholders followed by video placeholders, merged in setData into the token set the
     * regex matches.
     */
    private List<String> mPlaceholder, mImagePlaceholder, mVideoPlaceholder;
    private List<View> mListImageView,mListVideoView;
    /**
     * Positions handed to the callback for views appended after the content; an empty list
     * switches to one end view per placeholder when none was placed inline.
     */
    private List<Integer> mImageListPosition,mVideoListPosition;
    private String mContent;
    private WordViewCallBack callBack;
    /**
     * Tokens already rendered, used as a set so that a repeated token is skipped.
     */
    private Map<String, String> map;

    public WordView(Context context) {
        super(context);
        init();
    }

    public WordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setData(String content, List<String> imagePlaceholder, List<Integer> imageListPosition,
        List<String> mVideoPlaceholder, List<Integer> videoListPosition,
                        WordViewCallBack callBack) {
        this.mContent = content;
        this.mImageListPosition = imageListPosition;
        this.mVideoListPosition = videoListPosition;
        this.callBack = callBack;
        this.mImagePlaceholder = imagePlaceholder;
        this.mVideoPlaceholder = mVideoPlaceholder;
        this.mListImageView = new ArrayList<>();
        this.mListVideoView = new ArrayList<>();
        mPlaceholder = new ArrayList<>();
        map = new HashMap<>();
        // A null or empty list adds nothing; when both are empty, the content is rendered as one
        // text run plus end views.
        if (mImagePlaceholder != null && mImagePlaceholder.size() > 0) {
            mPlaceholder.addAll(mImagePlaceholder);
        }
        if (mVideoPlaceholder != null && mVideoPlaceholder.size() > 0) {
            mPlaceholder.addAll(mVideoPlaceholder);
        }

        addViewForThreadInfo();
    }


    public void setWordViewCallBack(WordViewCallBack callBack) {
        this.callBack = callBack;
    }

    private void defaultHandle() {
        addText(mContent);
        addImageViewInEnd();
        addVideoInEnd();
    }

    private void addViewForThreadInfo() {
        //删除之前所有view，避免view重复
        removeAllViews();
        mListImageView.clear();
        if (mPlaceholder == null || mPlaceholder.size() == 0) {
            defaultHandle();
            return;
        }
        //根据占位，匹配出所有占位符的正则；
        Pattern pattern = CommonUtils.buildPlaceholderPattern(mPlaceholder);

        // A null pattern from CommonUtils falls back to the same text plus end views.
        if (pattern == null) {
            defaultHandle();
            return;
        }
        Matcher matcher = pattern.matcher(mContent);

        int beginIndex = 0;

        String imgEnd = "";
        while (matcher.find()) {

            // A token that was already rendered is skipped without moving beginIndex, so its text
            // becomes part of the segment passed to the next addText call.
            if (map.containsKey(matcher.group())) {
                continue;
            }
            // Text between the end of the previous token and this one; it is empty when the two
            // tokens are adjacent.
            String result = mContent.substring(beginIndex, matcher.start());
            //含图片标记的占位符按图片处理，其余按视频处理
            if (matcher.group().contains(PICTURE)) {

                // A token starting right at beginIndex has no text before it, so only its media
                // view is added.
                if (beginIndex == matcher.start()) {
                    imgEnd += "[图片]";
                    addImage(matcher.group());
                } else {
                    imgEnd += result + "[图片]";
                    addText(result);
                    addImage(matcher.group());
                }
            } else {

                if (beginIndex == matcher.start()) {
                    imgEnd += "[视频]";

                    addVideo(matcher.group());
                } else {
                    imgEnd += result + "[视频]";
                    addText(result);
                    addVideo(matcher.group());
                }
            }

            // Example: for a token spanning 2 to 6 in an 8-character string, characters 0 to 2
            // become text before the media view and 6 to 8 become the tail below.
            beginIndex = matcher.end();
        }

        // Any text after the last rendered token becomes a final text view.
        if (beginIndex < mContent.length()) {
            String sub = mContent.substring(beginIndex, mContent.length());
            imgEnd += sub;
            addText(sub);
        }
        // End views come after all inline content, images before videos.
        addImageViewInEnd();
        addVideoInEnd();
    }

    private void addText(@NonNull String str) {
        // Empty strings and a missing callback produce nothing, and a null view from the callback
        // is skipped.
        if (callBack != null && !TextUtils.isEmpty(str)) {
            View textView = callBack.addTextView(str);
            if (textView != null) addView(textView);
        }
    }

    private void addImage(String id) {
        if (callBack != null) {
            View image = callBack.addImageView(id);
            if (image != null) {
                addView(image);

                // Recorded only when a view was created, so a token the callback declined is tried
                // again at its next match.
                map.put(id, id);
                mListImageView.add(image);
            }
        }
    }

    private void addImageViewInEnd() {
        if (mImageListPosition == null) return;
        if (mImageListPosition.size() > 0) {
            for (int i = 0; i < mImageListPosition.size(); i++) {
                if (callBack != null) {
                    // The serial index continues after the inline placeholders: with 2 image
                    // placeholders and positions [7, 9], the callback gets (7, 2) and then (9, 3).
                    View image = callBack.addImageViewInEnd(
                            mImageListPosition.get(i), i + mImagePlaceholder.size());
                    if (image != null) {
                        addView(image);
                        mListImageView.add(image);
                    }
                }
            }
        } else if (mImageListPosition.size() == 0&&mImagePlaceholder != null&&mImagePlaceholder.size()>0&&mListImageView.size()==0) {
            // Reached only when there are no end positions, image placeholders exist and no image
            // view was placed inline; each placeholder i then gets an end view with position and
            // serial index both i, so 3 placeholders give (0,0), (1,1) and (2,2).
            for (int i = 0; i < mImagePlaceholder.size(); i++) {
                if (callBack != null) {
                    View image = callBack.addImageViewInEnd( i, i);
                    if (image != null) {
                        addView(image);
                        mListImageView.add(image);
                    }
                }
            }
        }
    }

    private void addVideo(String id){
        if (callBack != null) {
            View image = callBack.addVideoView(id);
            if (image != null) {
                addView(image);
                map.put(id, id);
                mListVideoView.add(image);
            }
        }
        LogUtils.logError(TAG, "-==wordview child count:"+getChildCount());
    }

    private void removeVideoView(){
        LogUtils.logError("android", "-==count"+getChildCount());
        for (int i=0;i<getChildCount();i++){
            if (getChildAt(i)!=null)
                LogUtils.logError("android", "-=="+getChildAt(i).getClass());
        }
    }

    private void addVideoInEnd(){
        if (mVideoListPosition == null) return;
        // Same scheme as addImageViewInEnd, except that the callback receives only the position.
        if (mVideoListPosition.size() > 0) {
            for (int i = 0; i < mVideoListPosition.size(); i++) {
                if (callBack != null) {
                    View image = callBack.addVideoViewInEnd(
                            mVideoListPosition.get(i));
                    if (image != null) {
                        addView(image);
                        mListVideoView.add(image);
                    }
                }
            }
        } else if (mVideoListPosition.size() == 0&&mVideoPlaceholder != null&&mVideoPlaceholder.size()>0&&mListVideoView.size()==0) {
            // Fallback when no positions are given and no video was placed inline: one end view
            // for each video placeholder, at index i.
            for (int i = 0; i < mVideoPlaceholder.size(); i++) {
                if (callBack != null) {
                    View image = callBack.addVideoViewInEnd( i);
                    if (image != null) {
                        addView(image);
                        mListVideoView.add(image);
                    }
                }
            }
        }
    }

    public View getChildImageView(int position) {
        // Indexes image views in the order they were created, inline ones before end ones; an
        // index past the end gives null.
        if (position >= mListImageView.size()) return null;
        return mListImageView.get(position);
    }

    public int getChildImageViewCount() {
        return mListImageView.size();
    }

    public View getChildVideoView(int position) {
        // Same rule for video views: creation order, with null past the end.
        if (position >= mListVideoView.size()) return null;
        return mListVideoView.get(position);
    }
    /**
     * Implemented by the host to build each child; any method may return null to leave that item
     * out.
     */
    interface WordViewCallBack {
        View addTextView(String text);

        View addImageView(String imageId);
        View addVideoView(String videoId);
        /**
         * serialIndex counts images across inline and end views, as computed in addImageViewInEnd.
         */
        View addImageViewInEnd(int position, int serialIndex);
        View addVideoViewInEnd(int position);
    }

}
