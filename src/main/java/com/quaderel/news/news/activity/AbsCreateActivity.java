/*
 * Base screen for writing a post or comment with text and attached pictures; subclasses supply the
 * views, the readiness check and the content reset. The title bar's right button hides the
 * keyboard and calls create, which shows a progress dialog and asks the presenter to start the
 * upload. The presenter reports back through onUploadError or onUploadResponse, and these either
 * show a message or set a success result and finish. Pictures arrive from the camera, the gallery,
 * a screen that returns a file path, or EventBus events, and go into the picture strip on the main
 * thread. onCreate must run before any of this, since it creates mHandler and registers with
 * EventBus.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.ui.common.mvp.base.contract.CreatePresenter;
import com.quaderel.news.ui.common.mvp.base.contract.CreateView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.BaseTitleView;
import com.quaderel.news.view.CreateThreadDialog;
import com.quaderel.news.view.EnterControlView;
import com.quaderel.news.view.PictureHorizontalRecyclerView;
import com.quaderel.news.view.RemindDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.ImageSelectedEvent;
import com.alnodor.news.core.event.PicturesResultEvent;
import com.alnodor.news.core.event.RequestPicturesEvent;
import com.alnodor.news.core.scheme.FriendsChoose;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * V and P bind the presenter type to this view type, so getMvpPresenter from the superclass hands
 * back a presenter that offers startUpload and cancelUpload.
 */
public abstract class AbsCreateActivity<V extends CreateView, P extends CreatePresenter<V>> extends LeftRightActivity<V, P> implements CreateView {
    /**
     * Key under which the success Intent carries either the Parcelable from getExtraResponse or
     * the raw response string.
     */
    public static final String EXTRA_RESPONSE = "CREATE_RESPONSE";
    public static final int RESULT_CODE_CREATE_SUCCESS = 1;
    /**
     * Passed as the request code for the camera capture and matched again in onActivityResult.
     */
    public static final int RESULT_CODE_PHOTO = 0x1000;
    /**
     * Replaced on every create call, cancelled when a response arrives, and dismissed in onDestroy
     * if it is still showing.
     */
    protected CreateThreadDialog mDialog;
    public TitleView mTitleView;
    /**
     * Request codes for the gallery pick, the screen that returns an image path, and the friend
     * chooser.
     */
    private final int RESULT_CODE_PICK_PIC = 0x1001;
    private final int RESULT_CODE_BATTLE = 0x1002;
    private final int RESULT_CODE_AT = 0x1003;
    /**
     * Absolute path of the pending camera photo, set by startPhotoActivity before the camera opens
     * and read back in onActivityResult.
     */
    private String mFileName;
    /**
     * Created in onCreate without a looper argument, so it is bound to the main thread and every
     * Runnable posted to it touches views there.
     */
    protected Handler mHandler;
    /**
     * Left cancels by finishing without a result; right hides the keyboard first, then runs
     * create.
     */
    private BaseTitleView.TitleViewListener mTitleViewListener = new BaseTitleView.TitleViewListener() {
        @Override
        public void onTitleClicked() {

        }

        @Override
        public void onLeftClicked() {
            AbsCreateActivity.this.finish();
        }

        @Override
        public void onRightClicked() {
            CommonUtils.hideSoftInput(AbsCreateActivity.this.getApplicationContext(), AbsCreateActivity.this.getEnterEditTextView());
            create();
        }

        @Override
        public void onLeft1Clicked() {

        }

        @Override
        public void onRight1Clicked() {

        }
    };
    /**
     * Connects the tools view to this activity: slide state and the text field come from here, and
     * getExpressiongTotal always answers true.
     */
    private EnterControlView.EnterToolsViewListener mEnterToolsViewListener = new EnterControlView.EnterToolsViewListener() {
        @Override
        public void onSlide(boolean value) {
            AbsCreateActivity.this.setSlideOut(value);
        }

        @Override
        public EditText getEnterEditTextView() {
            return AbsCreateActivity.this.getEnterEditTextView();
        }

        @Override
        public boolean getExpressiongTotal() {
            return true;
        }

        @Override
        public boolean onInterceptExpressionClick(View view) {
            return AbsCreateActivity.this.onInterceptExpressionClick(view);
        }
    };

