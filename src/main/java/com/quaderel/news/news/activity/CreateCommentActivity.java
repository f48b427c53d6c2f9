/*
 * Lets the user write a comment with optional pictures on a news item, uploads any pictures first
 * and then posts the comment through the presenter. setupView runs getIntentValue first, because
 * every later step reads the scheme parsed from the intent. It then restores any draft text and
 * pictures from preferences and adds tool buttons according to the scheme's toolType. create()
 * shows a progress dialog and either uploads pictures (continuing in onResponseOk) or posts
 * directly, and onResponseCreateCommentOk reports the new comment before clearing the views and
 * exiting. finish() stores any leftover text and pictures as a draft, which the next setupView
 * reads back and removes.
 */
package com.quaderel.news.news.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.ui.mvp.news.comment.contract.CreateCommentContract;
import com.quaderel.news.ui.mvp.news.comment.presenter.CreateCommentPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.CreateThreadDialog;
import com.quaderel.news.view.EnterControlView;
import com.quaderel.news.view.PictureHorizontalRecyclerView;
import com.quaderel.news.view.expression.SoftKeyBoardListener;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.LineUpManagerSchemer;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the MVP view for CreateCommentPresenter and the click listener for the text field
 * and the tool buttons, so network results and UI events both end up in this class.
 */
public class CreateCommentActivity extends AbsCreateActivity<CreateCommentContract.View, CreateCommentPresenter> implements View.OnClickListener, CreateCommentContract.View {
    private View mParentView;
    public static final String TAG = "CreateCommentActivity";
    private View mSendView;
    private PictureHorizontalRecyclerView mPicturesView;
    private EnterControlView mEnterToolsView;
    private EditText contentEditText;
    private boolean isDetail;
    private boolean isSoftShowing;
    /**
     * Parsed from the launching intent in getIntentValue and never reassigned; newsId, quoteId,
     * toolType, uploadPictureLimit, source and detail are all read from it.
     */
    private CommentScheme mCreateNewsCommentSchemer;
    private SoftKeyBoardListener softKeyBoardListener;
    private SoftKeyBoardListener.OnSoftKeyBoardChangeListener mOnSoftKeyBoardChangeListener;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_PHOTO = 1;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_CAMERA = 2;
    private static final int REQUEST_CODE_BATTLE = 3;
    /**
     * Fallback picture limit, used by getUploadPictureLimit when the scheme gives 0.
     */
    private final int MAX_PHOTO = 3;

    @Override
    public void setupView() {
        // The translucent status bar is applied only on API 19 and 20, that is from KITKAT up to
        // but not including LOLLIPOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CommonUtils.setStatusBarTranslucent(this);
        }
        // Without a parsed scheme the later steps would dereference a null
        // mCreateNewsCommentSchemer, so the activity closes before any view setup.
        if (!getIntentValue()) {
            finish();
            return;
        }
        // Widens the window to the full display width so the input area spans the screen.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);

