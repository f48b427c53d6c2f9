/*
 * Hosts a feedback chat screen: it shows past feedback messages in a list, sends new text, image
 * and network-check messages through the presenter, and uploads a debug log. The presenter calls
 * back into the view methods (notifyListView, setRefreshLayout, showEmptyView, the progress and
 * dialog methods) to update the list and UI. A repeating Timer polls for messages newer than
 * mLastId, which is seeded from the first full load and advanced by each single-item callback that
 * carries a non-zero id. The network check fills mStringBuffer with connection details and ping
 * output, then sends it as a type-3 message. The image path goes through a storage permission
 * request, a picker intent and onActivityResult before the presenter gets a file path.
 */
package com.quaderel.news.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.db2.PreferenceStore;
import com.quaderel.news.entity.FeedBackListEntity;
import com.quaderel.news.managers.CommonLinearLayoutManager;
import com.quaderel.news.model.ShopResultModel;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.FeedBackContract;
import com.quaderel.news.user.adapter.FeedBackListAdapter;
import com.quaderel.news.user.helper.DebugLogUploadTask;
import com.quaderel.news.user.login.FeedBackPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogPaths;
import com.quaderel.news.view.BaseTitleView;
import com.quaderel.news.view.CreateThreadDialog;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NotificationSettingDialog;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.ImageSelectedEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 反馈页面
 */
public class FeedBackActivity extends LeftRightActivity<FeedBackContract.View, FeedBackContract.Presenter> implements FeedBackContract.View {

    private static final String TAG = ApiHosts.apiHost + "FeedBackActivity";
    private TitleView mTitleView;
    private SwipeRefreshLayout mRefreshLayout;
    private MyRecyclerView mRecyclerView;
    private EditText mSendText;
    private TextView mSendBtn;
    private CreateThreadDialog mDialog;
    private LinearLayout mContent;
    private ImageView mOtherButton;
    private EmptyView mEmptyView;
    private FeedBackListAdapter mAdapter;
    private InputMethodManager imm;
    /**
     * Polling timer; it is cancelled in onDestroy and finish, and setListener replaces it with a
     * fresh one.
     */
    private Timer timer;
    private ProgressDialog mEmptyDialog;
    private ImageView mUploadLogBtn;
    /**
     * Id of the newest known message, sent with each poll so the presenter can ask only for later
     * ones; it stays 0 until a load or send reports an id.
     */
    private int mLastId;
    /**
     * Shared text for the network check: startCheckNet clears and fills it, ping appends its
     * output from the background thread, and onPingFinished reads it once the ping task is done.
     */
    StringBuffer mStringBuffer = new StringBuffer();
    /**
     * Matched in onPermissionsResult to tell the storage request for image picking apart from
     * other permission results.
     */
    private final static int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x11;

    private CommonLinearLayoutManager linearLayoutManager;

