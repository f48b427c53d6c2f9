package com.quaderel.news.mvp.base.activity;

import android.os.Bundle;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * Base of the app's screens: sets the layout from getLayoutId, creates the presenter and binds
 * this screen to it, then runs initView and setListener. Slide-back, fling and request
 * cancelling come from LeftRightAppCompatActivity.
 */
public abstract class LeftRightActivity<V, P extends BasePresenter2<V>> extends LeftRightAppCompatActivity {
    private P mMvpPresenter;
    /** False: the screen closes without the window's exit animation. */
    protected boolean mWithAnim = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 leaves the content to the subclass.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mMvpPresenter = createMvpPresenter();
        if (mMvpPresenter != null) {
            mMvpPresenter.attachView((V) this);
        }
        initView();
        setListener();
    }

    @Override
    public void finish() {
        super.finish();
        if (!mWithAnim) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (mMvpPresenter != null) {
            mMvpPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * False once the screen is finishing or destroyed; late replies check it before touching
     * views.
     */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public P getMvpPresenter() {
        return mMvpPresenter;
    }

    /**
     * A short toast with the message.
     */
    public void showMessageToast(int resId) {
        android.widget.Toast.makeText(this, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public abstract P createMvpPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();
}