        mParentView = findViewById(R.id.parent);
        mParentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch that starts on the parent area closes the screen; returning false leaves
                // the event unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    exit();
                }
                return false;
            }
        });
        mSendView = findViewById(R.id.send);
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before sending so the progress dialog is not covered by
                // it.
                CommonUtils.hideSoftKeyboard(CreateCommentActivity.this.getApplicationContext(), CreateCommentActivity.this.getEnterEditTextView());
                create();
            }
        });
        mEnterToolsView = (EnterControlView) findViewById(R.id.tools);
        mEnterToolsView.addExpressionToolType();
        mPicturesView = (PictureHorizontalRecyclerView) findViewById(R.id.horizontalListView);
        contentEditText = (EditText) findViewById(R.id.comment_content);
        contentEditText.setOnClickListener(this);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        // A long press hides the expression panel and shows the expression button; returning false
        // lets the default long-click handling still run.
        contentEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEnterToolsView.showExpressionSelectView(false);
                mEnterToolsView.showExpressionImageView(true);
                return false;
            }
        });

        softKeyBoardListener = new SoftKeyBoardListener(this);
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On each focus gain the keyboard listener is set again, and the keyboard height
                // is applied as bottom padding so the input sits above the keyboard.
                if (hasFocus) {
                    mOnSoftKeyBoardChangeListener = softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                        @Override
                        public void keyBoardShow(final int height) {
                            LogUtils.logDebug(TAG, "keyBoardShow1:" + mParentView.getHeight());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the handler so the padding is applied after the
                                    // current callback; with a keyboard height of 800 px the
                                    // parent gets 800 px of bottom padding.
                                    mParentView.setPadding(0, 0, 0, height);
                                    LogUtils.logDebug(TAG, "keyBoardShow2:" + mParentView.getHeight());
                                }
                            });

                        }

                        @Override
                        public void keyBoardHide(int height) {
                            // Removing the padding puts the input back at the bottom once the
                            // keyboard is gone.
                            mParentView.setPadding(0, 0, 0, 0);
                            LogUtils.logDebug(TAG, "keyBoardShow3:" + mParentView.getHeight());
                        }
                    });
                }
            }
        });
        contentEditText.requestFocus();
        // The draft text is written by finish() under this key; it is removed right after being
        // restored so it is used at most once.
        String value = PreferenceUtil.getString(this, "CreateCommentActivity_comment", "");
        if (!TextUtils.isEmpty(value)) {
            contentEditText.setText(value);
            PreferenceUtil.remove(this, "CreateCommentActivity_comment");
        }
        // toolType 1 adds photo, camera and the battle tool and restores a saved gallery, 2 adds
        // only the battle tool, and 0 or any other value adds nothing.
        switch (mCreateNewsCommentSchemer.toolType) {
            case 1:
                mEnterToolsView.addPhotoToolType().setOnClickListener(this);
                mEnterToolsView.addCameraToolType().setOnClickListener(this);
                // The saved gallery is a JSON list of ThumbModel written by finish(); a parse
                // failure is only logged, and the key is removed whether or not parsing succeeded.
                String galleryJson = PreferenceUtil.getString(this, "CreateCommentActivity_comment_gallery", null);
                if (!TextUtils.isEmpty(galleryJson)) {
                    try {
                        java.util.List<ThumbModel> list = JSON.parseObject(galleryJson, new TypeReference<java.util.List<ThumbModel>>() {
                        }.getType());
                        if (list != null && !list.isEmpty()) {
                            addThumbModels(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PreferenceUtil.remove(this, "CreateCommentActivity_comment_gallery");
                }
                getPictureHorizontalView().setDataWithNotify(null);
                addBattleToolType();
                break;
            case 0:
                break;
            case 2:
                addBattleToolType();
                break;
        }
    }

    /**
     * Hides the keyboard first, then posts finish() so it runs after the current event has been
     * handled.
     */
    private void exit() {
        CommonUtils.hideSoftKeyboard(CreateCommentActivity.this, contentEditText);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void addBattleToolType() {
        // The battle tool appears only when the stored switch is exactly the string "true".
        String battleSwitch = PreferenceUtil.getBattleSwitch(this);
        if (!TextUtils.isEmpty(battleSwitch) && battleSwitch.equals("true")) {
            mEnterToolsView.addBattleToolType().setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the expression panel is closed and the title bar is hidden.
        mEnterToolsView.showExpressionSelectView(false);
        mTitleView.setTitle(getResources().getString(R.string.comment_on));
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    public CreateCommentPresenter createMvpPresenter() {
        // The request tag is passed to the presenter so its requests can be cancelled together
        // with this screen.
        return new CreateCommentPresenter(this, this, getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_comment;
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonUtils.hideSoftKeyboard(CreateCommentActivity.this, contentEditText);
    }

    public void onViewClick(View view) {
        if (view.getId() == R.id.parent) {
            exit();
        }
    }

    @Override
    public void create() {
        // Readiness means non-empty trimmed text or at least one picture; otherwise only the
        // not-ready toast is shown.
        if (isCreateReady()) {
            // Any dialog still showing from an earlier send is closed before a new one replaces
            // the reference.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            mDialog = new CreateThreadDialog(this, new CreateThreadDialog.DialogListener() {
                @Override
                public void onCancel(View view) {
                    // Cancelling the dialog cancels the presenter's pending request and also every
                    // request tagged with this activity's TAG.
                    cancelRequest();
                    RequestManager.getInstance().cancelRequests(TAG);
                }
            });
            mDialog.show();
            if (mDialog != null) {
                mDialog.setContent(getResources().getString(R.string.sending));
                mDialog.showProgress(true);
            }
            java.util.List<String> picturePaths = getPicturePaths();
            // With pictures, the upload result arrives in onResponseOk or onResponseError, which
            // continue or abort the post; an empty path list is treated the same as no pictures.
            if (picturePaths != null && !picturePaths.isEmpty()) {
                getMvpPresenter().uploadPictures(picturePaths);
            } else {
                createComment();
            }
        } else {
            if (!TextUtils.isEmpty(getNotReadyToast())) {
                CommonUtils.showToast(this, getNotReadyToast());
            }
        }
    }

    private void createComment() {
        getMvpPresenter().createComment(null, mCreateNewsCommentSchemer.newsId, getRequestParams());
    }

    @Override
    public int getUploadPictureLimit() {
        // A limit of 0 from the scheme means unset: 0 gives 3, while 5 gives 5.
        if (mCreateNewsCommentSchemer.uploadPictureLimit == 0) {
            return MAX_PHOTO;
        }
        return mCreateNewsCommentSchemer.uploadPictureLimit;
    }

    @Override
    protected void initView() {
    }

    public boolean getIntentValue() {
        // The field is looked up here because this method runs before the lookup in setupView and
        // needs the field to set the hint.
        contentEditText = (EditText) findViewById(R.id.comment_content);
        mCreateNewsCommentSchemer = (CommentScheme) new CommentScheme.CommentSchemeBuilder().withDefaults().parse(getIntent());
        if (mCreateNewsCommentSchemer == null) {
            CommonUtils.showToast(this, getResources().getString(R.string.news_inexistence));
            return false;
        }
        getMvpPresenter().setRequestSource(mCreateNewsCommentSchemer.source);
        // When replying to a user the hint becomes "@" plus that name, for example "@alex";
        // otherwise the generic comment hint is used.
        if (!TextUtils.isEmpty(mCreateNewsCommentSchemer.atUserName)) {
            contentEditText.setHint("@" + mCreateNewsCommentSchemer.atUserName);
        } else {
            contentEditText.setHint(getResources().getString(R.string.publish_edit_comment));
        }
        isDetail = mCreateNewsCommentSchemer.detail;
        return true;
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void finish() {
        CommonUtils.hideSoftKeyboard(CreateCommentActivity.this, contentEditText);
        // super.finish() runs before the draft is saved; the draft save below still works because
        // the views stay readable until the activity is destroyed.
        super.finish();
        overridePendingTransition(0, R.anim.activity_down);
        if (contentEditText != null) {
            String commentContent = contentEditText.getText().toString();
            // Only non-empty text is stored, so after a successful send (clearViewsContent empties
            // the field) no text draft is written.
            if (!TextUtils.isEmpty(commentContent)) {
                PreferenceUtil.putString(this, "CreateCommentActivity_comment", commentContent);
            }

            if (mPicturesView != null && mPicturesView.getDataSize() > 0) {
                String galleryJSON = null;
                List<ThumbModel> list = mPicturesView.getData();
                // Removes one null entry from the returned list before it is serialised; if
                // serialisation fails, null is stored under the gallery key.
                list.remove(null);
                try {
                    galleryJSON = JSON.toJSONString(mPicturesView.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.putString(this, "CreateCommentActivity_comment_gallery", galleryJSON);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.item_enter_tool_at) {
            startAtActivity();
        } else if (id == R.id.comment_content) {
            mEnterToolsView.hideExpressionSelect();
        } else if (id == R.id.item_enter_tool_photo) {
            // The photo picker needs storage permission and the camera needs storage and camera
            // permission; the outcome arrives in onPermissionsResult with the matching request
            // code.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_PHOTO);
        } else if (id == R.id.item_enter_tool_camera) {
            requestPermission(PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else if (id == R.id.item_enter_tool_battle) {
            // The battle picture counts against the upload picture limit, the same as gallery and
            // camera pictures.
            if (mPicturesView.getDataSize() < getUploadPictureLimit()) {
                // The chosen picture comes back in onActivityResult under REQUEST_CODE_BATTLE.
                startActivityForResult(new LineUpManagerSchemer.AtUserSchemeBuilder().setSelectable(true).withDefaults().build(this), REQUEST_CODE_BATTLE);
            } else {
                CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(getUploadPictureLimit())));
            }
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, boolean granted) {
        super.onPermissionsResult(requestCode, granted);
        if (granted) {
            switch (requestCode) {
                case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_PHOTO:
                    // The limit is checked again once permission is granted; with a limit of 3 and
                    // 3 pictures already added, only the limit toast appears.
                    if (mPicturesView.getDataSize() < getUploadPictureLimit()) {
                        startPickActivity();
                    } else {
                        CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(getUploadPictureLimit())));
                    }
                    break;
                case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_CAMERA:
                    if (mPicturesView.getDataSize() < getUploadPictureLimit()) {
                        startPhotoActivity();
                    } else {
                        CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(getUploadPictureLimit())));
                    }
                    break;
            }
        } else {
            // On denial a dialog offers to open this app's system settings page; if no activity
            // can handle the intent, the exception is only logged.
            com.quaderel.news.view.NotificationSettingDialog dialog = new com.quaderel.news.view.NotificationSettingDialog(this, "", getString(R.string.permission_guide)) {
                @Override
                public void onConfirm() {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            dialog.show();
        }
    }

    @Override
    public boolean isCreateReady() {
        // Text made only of spaces counts as empty, so "   " with no pictures is not ready.
        if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
            if (mPicturesView != null && mPicturesView.getDataSize() < 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public EditText getInsertAtUserNameEditText() {
        return contentEditText;
    }

    @Override
    public PictureHorizontalRecyclerView getPictureHorizontalView() {
        return mPicturesView;
    }

    @Override
    public EnterControlView getEnterToolsView() {
        return mEnterToolsView;
    }

    @Override
    public EditText getEnterEditTextView() {
        return contentEditText;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Request body fields: the news id, the quoted comment id (empty or null for a top-level
        // comment), and the trimmed text.
        Map<String, String> params = new HashMap<>();
        params.put("id", mCreateNewsCommentSchemer.newsId);
        params.put("quote_id", mCreateNewsCommentSchemer.quoteId);
        params.put("content", contentEditText.getText().toString().trim());
        return params;
    }

    @Override
    public java.util.List<String> getPicturePaths() {
        // Returns null when there is no view or no data; null entries and entries with an empty
        // path are skipped, so the result can be an empty list.
        if (mPicturesView == null) {
            return null;
        }
        List<ThumbModel> list = mPicturesView.getData();
        java.util.List<String> result = null;
        if (list != null && !list.isEmpty()) {
            result = new ArrayList<String>();
            for (ThumbModel model : list) {
                if (model != null && !TextUtils.isEmpty(model.path)) {
                    result.add(model.path);
                }
            }
        }
        return result;
    }

    @Override
    public String getUrl() {
        // The upload endpoint is the configured API host followed by a fixed path.
        return ApiHosts.apiHost + "/v2/up_image";
    }

    @Override
    public void clearViewsContent() {
        contentEditText.setText("");
        if (mPicturesView != null) {
            mPicturesView.clearData();
        }
    }

    @Override
    public String getNotReadyToast() {
        return getResources().getString(R.string.chat_send_message_empty);
    }

    @Override
    public void onResponseOk(NetworkResponse response) {
        // The body is decoded with the platform default charset and parsed as a JSON array of
        // attachments; a failed parse leaves the list null.
        String json = new String(response.data);
        LogUtils.logError("VolleyMultipartRequest:", json);
        java.util.List<AttachmentEntity> list = null;
        try {
            list = (java.util.List<AttachmentEntity>) JSON.parseArray(json, AttachmentEntity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without any returned attachment the post is abandoned; otherwise the comment is sent
        // together with the uploaded attachments.
        if (list == null || list.isEmpty()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            CommonUtils.showToast(getApplicationContext(), getString(R.string.error_upload_picture));
        } else {
            getMvpPresenter().createComment(list, mCreateNewsCommentSchemer.newsId, getRequestParams());
        }
    }

    @Override
    public void onResponseError(VolleyError error) {
        String message = null;
        // A message from the server's error body is preferred; the generic failure text is used
        // only when none can be parsed.
        ErrorEntity errorEntity = CommonUtils.parseError(error);
        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
            message = errorEntity.getMessage();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.publish_comment_failure);
        }
        CommonUtils.showToast(getApplicationContext(), message);
    }

    @Override
    public void onResponseCreateCommentOk(String json, java.util.List<AttachmentEntity> results) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        String message = null;
        CommentEntity result = null;
        // A null body, an unparseable body, or a parsed comment with id 0 or below all count as
        // failure; the server's errMesg is shown when present.
        if (json == null) {
            message = getString(R.string.publish_comment_failure);
        } else {
            try {
                result = JSON.parseObject(json, CommentEntity.class);
                if (result == null) {
                    message = getString(R.string.publish_comment_failure);
                } else {
                    message = result.errMesg;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result == null || result.getId() <= 0) {
            CommonUtils.showToast(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.publish_comment_failure) : message);
            mEnterToolsView.hideExpressionSelect();
            return;
        }
        // Uploaded attachments are copied into the new comment and the JSON is serialised again,
        // so the caller receives the comment with its pictures.
        if (results != null && !results.isEmpty() && result != null) {
            result.setAttachments(results);
            result.setAttachments_total(results.size());
            try {
                json = JSON.toJSONString(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppEventsLogger.newLogger(this.getApplicationContext()).logEvent("stats_tab_shown");
        Intent data = new Intent();
        data.putExtra("main_id", mCreateNewsCommentSchemer.quoteId);
        // The caller gets the quoted id as main_id and, under CREATE_RESPONSE, a Parcelable from
        // getExtraResponse when one is returned, or else the raw JSON string.
        Parcelable response = getExtraResponse(json);
        if (response != null) {
            data.putExtra("CREATE_RESPONSE", response);
        } else {
            data.putExtra("CREATE_RESPONSE", json);
        }
        // In detail mode the comment screen is opened, by quoted id when replying or else by the
        // new comment's id, and no activity result is set.
        if (isDetail) {
            Intent intent = null;
            if (!TextUtils.isEmpty(mCreateNewsCommentSchemer.quoteId)) {
                intent = new NewsCommentSchemer.Builder().setId(mCreateNewsCommentSchemer.newsId).setQuoteId(mCreateNewsCommentSchemer.quoteId).withDefaults().build(this);
            } else {
                intent = new NewsCommentSchemer.Builder().setId(mCreateNewsCommentSchemer.newsId).setCommentId(result.getId()).withDefaults().build(this);
            }
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            setResult(Activity.RESULT_FIRST_USER, data);
        }
        // Clearing before exit keeps finish() from saving the text that was just sent as a draft.
        clearViewsContent();
        exit();
    }

    @Override
    public void onResponseCreateCommentError(VolleyError error) {
        // Handles a failed post the same way as a failed upload, and also closes the expression
        // panel.
        LogUtils.logError("VolleyMultipartRequest:", error);
        String message = null;
        ErrorEntity errorEntity = CommonUtils.parseError(error);
        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
            message = errorEntity.getMessage();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.publish_comment_failure);
        }
        mEnterToolsView.hideExpressionSelect();
        CommonUtils.showToast(getApplicationContext(), message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BATTLE:
                // A null result, such as after backing out of the picker, is ignored; otherwise
                // the returned "path" becomes a new picture, provided the limit still allows it.
                if (data != null) {
                    if (mPicturesView.getDataSize() < getUploadPictureLimit()) {
                        CommonUtils.hideSoftKeyboard(this, contentEditText);
                        ThumbModel thumbModel = new ThumbModel();
                        thumbModel.path = data.getStringExtra("path");
                        getPictureHorizontalView().addDataWithNotify(thumbModel);
                    } else {
                        CommonUtils.showToast(this, getResources().getString(R.string.atlast_fourpic, String.valueOf(getUploadPictureLimit())));
                    }
                }
                break;
            default:
                break;
        }
    }
}
