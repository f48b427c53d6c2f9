package com.quaderel.news.mvp.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.net.RequestManager;

/**
 * Fragment twin of LeftRightActivity: inflates getLayoutId, creates and binds the presenter,
 * then runs initView on the view and setListener. Requests tagged with getRequestTag are cancelled
 * when the fragment is destroyed.
 */
public abstract class MvpFragment<V, P extends BasePresenter2<V>> extends Fragment {
    private P mMvpPresenter;
    private String mRequestTag;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        if (getMvpPresenter() != null) {
            mMvpPresenter.attachView((V) this);
        }
        return root;
    }

    /**
     * initView runs once the root is the fragment's view, so it may read getView().
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // again here for fragments that inflate in their own onCreateView (TeamInfoFragment)
        if (getMvpPresenter() != null) {
            mMvpPresenter.attachView((V) this);
        }
        initView(view);
        setListener();
    }

    @Override
    public void onDestroyView() {
        if (mMvpPresenter != null) {
            mMvpPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        RequestManager.getInstance().cancelAll(getRequestTag());
        super.onDestroy();
    }

    /**
     * False once the fragment is detached or its activity is finishing.
     */
    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Hook for a tab page the first time it is shown; the tab hosts override it.
     */
    public void onFirstShow() {
    }

    /**
     * Made on first use, after the subclass's onCreate has read its arguments (OnePageFragment builds its
     * presenter from its type and tab).
     */
    public P getMvpPresenter() {
        if (mMvpPresenter == null) {
            mMvpPresenter = createMvpPresenter();
        }
        return mMvpPresenter;
    }

    @SuppressWarnings("unchecked")
    public V getMvpView() {
        return (V) this;
    }

    /**
     * Built once per instance, e.g. "a.b.FooFragment12345", so cancelling never touches another
     * screen's requests.
     */
    public String getRequestTag() {
        if (mRequestTag == null) {
            mRequestTag = getClass().getName() + hashCode();
        }
        return mRequestTag;
    }

    /**
     * A short toast with the message, while the fragment is attached.
     */
    public void showMessageToast(String message) {
        if (getContext() != null) {
            android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessageToast(int resId) {
        if (getContext() != null) {
            showMessageToast(getString(resId));
        }
    }

    /**
     * Cancels this fragment's requests still in flight.
     */
    public void cancelRequests() {
        RequestManager.getInstance().cancelAll(getRequestTag());
    }

    public abstract P createMvpPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void setListener();
}
