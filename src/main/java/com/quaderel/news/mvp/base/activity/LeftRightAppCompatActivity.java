/*
 * Base activity that sets up left-edge swipe-back, an optional swipe detector, analytics session
 * calls, cancellation of this instance's network requests and runtime permission requests.
 * onCreate reads the hooks supportSlideBack, fullSlide and isFlingEnable once, after
 * super.onCreate, so subclass overrides must already give their answer at that point. Each touch
 * passes through the detector before normal dispatch. Every permission path ends in
 * onPermissionsResult, whether the permissions were already granted or had to be asked for.
 */
package com.quaderel.news.mvp.base.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaderel.news.net.RequestManager;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.SwipeDetector;
import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Sets the left edge for the parallax back library; onCreate still disables it when
 * supportSlideBack returns false.
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT)
public abstract class LeftRightAppCompatActivity extends AppCompatActivity {
    /**
     * When false, dispatchTouchEvent skips the swipe detector; setSlideOut changes it at runtime.
     */
    protected boolean mSlideOut = true;
    private String mRequestTag;
    /**
     * Null unless isFlingEnable returned true during onCreate.
     */
    private SwipeDetector mFlingLeftHelper;
    /**
     * Only a left swipe is handled, and the boolean that onRightTrigger returns is discarded.
     */
    private SwipeDetector.SwipeListener mFlingLeftListener = new SwipeDetector.SwipeListener() {
        @Override
        public void onSwipeLeft() {
            onRightTrigger();
        }
    };

    static {
        // Runs once when the class loads and sets a process-wide flag for compat vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By default this is true only for locales that are not right-to-left; otherwise the
        // parallax layout is disabled.
        if (supportSlideBack()) {
            ParallaxHelper.getParallaxBackLayout(this, true).setLayoutType(0, null);
            if (fullSlide()) {
                ParallaxHelper.getParallaxBackLayout(this, true).setEdgeMode(0);
            } else {
                ParallaxHelper.getParallaxBackLayout(this, true).setEdgeMode(1);
            }
        } else {
            ParallaxHelper.disableParallaxBack(this);
        }
        // isFlingEnable is read only here, so changing its answer later has no effect on this
        // instance.
        if (this.isFlingEnable()) {
            mFlingLeftHelper = new SwipeDetector(this);
            mFlingLeftHelper.setListener(mFlingLeftListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    public boolean isFlingEnable() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Skipped when needCancelRequest is overridden to return false.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlideOut) {
            // An event the detector consumes returns true and never reaches the view hierarchy.
            if (mFlingLeftHelper != null && mFlingLeftHelper.onTouchEvent(ev)) {
                return true;
            }
        }
        // Exceptions from normal dispatch are printed, and the event is reported as unhandled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getRequestTag() {
        // Cached after the first call as class name plus hashCode, e.g. class com.a.Foo with hash
        // 1234 gives "com.a.Foo1234".
        if (TextUtils.isEmpty(mRequestTag)) {
            mRequestTag = this.getClass().getName() + hashCode();
        }
        return mRequestTag;
    }

    public void cancelRequest() {
        if (needCancelRequest()) {
            cancelRequests(getRequestTag());
        }
    }

    public void cancelRequests(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            RequestManager.getInstance().cancelAll(tag);
        }
    }

    public boolean needCancelRequest() {
        return true;
    }

    protected void setSlideOut(boolean result) {
        mSlideOut = result;
    }

    public boolean onLeftTrigger() {
        return false;
    }

    public boolean onRightTrigger() {
        return false;
    }

    public boolean needFullScreen() {
        return true;
    }

    public boolean needTitleTransparent() {
        return true;
    }

    /** A short toast of the text. */
    public void showMessageToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessageToast(int resId) {
        showMessageToast(getString(resId));
    }

    public boolean supportSlideBack() {
        return !LocaleUtil.isRtl(this);
    }

    public boolean fullSlide() {
        return true;
    }

    /**
     * granted is true only when every requested permission was granted; requestPermission may also
     * call this synchronously.
     */
    public void onPermissionsResult(int requestCode, boolean granted) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted;
        // A null or empty result array counts as denied, and one non-granted entry is enough, e.g.
        // {GRANTED, DENIED} gives false at the second entry.
        if (grantResults != null && grantResults.length > 0) {
            granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        } else {
            granted = false;
        }
        if (granted) {
            onPermissionsResult(requestCode, true);
        } else {
            onPermissionsResult(requestCode, false);
        }
    }

    private void checkStorePermission() {
        try {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (RuntimeException e) {

        }
    }

    public void requestPermission(String permission, int permissionRequestCode) {
        // Below API 23 nothing is asked and success is reported at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestCode);
            } else {
                onPermissionsResult(permissionRequestCode, true);
            }
        } else {
            onPermissionsResult(permissionRequestCode, true);
        }
    }

    public void requestPermission(int permissionRequestCode, String...permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Keeps only ungranted permissions, keyed by their original index so their order is
            // kept.
            SparseArray<String> permissionSparseArray = new SparseArray<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionSparseArray.append(i, permissions[i]);
                }
            }
            if (permissionSparseArray.size() > 0) {
                String[] strings = new String[permissionSparseArray.size()];
                for (int i = 0; i < permissionSparseArray.size(); i++) {
                    // Example: {A, B, C} with B already granted gives keys 0 and 2 and requests
                    // {A, C}.
                    strings[i] = permissionSparseArray.get(permissionSparseArray.keyAt(i));
                }
                ActivityCompat.requestPermissions(this, strings, permissionRequestCode);
            } else {
                // Nothing is left to ask, so the callback fires with true.
                onPermissionsResult(permissionRequestCode, true);
            }
        } else {
            onPermissionsResult(permissionRequestCode, true);
        }
    }
}
