/*
 * Shows a composed battle-array picture, passed in as a temporary file path, and lets the user
 * save the rendered layout to the public Pictures folder or share it. Both actions capture the
 * drawing cache of mRlBattle, write it as a JPEG on an RxJava io thread, and handle the result on
 * the main thread. Saving first goes through a write-storage permission request whose code picks
 * the mode: 17 saves and toasts, while 18 saves and then finishes with the path. The flags
 * mHasSaved and mHasShared and the two path fields are shared by the click handlers, the title-bar
 * finish button and finish().
 */
package com.quaderel.news.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.game.contract.presenter.BattleArrayPresenter;
import com.quaderel.news.game.presenter.BattleArrayPresenterImpl;
import com.quaderel.news.game.view.ProgressContentDialog;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.NotificationSettingDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.ShareScheme;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BattleArrayMasterPreviewActivity extends LeftRightActivity<Object, BattleArrayPresenter> implements View.OnClickListener {
    private static final String TAG = "MasterPreviewActivity";

    ImageView mIv_battle;
    LinearLayout mLlShare;
    LinearLayout mLlSave;
    TextView mTvNameUp;
    TextView mTvName;
    RelativeLayout mRlBattle;
    RelativeLayout mRlActionBar;
    /**
     * Decoded from the file named by the "battle" extra, and left null when that file does not
     * exist, in which case the image view keeps its layout default.
     */
    private Bitmap mBitmapBattle;
    /**
     * Created on the main thread in onCreate, so saveBitmap can post toasts through it while
     * running on the io scheduler.
     */
    private Handler mHandler;
    private NewConfirmDialog mConfirmDialog;
    private ProgressContentDialog mProgressDialog;
    /**
     * Read from the "isFromComment" extra; it hides the action bar and upper bottom bar and turns
     * the finish button into save-then-return.
     */
    private boolean isFromComment;
    /**
     * Set only after a gallery write succeeds; together with mHasShared it decides whether the
     * finish button asks for confirmation first.
     */
    private boolean mHasSaved = false;
    private boolean mHasShared = false;
    /**
     * Absolute gallery path of the latest successful save, returned to the caller as the "path"
     * extra.
     */
    private String mPictureSavePath;
    /**
     * Only ever assigned the same value as mPictureSavePath; once non-empty, a share tap reuses
     * that file instead of writing a cache copy.
     */
    private String mPictureSharePath;
    RelativeLayout mRlBottomUp;
    private TitleView mTitleView;
    /**
     * Code 17 is the plain save with a toast and 18 is the comment-flow save that finishes
     * afterwards; onClick and onRightClicked pass the same numbers as literals.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 17;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_COMMENT = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setupActivity(this);
        mHandler = new Handler();
        // Enabled up front so getDrawingCache in the share and save paths returns a bitmap of the
        // whole composed layout, names included; mRlBattle must already be bound when
        // super.onCreate returns.
        mRlBattle.setDrawingCacheEnabled(true);
        isFromComment = getIntent().getBooleanExtra("isFromComment", false);
        String path = getIntent().getStringExtra("battle");
        File file = new File(path);
        if (file.exists()) {
            mBitmapBattle = BitmapFactory.decodeFile(path);
            // The source file is removed once decoded, so a recreated activity reading the same
            // extra finds no file and shows no picture.
            file.delete();
        }
        if (isFromComment) {
            mRlActionBar.setVisibility(View.GONE);
            mRlBottomUp.setVisibility(View.GONE);
        } else {
            mRlActionBar.setVisibility(View.VISIBLE);
        }
        if (mBitmapBattle != null) {
            mIv_battle.setImageBitmap(mBitmapBattle);
        }
        // Both name views get the logged-in username; when no user is logged in they keep their
        // layout text.
        if (CommonUtils.isLogin(this)) {
            mTvNameUp.setText(CommonUtils.getUserInfo(this).getUsername());
            mTvName.setText(CommonUtils.getUserInfo(this).getUsername());
        }
        mTitleView.hideTitle();
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setRightButton(getString(R.string.finish));
        mTitleView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_share) {
            if (TextUtils.isEmpty(mPictureSharePath)) {
                // Captured on the main thread; only the compression and file write run on the io
                // scheduler.
                final Bitmap bitmap=mRlBattle.getDrawingCache();
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        // Named by the current time in milliseconds, so every share tap before a
                        // save writes a separate cache file.
                        String path = CommonUtils.getCacheDirPath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".jpg";
                        // When the write fails nothing is emitted, so the share screen is skipped
                        // and only onComplete runs.
                        if (saveBitmap(bitmap, new File(path), false)){
                            emitter.onNext(path);
                        }
                        emitter.onComplete();
                    }
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            shareSavedPicture((String) o);
                        }
                        public void shareSavedPicture(String path){
                            Intent scheme = new ShareScheme.Builder()
                                    .setTitle(getString(R.string.battle_share_title)).setSource("coach").setImagePath(path)
                                    .build()
                                    .toIntent(BattleArrayMasterPreviewActivity.this);
                            startActivity(scheme);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // Set only in this branch, after the share screen has been started.
                            mHasShared = true;
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Closes the progress dialog only if an earlier save created it; this
                            // flow never shows one.
                            dismissDialog();
                        }
                    });
            } else {
                // Reuses the gallery file from an earlier save, so no new file is written.
                Intent scheme = new ShareScheme.Builder()
                        .setTitle(getString(R.string.battle_share_title)).setImagePath(mPictureSharePath).setSource("coach").build()
                        .toIntent(BattleArrayMasterPreviewActivity.this);
                startActivity(scheme);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else if (view.getId() == R.id.ll_save) {
            // Saving waits for the permission result; onPermissionsResult maps code 17 to
            // savePicture(false, true).
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 17);
        }
    }
    private void showSetting() {
        // On denial, offers to open this app's system details page so the user can grant storage
        // access there.
        NotificationSettingDialog dialog = new NotificationSettingDialog(this, "", getString(com.quaderel.news.businessbase.R.string.permission_guide)) {
            @Override
            public void onConfirm() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The "package:" URI points the settings screen at this app's own entry.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    // NEW_TASK opens settings in its own task, and NO_HISTORY with
                    // EXCLUDE_FROM_RECENTS keeps it out of the back stack and the recents list.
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

    @Override
    public void onPermissionsResult(int requestCode, boolean result) {
        super.onPermissionsResult(requestCode, result);
        // Both codes share one rule: granted leads to a save in its own mode, denied leads to the
        // settings guide.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (result) {
                savePicture(false,true);
            } else {
                showSetting();
            }
        } else if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE_COMMENT) {
            if (result) {
                savePicture(true,false);
            } else {
                showSetting();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public BattleArrayPresenter createMvpPresenter() {
        return new BattleArrayPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView() {
        // Binds every view field that onCreate and setListener use.
        mRlBottomUp = findViewById(R.id.rl_bottom_up);
        mTvName = findViewById(R.id.tv_name);
        mLlShare = findViewById(R.id.ll_share);
        mTvNameUp = findViewById(R.id.tv_name_up);
        mRlBattle = findViewById(R.id.rl_battle);
        mLlSave = findViewById(R.id.ll_save);
        mIv_battle = findViewById(R.id.battle_edit_view);
        mRlActionBar = findViewById(R.id.rl_action_bar);
        mTitleView = findViewById(R.id.titlebar_layout);
    }

    @Override
    protected void setListener() {
        // Both buttons route into onClick, which tells them apart by view id.
        mLlSave.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }

            @Override
            public void onRightClicked() {
                super.onRightClicked();
                // Three cases: outside the comment flow with nothing saved or shared it asks for
                // confirmation; in the comment flow it saves under code 18 and finishes after the
                // write; otherwise it closes, returning the gallery path only if a save happened.
                if (!mHasSaved && !mHasShared && !isFromComment) {
                    showSaveConfirmDialog();
                } else {
                    if (isFromComment) {
                        requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 18);
                    } else {
                        if (mHasSaved) {
                            Intent intent = new Intent();
                            intent.putExtra("path", mPictureSavePath);
                            intent.putExtra("isFinish", true);
                            // The result code is RESULT_CANCELED even though the intent carries
                            // the path and isFinish=true, so a caller has to read the extras
                            // instead of checking for RESULT_OK.
                            setResult(RESULT_CANCELED, intent);
                        }
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battle_array_master_preview;
    }

    @Override
    public void finish() {
        super.finish();
        // In the comment flow the saved path goes back to the caller, so the file is kept.
        // Otherwise the file at mPictureSharePath is deleted here, unless it is the saved gallery
        // file.
        if (!TextUtils.isEmpty(mPictureSharePath) && !isFromComment
                && !mPictureSharePath.equals(mPictureSavePath)) {
            File tempFile = new File(mPictureSharePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Writes the composed layout to the public Pictures/quaderel folder. finishFlag ends the
     * screen with the path, and toastFlag shows the saved location.
     */
    private void savePicture(final boolean finishFlag,final boolean toastFlag) {
        // Same capture as in the share flow: the bitmap is taken on the calling thread before the
        // write moves to io.
        final Bitmap bitmap=mRlBattle.getDrawingCache();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // mkdirs is called only when the folder is missing, and its result is not checked;
                // if creation fails, opening the file stream raises an IOException inside
                // saveBitmap.
                String the_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/quaderel/";
                File saveFile = new File(the_path);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
                File file = new File(saveFile.getAbsoluteFile(),System.currentTimeMillis()+".jpg");
                // toastFlag is passed through so saveBitmap posts the saved-location toast only in
                // the plain save mode.
                if (saveBitmap(bitmap, file,toastFlag)) {
                    emitter.onNext(file.getAbsolutePath());
                }
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
            // onComplete runs whether or not a path was emitted, so this per-subscription flag
            // tells it whether the write succeeded.
            private boolean mSaveSucceeded;

            @Override
            public void onSubscribe(Disposable d) {
                // The progress dialog is reused across saves, because showProgressDialog creates
                // it only once.
                showProgressDialog();
            }

            @Override
            public void onNext(Object o) {
                mSaveSucceeded = true;
                scanSavedPicture((String) o);
            }

            @Override
            public void onError(Throwable e) {
                // An error only closes the dialog; mHasSaved and both path fields stay as they
                // were.
                dismissDialog();
            }

            @Override
            public void onComplete() {
                dismissDialog();
                // A failed write leaves mHasSaved false, so the finish button will still ask for
                // confirmation outside the comment flow.
                if (!mSaveSucceeded) {
                    return;
                }
                mHasSaved = true;
                // Only the comment flow (code 18) ends the screen here; the plain save stays open.
                if (finishFlag) {
                    Intent intent = new Intent();
                    // mPictureSavePath holds the gallery path set in scanSavedPicture when the
                    // save succeeded.
                    intent.putExtra("path", mPictureSavePath);
                    intent.putExtra("isFinish", true);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
            // The saved gallery path is stored as mPictureSavePath and mPictureSharePath. A later
            // share tap then reuses this file instead of writing a cache copy. The media scan
            // makes the file visible in the gallery.
            public void scanSavedPicture(String path){
                mPictureSavePath = path;
                mPictureSharePath = path;
                //更新图库
                MediaScannerConnection.scanFile(
                        BaseApplication.getInstance(),
                        new String[] { mPictureSharePath },
                        null, null);
            }
        });
    }


    private boolean saveBitmap(Bitmap bm, File file,boolean toastFlag) {
        boolean result = false;
        // Uncompressed in-memory size, used as the free-space threshold on failure; a 1080×1920
        // bitmap at 4 bytes per pixel gives 8,294,400 bytes.
        int bitmapSize = bm.getByteCount();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 70; result turns true once compress and flush return without an
            // IOException.
            bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            if (toastFlag) {
                // Posted through mHandler because this method runs on the io scheduler in both
                // flows.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(getString(com.quaderel.news.businessbase.R.string.savepic_to) + file.getAbsolutePath());
                    }
                });
            }
            result = true;
        } catch (IOException ex) {
            ex.printStackTrace();
            // The no-space toast appears only when free storage is below the raw bitmap size; any
            // other IOException is just logged.
            if (CommonUtils.getAvailableStorageSize() < bitmapSize) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(getString(R.string.no_enough_space));
                    }
                });
            }
        } finally {
            // The stream is closed in both outcomes, and a failure while closing does not change
            // the returned result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    private void showProgressDialog() {
        // Created once and reused; it cannot be dismissed by touching outside.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressContentDialog(this, getString(R.string.save_battle_prompt));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        // Skipped while the activity is finishing.
        if (mProgressDialog != null && !isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showSaveConfirmDialog() {
        // An already-showing dialog is cancelled before a new one replaces it, so at most one
        // confirm dialog is open.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.cancel();
        }
        mConfirmDialog = new NewConfirmDialog(this, new NewConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                // Confirming discards the picture: the caller gets an empty path with
                // isFinish=true.
                Intent intent = new Intent();
                intent.putExtra("path", "");
                intent.putExtra("isFinish", true);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onCancel(View view) {
                mConfirmDialog.cancel();
            }
        });
        mConfirmDialog.show();
        mConfirmDialog.setContentAndPadding(getString(R.string.battle_save_picture_confirm));
        mConfirmDialog.setCancel(getString(R.string.cancel));
        mConfirmDialog.setConfirm(getString(R.string.confirm));
    }
    private void toast(String msg) {
        CommonUtils.showToast(msg, false);
    }
}
