/*
 * A full-screen pager that previews a list of ThumbModel photos, lets the user mark or unmark the
 * photo in view up to a cap, and hands the chosen list back to the caller. getIntent packs the
 * full list, the selected list, the start position, the cap and the selected count into extras,
 * and onCreate reads them back before it builds the title bar and pager. The page-scroll callback
 * keeps mPosition and mCurrentModel on the visible photo, and the title's right button toggles
 * that photo, keeping mNum and mSeletctThumbModels in step. Done returns RESULT_OK with the
 * selection, back returns RESULT_CANCELED with the full list, and PhotoTapEvent from EventBus
 * shows or hides the bars between registration in onCreate and unregistration in onDestroy.
 */
package com.quaderel.news.ui.photo.album.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.ui.photo.album.PhotoSlideFragment;
import com.quaderel.news.ui.photo.album.ViewPagerFixed;
import com.quaderel.news.ui.photo.album.contract.PhotoShowContract;
import com.quaderel.news.ui.photo.album.presenter.PhotoShowPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.StatusBarUtil;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.PhotoTapEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PhotoShowActivity extends LeftRightActivity<PhotoShowContract.PhotoShowView, PhotoShowContract.PhotoShowPresenter> implements View.OnClickListener, PhotoShowContract.PhotoShowView {
    public static final String EXTRA_ALBUM_NUM = "extra_album_num";
    public static final String EXTRA_ALBUM_PATHS = "extra_album_paths";
    public static final String EXTRA_ALBUM_POSITION = "extra_album_position";
    public static final String EXTRA_ALBUM_SELECT = "extra_album_select";
    private View mBottom;
    private TextView mCompleteView;
    private ThumbModel mCurrentModel;
    /**
     * The cap used when the intent carries no "pic_total" extra.
     */
    private int mMaxCount = 6;
    /**
     * Count of selected photos, kept equal to mSeletctThumbModels.size() by every toggle; its
     * starting value comes from "extra_album_num".
     */
    private int mNum;
    private int mPosition;
    /**
     * Selected photos; these are the same objects held in mThumbModels, so a toggled flag shows in
     * both lists.
     */
    private ArrayList<ThumbModel> mSeletctThumbModels;
    private ArrayList<ThumbModel> mThumbModels;
    private TitleView mTitleView;
    private ViewPagerFixed mViewPager;
    private boolean mIsTitleShowing = true;

    @Override
    public PhotoShowContract.PhotoShowPresenter createMvpPresenter() {
        return new PhotoShowPresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_show;
    }

    /**
     * The selected count is derived from the list, so with 2 selected models num is 2, and a null
     * list gives 0. picTotal becomes the cap that onRightClicked enforces.
     */
    public static Intent getIntent(Context context, ArrayList<ThumbModel> thumbModels, int position, int picTotal, ArrayList<ThumbModel> selectThumbModels) {
        Intent intent = new Intent(context, PhotoShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_album_paths", thumbModels);
        bundle.putParcelableArrayList("extra_album_select", selectThumbModels);
        bundle.putInt("extra_album_position", position);
        bundle.putInt("pic_total", picTotal);
        int num = 0;
        if (selectThumbModels != null) {
            num = selectThumbModels.size();
        }
        bundle.putInt("extra_album_num", num);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        StatusBarUtil.setStatusBarColor(this, 0);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        // initTitleView indexes this list with mPosition, so the caller must pass a non-null list
        // that has an item at the start position.
        this.mThumbModels = getIntent().getParcelableArrayListExtra("extra_album_paths");
        this.mSeletctThumbModels = getIntent().getParcelableArrayListExtra(EXTRA_ALBUM_SELECT);
        if (this.mSeletctThumbModels == null) {
            this.mSeletctThumbModels = new ArrayList<>();
        }
        // Defaults to the first photo when no position is given.
        this.mPosition = getIntent().getIntExtra("extra_album_position", 0);
        this.mNum = getIntent().getIntExtra("extra_album_num", 0);
        this.mMaxCount = getIntent().getIntExtra("pic_total", this.mMaxCount);
        // Must run after the list and position are read, because it reads both to set the title
        // and the right button.
        initTitleView();
        this.mBottom = findViewById(R.id.bottom_layout);
        this.mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        this.mCompleteView = (TextView) findViewById(R.id.tv_bottom_complete);
        this.mCompleteView.setOnClickListener(this);
        // Sets the Done label for the selection count passed in before the user toggles anything.
        completeViewUpdate();
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.mViewPager.setAdapter(adapter);
        // Opens the pager on the photo the caller asked for and not on the first one.
        this.mViewPager.setCurrentItem(this.mPosition);
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The title is 1-based, so position 2 in a list of 5 reads "3/5". During a drag,
                // position is the leftmost page that is partly visible.
                PhotoShowActivity.this.mTitleView.setTitle(String.valueOf(position + 1) + "/" + PhotoShowActivity.this.mThumbModels.size());
                PhotoShowActivity.this.mPosition = position;
                // The right button mirrors the selected flag of the page now tracked.
                PhotoShowActivity.this.mTitleView.setRightButton(PhotoShowActivity.this.mThumbModels.get(PhotoShowActivity.this.mPosition).isSelect());
                // onRightClicked toggles this model, so it must follow the page in view.
                PhotoShowActivity.this.mCurrentModel = PhotoShowActivity.this.mThumbModels.get(position);
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Needed for onEventMainThread to receive PhotoTapEvent. It is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setSelected(boolean isChecked) {
        this.mTitleView.setRightButton(isChecked);
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    /**
     * Creates one PhotoSlideFragment per ThumbModel, and the page count follows the list size.
     */
    private class PhotoPagerAdapter extends FragmentPagerAdapter {
        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoSlideFragment.newInstance(PhotoShowActivity.this.mThumbModels.get(position));
        }

        @Override
        public int getCount() {
            return PhotoShowActivity.this.mThumbModels.size();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    private void initTitleView() {
        this.mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        this.mTitleView.setLeftButton(R.drawable.return_btn_style);
        // The button's checked state starts from the start photo's own flag.
        this.mTitleView.setRightButton(this.mThumbModels.get(this.mPosition).isSelect());
        this.mTitleView.setTitle(String.valueOf(this.mPosition + 1) + "/" + this.mThumbModels.size());
        this.mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {

            @Override
            public void onLeftClicked() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("extra_album_paths", PhotoShowActivity.this.mThumbModels);
                intent.putExtras(bundle);
                // Back returns the whole list, so select flags changed here reach the caller even
                // though the result is RESULT_CANCELED.
                PhotoShowActivity.this.setResult(RESULT_CANCELED, intent);
                PhotoShowActivity.this.finish();
            }

            @Override
            public void onTitleClicked() {
                super.onTitleClicked();
            }

            @Override
            public void onRightClicked() {
                // Adding is refused at the cap, but removing is not. With mMaxCount 6 and mNum 6,
                // tapping an unselected photo only shows the toast, while tapping a selected one
                // goes on and leaves mNum at 5.
                if (PhotoShowActivity.this.mNum >= PhotoShowActivity.this.mMaxCount && !PhotoShowActivity.this.mCurrentModel.isSelect()) {
                    CommonUtils.toast(PhotoShowActivity.this.getString(R.string.max_pic, PhotoShowActivity.this.mMaxCount));
                    return;
                }
                // Flipping the flag on the shared model object changes it in mThumbModels too.
                PhotoShowActivity.this.mCurrentModel.setSelect(!PhotoShowActivity.this.mCurrentModel.isSelect());
                PhotoShowActivity.this.mTitleView.setRightButton(PhotoShowActivity.this.mCurrentModel.isSelect());
                if (PhotoShowActivity.this.mCurrentModel.isSelect()) {
                    PhotoShowActivity.this.mNum++;
                    PhotoShowActivity.this.mSeletctThumbModels.add(PhotoShowActivity.this.mCurrentModel);
                } else {
                    PhotoShowActivity.this.mNum--;
                    // ArrayList.remove(Object) drops the first element that equals the current
                    // model.
                    PhotoShowActivity.this.mSeletctThumbModels.remove(PhotoShowActivity.this.mCurrentModel);
                }
                // Refreshes the Done label with the new count.
                PhotoShowActivity.this.completeViewUpdate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bottom_complete) {
            // Tapping Done with nothing selected selects the photo in view first, so at least one
            // photo goes back. The size check keeps get() within range.
            if (this.mNum == 0 && this.mThumbModels.size() > this.mPosition) {
                this.mThumbModels.get(this.mPosition).setSelect(true);
                this.mNum++;
                this.mSeletctThumbModels.add(this.mThumbModels.get(this.mPosition));
            }
            // The result is sent only when CommonUtils.checkSelectedPhotos returns true. Otherwise
            // the screen stays open and keeps any automatic selection made above.
            if (CommonUtils.checkSelectedPhotos(this, this.mSeletctThumbModels)) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("extra_album_paths", this.mSeletctThumbModels);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Zero shows the plain complete text; otherwise the count goes into finish_num as a string, so
     * 3 passes "3".
     */
    public void completeViewUpdate() {
        if (this.mNum == 0) {
            this.mCompleteView.setText(getString(R.string.complete));
            return;
        }
        this.mCompleteView.setText(getString(R.string.finish_num, "" + this.mNum));
    }

    // Toggles the title and bottom bars together with full-screen mode
    public void onEventMainThread(PhotoTapEvent event) {
        // The null checks cover a tap that arrives before the views are found. mIsTitleShowing
        // starts true, so the first tap hides the bars.
        if (this.mIsTitleShowing) {
            if (this.mTitleView != null) {
                this.mTitleView.setVisibility(View.GONE);
            }
            if (this.mBottom != null) {
                this.mBottom.setVisibility(View.GONE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (this.mTitleView != null) {
                this.mTitleView.setVisibility(View.VISIBLE);
            }
            if (this.mBottom != null) {
                this.mBottom.setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.mIsTitleShowing = !this.mIsTitleShowing;
    }
}