    @Override
    public FeedBackContract.Presenter createMvpPresenter() {
        return new FeedBackPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mRecyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        mSendText = (EditText) findViewById(R.id.edit_feed);
        mSendBtn = (TextView) findViewById(R.id.btn_send);
        mContent = (LinearLayout) findViewById(R.id.content);
        mOtherButton = (ImageView) findViewById(R.id.other);
        mEmptyView = (EmptyView) findViewById(R.id.empty_layout);
        mUploadLogBtn = (ImageView) findViewById(R.id.upload_log);
        mEmptyView.onLoading();
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        linearLayoutManager = new CommonLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitle(getString(R.string.menu_advise));
        mDialog = new CreateThreadDialog(this, dialogListener);
        mAdapter = new FeedBackListAdapter(new ArrayList<FeedBackListEntity>(), FeedBackActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        timer = new Timer();
        // First poll after 60 s, then every 60 s; run() executes on the Timer's own background
        // thread, not the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getMvpPresenter().loadNewFeedBack(mLastId);
            }
        }, 60000, 60000);
    }

    @Override
    protected void setListener() {
        this.findViewById(R.id.btn_send_image).setOnClickListener(sendImageListener);
        this.findViewById(R.id.btn_net_check).setOnClickListener(netCheckListener);
        mOtherButton.setOnClickListener(addClickListener);
        mSendBtn.setOnClickListener(sendTextListener);
        mUploadLogBtn.setOnClickListener(uploadLogListener);
        mTitleView.setTitleViewListener(mTitleViewListener);
        // Pull-to-refresh passes false, unlike the initial load in onCreate, so the list callback
        // comes back with isInit false and is handled by the non-initial branch.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMvpPresenter().loadFeedBack(false);
            }
        });
        // Touching the input collapses the extra-actions panel so the keyboard and panel are not
        // shown together; returning false leaves the touch to the EditText so it still gets focus.
        mSendText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mContent.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // A tap on the list closes the open panel, hides the keyboard and drops input focus; false
        // is returned so the list still scrolls on the same gesture.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mContent.getVisibility() == View.VISIBLE) {
                        mContent.setVisibility(View.GONE);
                        if (FeedBackActivity.this.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(FeedBackActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        mSendText.clearFocus();
                    }
                }
                return false;
            }
        });
        // stop the timer started in initView so only one keeps polling
        if (timer != null) {
            timer.cancel();
        }
        // Same 60 s delay and period as in initView, polling with whatever mLastId holds at each
        // tick.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getMvpPresenter().loadNewFeedBack(mLastId);
            }
        }, 60000, 60000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    /**
     * The back button in the title bar closes the network-check dialog before finishing so it is
     * not left attached to a finishing activity.
     */
    private BaseTitleView.TitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            //do back action
            if (mDialog != null) {
                mDialog.dismiss();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets EventBus deliver ImageSelectedEvent to onEventMainThread; finish and
        // onDestroy unregister.
        EventBus.getDefault().register(this);
        // true marks the initial load, so the list callback scrolls to the bottom, hides the empty
        // view and seeds mLastId.
        getMvpPresenter().loadFeedBack(true);
        // Waits 500 ms so items from the first load have a chance to be laid out before scrolling
        // to the end of the list.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
            }
        }, 500);

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x1001 is 4097, the request code used by startPickActivity; the result code is not
        // checked, only whether data came back.
        if (requestCode == 0x1001) {
            if (data != null) {
                Uri selectedImage = CommonUtils.getPathUri(this.getApplicationContext(), data);
                String[] path_str = {MediaStore.Images.Media.DATA};
                // Queries the single DATA column of the picked image URI; the first row's value is
                // the file path handed to sendImage.
                Cursor cursor = this.managedQuery(selectedImage, path_str, null, null, null);
                int img_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String img_path = cursor.getString(img_index);
                getMvpPresenter().sendImage(img_path);
            }
        }
    }

    private View.OnClickListener sendTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = mSendText.getText().toString();
            // Only a zero-length string is refused; whitespace-only text passes and is sent as a
            // type-1 message, which notifyListView later clears from the input.
            if (TextUtils.isEmpty(content) || content.length() <= 0) {
                showMessageToast(R.string.uncomment_nocontent);
            } else {
                getMvpPresenter().sendFeedBack(1, content);
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the extra-actions panel: hiding it returns focus to the text input, while
            // showing it first hides the keyboard.
            if (mContent.getVisibility() == View.VISIBLE) {
                mContent.setVisibility(View.GONE);
                mSendText.requestFocus();
            } else {
                if (FeedBackActivity.this.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(FeedBackActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mContent.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_up));
                // The panel becomes visible 200 ms after the slide-up animation is set, giving the
                // keyboard time to close first.
                mContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContent.setVisibility(View.VISIBLE);
                    }
                }, 200);
                mSendText.clearFocus();
            }
        }
    };

    private View.OnClickListener uploadLogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The progress dialog stays up until UploadLogTask.onResult dismisses it, whatever the
            // upload outcome.
            showProgress();
            File file;
            try {
                // The log file is created if absent and then emptied, so each upload starts from
                // an empty file; an IOException is only printed and the upload still goes ahead.
                file = new File(LogPaths.logPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                CommonUtils.clearFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
            // Every stored preference becomes one line "key : value" ended by "\n\r"; for example
            // key a with value b adds "a : b\n\r".
            Map<String, ?> map = store.getAll();
            if (map != null && map.size() > 0) {
                Set<? extends Map.Entry<String, ?>> entrys = map.entrySet();
                Iterator<? extends Map.Entry<String, ?>> iterator = entrys.iterator();
                StringBuffer buffer = new StringBuffer();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = iterator.next();
                    String key = entry.getKey();
                    // Each stored value is cast to String, so a non-String preference makes this
                    // cast throw a ClassCastException.
                    String value = (String) entry.getValue();
                    String txt = key + " : " + value;
                    buffer.append(txt);
                    buffer.append("\n\r");
                }
                // The presenter is only called when at least one preference exists; the upload
                // task below runs either way on the same path.
                getMvpPresenter().uploadLog(LogPaths.logPath, buffer.toString());
            }
            new UploadLogTask(FeedBackActivity.this, LogPaths.logPath).execute("");
        }
    };

    /**
     * Cancelling the network-check dialog does nothing here; an already started ping task still
     * runs to completion.
     */
    private CreateThreadDialog.DialogListener dialogListener = new CreateThreadDialog.DialogListener() {
        @Override
        public void onCancel(View v) {

        }
    };

    private View.OnClickListener sendImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker is opened only after the base class reports the grant through
            // onPermissionsResult.
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    };

    private View.OnClickListener netCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reuses one dialog and only shows it if hidden, but a new check is started on every
            // click even while one is running.
            if (mDialog == null) {
                mDialog = new CreateThreadDialog(FeedBackActivity.this, dialogListener);
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
                mDialog.setContent(getString(R.string.checking_net));
                mDialog.setConfirm(getString(R.string.cancel));
                mDialog.showProgress(true);
            }
            startCheckNet();
        }
    };

    /**
     * EventBus calls this method on the main thread because of its name; each selected thumbnail
     * path is sent as its own image message.
     */
    public void onEventMainThread(ImageSelectedEvent event) {
        if (event != null && event.thumbs != null && event.thumbs.size() > 0) {
            for (ThumbModel m : event.thumbs) {
                getMvpPresenter().sendImage(m.path);
            }
        }
    }

    public void startPickActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Asks the picker for one image, restricted to PNG media in external storage.
        intent.putExtra("pic_total", 1);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/PNG");
        startActivityForResult(intent, 4097);
    }

    /**
     * Mobile data is checked before Wi-Fi, so only the first connected type is described; with
     * neither connected only the ping output is collected.
     */
    public void startCheckNet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mStringBuffer.setLength(0);
        if (mobile != null && mobile.isConnected()) {
            mStringBuffer.append("网络连接:" + CommonUtils.getNetworkType(this));
        } else if (wifi != null && wifi.isConnected()) {
            mStringBuffer.append("网络连接:WIFI:");
            // StringBuffer.append(Object) adds the list's toString form, e.g. "[SSID:  x, Speed:
            // 72 Mbps, ...]".
            mStringBuffer.append(getWifiInfo());
        }
        // ping takes a host name, not a URL
        new PingTask().execute(Uri.parse(ApiHosts.pingHost).getHost());

    }

    /**
     * Runs the blocking ping off the UI thread and reports the collected text from the main thread
     * when it finishes.
     */
    class PingTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            return pingHost(strings);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            onPingFinished(aBoolean);
        }

        protected Boolean pingHost(String... strings) {
            return ping(strings[0]);
        }

        /**
         * Called from onPostExecute, so the presenter calls run on the main thread after ping has
         * appended its output to mStringBuffer.
         */
        protected void onPingFinished(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            getMvpPresenter().uploadLog(LogPaths.logPath, "-===========" + mStringBuffer.toString());
            // Type 3 marks a network-check message; its list callback cancels the checking dialog.
            getMvpPresenter().sendFeedBack(3, mStringBuffer.toString());
        }
    }

    //获取wifi连接信息
    private List<String> getWifiInfo() {
        // Each line is "label:  value"; Formatter turns the integer addresses from DhcpInfo into
        // dotted form such as 192.168.1.5.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        DhcpInfo di = wifiManager.getDhcpInfo();
        List<String> text = new ArrayList<String>();
        text.add("SSID:  " + info.getSSID());
        text.add("Speed:  " + info.getLinkSpeed() + " Mbps");
        text.add("IP:  " + Formatter.formatIpAddress(di.ipAddress));
        text.add("DNS 1:  " + Formatter.formatIpAddress(di.dns1));
        text.add("DNS 2:  " + Formatter.formatIpAddress(di.dns2));
        return text;
    }

    @Override
    public void setRefreshLayout(boolean is_refreshing) {
        mRefreshLayout.setRefreshing(is_refreshing);
    }

    @Override
    public void notifyListView(FeedBackListEntity model, int id) {
        if (model == null) {
            return;
        }
        mAdapter.addItem(model);
        if (model.getType() == 1) {
            mSendText.setText("");
            dismissProgress();
        } else if (model.getType() == 3) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
        }
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        // An id of 0 means no id, so mLastId keeps its previous value and the next poll still uses
        // it.
        if (id != 0) {
            mLastId = id;
        }
    }

    @Override
    public void notifyListView(List<FeedBackListEntity> list, boolean isInit) {
        if (list == null) {
            return;
        }
        mAdapter.updateList(list, isInit);
        // The initial load assumes a non-empty list, because it reads the last element to seed
        // mLastId.
        if (isInit) {
            mRecyclerView.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
            mEmptyView.show(false);
            FeedBackListEntity l = list.get(list.size() - 1);
            mLastId = l.getId();
        } else {
            // On refresh the view jumps to the position equal to the new list's size; for example
            // 20 loaded items put position 20 in view.
            mRecyclerView.getLayoutManager().scrollToPosition(list.size());
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        mEmptyView.show(show);
    }

    /**
     * Runs the system ping binary with 5 probes, blocks until it exits, then reads its whole
     * standard output into mStringBuffer.
     */
    public boolean ping(String ip) {
        String line;
        StringBuffer pingstr = new StringBuffer();
        BufferedReader in = null;
        boolean res = false;
        Process pro = null;
        try {
            pro = Runtime.getRuntime().exec("/system/bin/ping -c 5 " + ip);
            pro.waitFor();
            in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            while ((line = in.readLine()) != null) {
                pingstr.append(line + "\r\n");
            }
            // true means the command ran and its output was read, not that the host answered; any
            // exception leaves it false and adds nothing to mStringBuffer.
            res = true;
            mStringBuffer.append(pingstr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    public void showProgress() {
        if (mEmptyDialog == null) {
            mEmptyDialog = new ProgressDialog(this, true);
        }
        if (!mEmptyDialog.isShowing()) {
            mEmptyDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (mEmptyDialog != null && mEmptyDialog.isShowing()) {
            mEmptyDialog.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissProgress();
    }

    /**
     * Cancels polling, unregisters from EventBus and closes both dialogs before the activity
     * finishes; onDestroy cancels the timer again.
     */
    @Override
    public void finish() {
        timer.cancel();
        EventBus.getDefault().unregister(this);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        dismissProgress();
        super.finish();
    }

    @Override
    public void onPermissionsResult(int requestCode, boolean is_ok) {
        super.onPermissionsResult(requestCode, is_ok);
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (is_ok) {
                startPickActivity();
            } else {
                // When storage access is refused, the dialog's confirm action opens this app's
                // system details settings page so the user can grant it there.
                NotificationSettingDialog mNotificationSettingDialog = new NotificationSettingDialog(FeedBackActivity.this, "", getString(R.string.permission_guide)) {
                    @Override
                    public void onConfirm() {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + FeedBackActivity.this.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            FeedBackActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                mNotificationSettingDialog.show();
            }
        }

    }


    /**
     * Uploads the file at the given path through DebugLogUploadTask and turns the result into a
     * toast, closing the progress dialog shown by uploadLogListener.
     */
    private class UploadLogTask extends DebugLogUploadTask {

        public UploadLogTask(Activity activity, String path) {
            super(activity, path);
        }

        @Override
        protected void onResult(ShopResultModel retval) {
            FeedBackActivity.this.dismissProgress();
            // A null result or success false both show the failure message.
            if (retval != null && retval.success) {
                FeedBackActivity.this.showMessageToast(R.string.commit_success);
            } else {
                FeedBackActivity.this.showMessageToast(R.string.feedback_commit_fail);
            }
        }
    }
}
