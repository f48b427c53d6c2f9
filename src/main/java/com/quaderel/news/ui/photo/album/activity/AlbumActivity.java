/*
 * Loads every image row of the device's media store into mThumbModels, shows them in a grid and
 * keeps mSelectThumbModels, the subset marked as picked. The picked set is seeded by the editor's
 * PicturesResultEvent answer. A grid tap opens PhotoShowActivity with the whole list, the tapped
 * position, the limit and the picked set. An OK result with data is forwarded as
 * ImageSelectedEvent, and then the album closes. The activity stays registered on the default
 * EventBus from initView until onDestroy.
 */
package com.quaderel.news.ui.photo.album.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quaderel.news.R;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.contract.ObjectContract;
import com.quaderel.news.news.presenter.PlaceholderPresenter;
import com.alnodor.news.core.event.ImageSelectedEvent;
import com.alnodor.news.core.event.PicturesResultEvent;
import com.alnodor.news.core.event.RequestPicturesEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * The album that the editors' picture buttons open (pick from the device's pictures, "pic_total" at most): the
 * pictures in a grid, the editor's own pictures already picked (it answers RequestPicturesEvent); a tap previews
 * them in PhotoShowActivity, whose done hands the picked ones to the editor (ImageSelectedEvent).
 */
public class AlbumActivity extends LeftRightActivity<Object, ObjectContract.Presenter> {
    /**
     * Request code that marks the preview's result in onActivityResult.
     */
    private static final int REQUEST_PREVIEW = 1;
    private final ArrayList<ThumbModel> mThumbModels = new ArrayList<>();
    /**
     * Holds the same ThumbModel objects as mThumbModels, each also flagged with setSelect(true).
     */
    private final ArrayList<ThumbModel> mSelectThumbModels = new ArrayList<>();
    private GridView mGridView;

    @Override
    public ObjectContract.Presenter createMvpPresenter() {
        return new PlaceholderPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected void initView() {
        // Only the _ID and DATA columns are read, with no filter and the provider's default order;
        // a null cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ThumbModel model = new ThumbModel();
                // Column 0 is the image's _ID, stored through setBucketId; column 1 is its file
                // path.
                model.setBucketId(cursor.getInt(0));
                model.setPath(cursor.getString(1));
                mThumbModels.add(model);
            }
            cursor.close();
        }
        mGridView = (GridView) findViewById(R.id.album_grid);
        mGridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mThumbModels.size();
            }

            @Override
            public Object getItem(int position) {
                return mThumbModels.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only when it is an ImageView; layout params are set on
                // every bind, with full width and the album_thumb_size height.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.album_thumb_size)));
                ImageLoaderManager.getInstance().loadUri(parent.getContext(), Uri.fromFile(new File(mThumbModels.get(position).path)),
                        R.color.album_thumb_placeholder, R.color.album_thumb_placeholder, imageView, false, 0f, 6, false);
                return imageView;
            }
        });
        // The editor that opened the album answers with its pictures, which start picked.
        EventBus.getDefault().register(this);
        // Registration comes first, because a subscriber that registers after the post misses the
        // answer.
        EventBus.getDefault().post(new RequestPicturesEvent());
    }

    @Override
    protected void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The limit comes from the "pic_total" extra and is 6 when the extra is absent.
                startActivityForResult(PhotoShowActivity.getIntent(AlbumActivity.this, mThumbModels, position,
                        getIntent().getIntExtra("pic_total", 6), mSelectThumbModels), REQUEST_PREVIEW);
            }
        });
    }

    public void onEventMainThread(PicturesResultEvent event) {
        for (ThumbModel shown : event.thumbs) {
            for (ThumbModel model : mThumbModels) {
                // The isSelect check keeps a model from being added twice when paths repeat or the
                // event arrives again; null paths never match.
                if (!model.isSelect() && model.path != null && model.path.equals(shown.path)) {
                    model.setSelect(true);
                    mSelectThumbModels.add(model);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview, or one that returns no data, leaves the album open with its picks.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // picked may be null if the extra is absent, and it is posted as it is.
            ArrayList<ThumbModel> picked = data.getParcelableArrayListExtra(PhotoShowActivity.EXTRA_ALBUM_PATHS);
            EventBus.getDefault().post(new ImageSelectedEvent(picked));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
