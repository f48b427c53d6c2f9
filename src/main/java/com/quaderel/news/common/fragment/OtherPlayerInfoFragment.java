/*
 * Shows a player's info text, name and a bracketed name description in three text views, all taken
 * from the fragment's argument bundle. newInstance packs the three strings under fixed keys, and
 * initView binds the views. onActivityCreated runs after that binding; it reads the arguments
 * through init and fills the views. The presenter is built with the fragment's request tag but is
 * not called here.
 */
package com.quaderel.news.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.common.contract.OtherPlayerInfoContract;
import com.quaderel.news.common.presenter.OtherPlayerInfoPresenterImpl;
import com.quaderel.news.mvp.base.fragment.MvpFragment;

public class OtherPlayerInfoFragment
        extends MvpFragment<OtherPlayerInfoContract.View, OtherPlayerInfoContract.Presenter>
        implements OtherPlayerInfoContract.View {

    /**
     * Copied from the arguments by init; they stay null when no arguments were set.
     */
    private String info;
    private String name, name_dec;
    private TextView mTvInfo;
    private TextView mTvName;
    private TextView mTvNameDec;

    @Override
    public OtherPlayerInfoContract.Presenter createMvpPresenter() {
        return new OtherPlayerInfoPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        mTvInfo = (TextView) view.findViewById(R.id.info);
        mTvName = (TextView) view.findViewById(R.id.name);
        mTvNameDec = (TextView) view.findViewById(R.id.name_desc);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_player_info;
    }

    @Override
    protected void setListener() {

    }


    /**
     * Each key written here must match the key init reads; the third value is stored under
     * "name_dec" whatever the parameter is called.
     */
    public static OtherPlayerInfoFragment newInstance(String info, String name, String name_desc) {
        OtherPlayerInfoFragment fragment = new OtherPlayerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        bundle.putString("name", name);
        bundle.putString("name_dec", name_desc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init has to run before the setText calls, or the views would be filled from fields that
        // are still null.
        init();
        mTvInfo.setText(info);
        mTvName.setText(name);
        mTvNameDec.setText("(" + name_dec + ")");
    }

    public void init() {
        if (getArguments() != null) {
            info = getArguments().getString("info");
            name = getArguments().getString("name");
            name_dec = getArguments().getString("name_dec");
        }
    }
}