    /**
     * Hook that the tools view reaches through the listener above; this default returns false.
     */
    public boolean onInterceptExpressionClick(View view) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the onEventMainThread methods receive events
        // only between the two calls.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        // setupView runs first so that the subclass views exist before initExpression and the
        // title bar lookup use them.
        setupView();
        // initExpression is posted to run after onCreate returns, and it is skipped if the
        // activity is no longer alive by then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                initExpression();
            }
        });
        // The title bar is optional; without it, the cancel and send buttons are not set up here.
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        if (mTitleView != null) {
            mTitleView.setLeftButton(getResources().getString(R.string.cancel));
            mTitleView.setRightButton(getResources().getString(R.string.comment));
            mTitleView.setTitleViewListener(mTitleViewListener);
        }
    }

    public abstract void setupView();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen loses focus.
        CommonUtils.hideSoftInput(this, getEnterEditTextView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the progress dialog if it is still up when the screen is destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked here. The expected file is scanned so the media store can
        // index it, and -1 from getMediaId means no entry was found. addThumbModel posts to
        // mHandler, so the view is touched on the main thread whatever thread the scan callback
        // uses.
        if (requestCode == RESULT_CODE_PHOTO) {
            MediaScannerConnection.scanFile(this, new String[]{mFileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // 先通过path得到id,然后组装ThumbModel
                    int id = CommonUtils.getMediaId(AbsCreateActivity.this, mFileName);
                    if (id == -1) {
                        return;
                    }
                    LogUtils.logError("getPhotos", "id:" + id);
                    ThumbModel model = new ThumbModel();
                    model.setBucketId(id);
                    model.setPath(mFileName);
                    addThumbModel(model);
                }
            });
        } else if (requestCode == RESULT_CODE_PICK_PIC) {
            if (data == null) {
                return;
            }
            // Resolves the chosen image, then reads only the first row's _ID and DATA columns as
            // the bucket id and file path.
            Uri uri = CommonUtils.getImageUri(getApplicationContext(), data);
            if (uri == null) {
                return;
            }

            String[] columns = new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            };
            Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
            try {
                if (cursor == null) {
                    return;
                }
                if (cursor.moveToFirst()) {
                    ThumbModel model = new ThumbModel();
                    model.setBucketId(cursor.getInt(0));
                    model.setPath(cursor.getString(1));
                    // 0 accepts the picture. Error 4 shows the size-limit text with the maximum
                    // size, and any other non-zero code shows the generic unusable-picture text,
                    // both in a dialog. An accepted picture still passes through checkPicturesSize
                    // inside addThumbModel.
                    int error = CommonUtils.checkPicture(model.path);
                    if (error == 0) {
                        addThumbModel(model);
                    } else {
                        String reminder = "";
                        if (error == 4) {
                            reminder = getResources().getString(R.string.not_supportupload, "" + CommonUtils.getMaxPictureSize(getApplicationContext()));
                        } else {
                            reminder = getResources().getString(R.string.useless_pic);
                        }
                        RemindDialog reminderDialog = new RemindDialog(this, reminder, getString(R.string.reminder));
                        reminderDialog.show();
                    }
                }
            } finally {
                // Runs on every exit from the try, including the early return; the null check
                // covers a failed query.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (resultCode == 0x123) {
            // This branch is keyed on the result code 0x123, not on a request code, and is reached
            // only when the request code matched neither the camera nor the pick code. It takes
            // the chosen name from the friends_choose_data extra and inserts it as a mention.
            if (data == null) {
                return;
            }
            if (!data.hasExtra("friends_choose_data")) {
                return;
            }
            String userName = data.getStringExtra("friends_choose_data");
            if (TextUtils.isEmpty(userName)) {
                return;
            }
            insertAtUserName(userName);
        } else if (requestCode == RESULT_CODE_BATTLE) {
            // The returned image path is scanned and added the same way as a camera photo.
            if (data == null) return;
            final String path = data.getStringExtra("path");
            MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                    int id = CommonUtils.getMediaId(AbsCreateActivity.this, path);
                    if (id == -1) {
                        return;
                    }
                    LogUtils.logError("getPhotos", "id:" + id);
                    ThumbModel model = new ThumbModel();
                    model.setBucketId(id);
                    model.setPath(path);
                    addThumbModel(model);
                }
            });
        }
    }

    /**
     * Default of 6, passed to the gallery picker as pic_total; subclasses may override it.
     */
    public int getUploadPictureLimit() {
        return 6;
    }

    private void initExpression() {
        // The listener is attached before initExpression so the tools view can call back into this
        // activity; nothing happens if the subclass has no tools view.
        if (getEnterToolsView() != null) {
            getEnterToolsView().setEnterToolsViewListener(mEnterToolsViewListener);
            getEnterToolsView().initExpression();
        }
    }

    /**
     * When ready, any earlier dialog is cancelled and a new one shows the sending text with
     * progress, and its cancel action asks the presenter to stop the upload. When not ready, a
     * toast appears unless getNotReadyToast is empty.
     */
    public void create() {
        if (isCreateReady()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }

            mDialog = new CreateThreadDialog(AbsCreateActivity.this, new CreateThreadDialog.DialogListener() {
                @Override
                public void onCancel(View view) {
                    getMvpPresenter().cancelUpload();
                }
            });
            mDialog.show();
            if (mDialog != null) {
                mDialog.setContent(getResources().getString(R.string.sending));
                mDialog.showProgress(true);
            }
            getMvpPresenter().startUpload();
        } else {
            if (!TextUtils.isEmpty(getNotReadyToast())) {
                CommonUtils.showToast(AbsCreateActivity.this, getNotReadyToast());
            }
        }
    }

    public abstract boolean isCreateReady();

    /**
     * Default not-ready message; an override that returns an empty string suppresses the toast in
     * create.
     */
    public String getNotReadyToast() {
        return getResources().getString(R.string.uncomment_nocontent);
    }

    public abstract EditText getEnterEditTextView();

    public abstract EnterControlView getEnterToolsView();

    public abstract EditText getInsertAtUserNameEditText();

    public abstract PictureHorizontalRecyclerView getPictureHorizontalView();

    /**
     * Progress is ignored by default.
     */
    @Override
    public void onUploadProgress(final int progress) {
    }

    @Override
    public void onUploadError(final ErrorEntity error) {
        // Posted to the main thread. It shows the error's message, or the generic failure text
        // when there is no error or its message is empty, then finishes without calling setResult.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showToast(getApplicationContext(), null != error && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() :
                        AbsCreateActivity.this.getString(R.string.publish_comment_failure));
                finish();
            }
        });
    }

    @Override
    public void onUploadResponse(final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.hideSoftInput(getApplicationContext(), getEnterEditTextView());
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }

                // optString yields an empty string and optInt yields 0 when the key is missing, so
                // a body without errMesg always counts as success.
                String mes = null;
                int code = 0;
                boolean failed = false;
                if (response == null) {
                    mes = getString(R.string.publish_comment_failure);
                    failed = true;
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        mes = object.optString("errMesg");
                        code = object.optInt("errCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mes = getString(R.string.publish_comment_failure);
                    }
                }
                // A null response, or a non-empty errMesg together with a positive errCode, shows
                // the message and keeps the screen open. Every other outcome, including a body that
                // is not a JSON object (code stays 0), goes on to set the success result and
                // finish. For
                // example, {"errCode":5,"errMesg":"x"} shows "x", while
                // {"errCode":0,"errMesg":"ok"} finishes.
                if (failed || (!TextUtils.isEmpty(mes) && code > 0)) {
                    CommonUtils.showToast(getApplicationContext(), mes);
                } else {
                    Intent data = new Intent();
                    // A subclass may turn the response into a Parcelable. Otherwise the raw string
                    // goes under the same key, so the receiving screen must accept either type.
                    Parcelable extraResponse = getExtraResponse(response);
                    if (extraResponse != null) {
                        data.putExtra(EXTRA_RESPONSE, extraResponse);
                    } else {
                        data.putExtra(EXTRA_RESPONSE, response);
                    }
                    setResult(RESULT_CODE_CREATE_SUCCESS, data);
                    // The content is cleared before finish so a reused subclass view starts empty.
                    clearViewsContent();
                    finish();
                }
            }
        });
    }

    public Parcelable getExtraResponse(String response) {
        return null;
    }

    public abstract void clearViewsContent();

    /**
     * Skipped entirely when the subclass has no picture strip; otherwise the size check and insert
     * run later on the main thread.
     */
    private void addThumbModel(final ThumbModel model) {
        if (getPictureHorizontalView() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (checkPicturesSize(model)) {
                        getPictureHorizontalView().addDataWithNotify(model);
                    }
                }
            });
        }
    }

    /**
     * Unlike addThumbModel, this adds the whole list without any size check.
     */
    public void addThumbModels(final List<ThumbModel> models) {
        if (getPictureHorizontalView() != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getPictureHorizontalView().addDataWithNotify(models);
                }
            });
        }
    }

    /**
     * First tests the new picture alone against the per-picture limit. Only if the strip already
     * holds pictures does it test the total size. For example, with 2 pictures shown, all 3 paths
     * are checked together, skipping null models and empty paths. A first picture faces only the
     * single-picture limit.
     */
    protected boolean checkPicturesSize(ThumbModel model) {
        if (!CommonUtils.isPictureSizeSupported(this, model.path)) {
            CommonUtils.showToast(this, getResources().getString(R.string.not_supportupload, "" + CommonUtils.getMaxPictureSize(this)));
            return false;
        }
        if (getPictureHorizontalView().getData() != null && getPictureHorizontalView().getData().size() > 0) {
            List<ThumbModel> list = new ArrayList<ThumbModel>();
            list.addAll(getPictureHorizontalView().getData());
            list.add(model);
            ArrayList<String> paths = new ArrayList<String>();
            for (ThumbModel thumbModel : list) {
                if (thumbModel != null && !TextUtils.isEmpty(thumbModel.path)) {
                    paths.add(thumbModel.path);
                }
            }
            if (!CommonUtils.isPicturesSizeSupported(this, paths)) {
                CommonUtils.showToast(this, getResources().getString(R.string.not_supportupload, "" + PreferenceUtil.getMaxPicturesTotalSize(this)));
                return false;
            }
        }
        return true;
    }

    // region 插入AT用户

    public void insertAtUserName(String userName) {
        // A '@' just before the cursor is deleted so the mention is not doubled, and this happens
        // even when userName turns out empty. Example: "hi @" with the cursor at 4 becomes "hi "
        // with the cursor at 3, and since 3 is not below the length of 3, "@bob " is appended,
        // giving "hi @bob ".
        EditText edittext = getInsertAtUserNameEditText();
        if (edittext == null) {
            return;
        }
        Editable eb = edittext.getEditableText();
        int index = edittext.getSelectionStart();
        if (index > 0) {
            if (eb.charAt(index - 1) == '@') {
                eb.delete(index - 1, index);
                index = edittext.getSelectionStart();
            }
        }

        if (TextUtils.isEmpty(userName)) {
            return;
        }

        String at = "@" + userName + " ";
        // A negative index (no selection) or a cursor at the end appends; any other position
        // inserts at the cursor.
        if (index < 0 || index >= eb.length()) {
            eb.append(at);
        } else {
            eb.insert(index, at);
        }
    }

    // endregion

    public void onEventMainThread(ImageSelectedEvent event) {
        // Replaces the strip's contents with the event's list rather than adding to it.
        getPictureHorizontalView().setDataWithNotify(event.thumbModels);
    }

    /**
     * Replies with the current pictures only when there is at least one, so an empty strip posts
     * no answer at all.
     */
    public void onEventMainThread(RequestPicturesEvent requestEvent) {
        if (getPictureHorizontalView().getDataSize() > 0) {
            EventBus.getDefault().post(new PicturesResultEvent(getPictureHorizontalView().getData()));
        }
    }

    public void startPhotoActivity() {
        // The file name comes from the current milliseconds in a quaderel folder under the public
        // Pictures directory, and the folder is created if it is missing.
        String name = Long.toString(System.currentTimeMillis()) + ".jpg";
        String fileDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/quaderel/";
        mFileName = fileDirectory + name;
        if (!new File(fileDirectory).exists()) {
            new File(fileDirectory).mkdirs();
        }
        File file = new File(mFileName);
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        // From Android N on, a content uri from FileProvider with a read grant is used instead of
        // a file uri. The authority string must match a FileProvider declared for the app, or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(this, "com.alnodor.google2.fileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT, fileUri);
        // The camera opens only if some app handles the capture intent; otherwise nothing starts,
        // though mFileName has already been set.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, RESULT_CODE_PHOTO);
        }
    }

    public void startPickActivity() {
        // pic_total carries the limit from getUploadPictureLimit, while onActivityResult reads
        // only the first row of the result.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("pic_total", getUploadPictureLimit());
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RESULT_CODE_PICK_PIC);
    }

    public void startAtActivity() {
        // Its result is matched in onActivityResult by the result code 0x123, not by
        // RESULT_CODE_AT.
        startActivityForResult(new FriendsChoose().toIntent(this), RESULT_CODE_AT);
    }
}
