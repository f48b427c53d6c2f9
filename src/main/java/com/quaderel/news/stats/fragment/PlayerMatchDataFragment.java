/*
 * Shows a player's match statistics as a vertical list whose contents depend on the selected
 * filter. The filters are a radio group plus one standalone radio button. Both selection paths go
 * through request, which cancels pending work and asks the presenter to load data for the player
 * id from the arguments. The presenter reports back through bindView, onFollowError and
 * showEmptyView. mCheckedId remembers the last group choice so that repeated check events do not
 * reload.
 */
package com.quaderel.news.stats.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.PlayerDataAdapter;
import com.quaderel.news.stats.contract.PlayerMatchDataContract;
import com.quaderel.news.stats.presenter.PlayerMatchDataPresenter;
import com.quaderel.news.stats.entity.PlayerDataDetailModel;
import com.quaderel.news.view.ComplexRadioGroup;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;

import java.util.List;

public class PlayerMatchDataFragment extends MvpFragment<PlayerMatchDataContract.PlayerMatchDataView, PlayerMatchDataContract.PlayerMatchDataPresenterContract> implements PlayerMatchDataContract.PlayerMatchDataView {

    @Override
    public PlayerMatchDataContract.PlayerMatchDataPresenterContract createMvpPresenter() {
        // The presenter gets this fragment's request tag, which it receives together with each
        // load call below.
        return new PlayerMatchDataPresenter(getRequestTag());
    }

    private static final String tag = "PlayerMatchDataFragment";
    ComplexRadioGroup mRadioGroup;
    RecyclerView mListview;
    EmptyView mEmptyView;
    RadioButton mRadioButton;
    private PlayerDataAdapter adapter;
    private String personId;
    /**
     * This holds the id of the last group button that triggered a load, or -2 after the standalone
     * button was chosen.
     */
    private int mCheckedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments personId stays null and is still passed to the presenter on every
        // load.
        if (bundle != null) {
            personId = bundle.getString("personId");
        }
    }


    @Override
    protected void initView(View view) {
        mRadioGroup = (ComplexRadioGroup) view.findViewById(R.id.radio_group);
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mRadioButton = (RadioButton) view.findViewById(R.id.contry_radiobutton);
        // The adapter starts without data and is filled later by bindView.
        adapter = new PlayerDataAdapter(getActivity(), null);
        mListview.setHasFixedSize(true);
        mListview.setLayoutManager(new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mListview.setAdapter(adapter);
        // The first load uses selector 0 before any radio is checked, so data appears without user
        // input.
        request(0);
    }

    @Override
    protected void setListener() {
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        mRadioButton.setOnCheckedChangeListener(buttonCheckedChangeListener);
    }

    private CompoundButton.OnCheckedChangeListener buttonCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                // Clearing the group makes it report the cleared state as -1, which the group
                // listener ignores, so only request(3) runs here.
                mRadioGroup.clearCheck();
                request(3);
                // The reset is needed to allow going back to the same group button. For example,
                // with button A stored, tapping this button sets -2, and then re-checking A passes
                // the A != -2 test and reloads.
                mCheckedId=-2;
                mListview.scrollToPosition(0);
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // This skips the cleared state (-1) and repeated reports of the button that is already
            // active.
            if(checkedId!=-1&&mCheckedId!=checkedId){
                mCheckedId=checkedId;
                // Unchecking the standalone button fires its listener with false, which does
                // nothing.
                mRadioButton.setChecked(false);
                mListview.scrollToPosition(0);
                request(checkedId);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_match_data;
    }


    public static PlayerMatchDataFragment newInstance(String personId) {
        PlayerMatchDataFragment fragment = new PlayerMatchDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("personId", personId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void request(int menberCheckedId) {
        // Pending requests are cancelled before each new load, so switching filters starts exactly
        // one fresh load.
        cancelRequests();
        getMvpPresenter().loadStatistics(personId,menberCheckedId);
    }


    public void showToast(String msg) {

    }

    @Override
    public void bindView(List<PlayerDataDetailModel> data) {
        adapter.setData(data);
    }

    @Override
    public void onFollowError(String msg) {
        // The presenter's message is not shown; the empty view always displays the no-data string.
        mEmptyView.onFailed(getString(R.string.no_data));
    }

    @Override
    public void showEmptyView(boolean show) {
        mEmptyView.showLoading(show);
    }

}
