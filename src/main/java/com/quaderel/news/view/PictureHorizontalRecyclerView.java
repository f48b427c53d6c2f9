/*
 * Shows a horizontal strip of thumbnails backed by the models list. The set and add methods change
 * that list, and their WithNotify forms refresh the adapter. Binding loads each model's path
 * through ImageLoaderManager, rotates it by its EXIF orientation when rotation is enabled, and
 * tapping an item removes it from the list. getData returns the live list, so outside changes show
 * up at the next refresh.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.ThumbModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PictureHorizontalRecyclerView extends RecyclerView {

    PictureAdapter mAdapter;
    Context mContext;
    private List<ThumbModel> models = new ArrayList<>();
    Handler mHandler = new Handler(Looper.getMainLooper());

    public PictureHorizontalRecyclerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PictureHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    int width = BaseApplication.getCurrentApplication().getResources().getDimensionPixelSize(R.dimen.picture_horizon_wh);

    private void init() {
        // Horizontal, non-reversed layout with a 5.0F divider between items.
        setLayoutManager(new BaseLinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false));
        addItemDecoration(new SimpleDividerItemDecoration(mContext, LinearLayout.HORIZONTAL, 5.0F, 0));
        mAdapter = new PictureAdapter();
        setAdapter(mAdapter);
    }


    private void setChildData(final BaseViewHolder holder, final ThumbModel model, final int position) {
        if (model == null) {
            return;
        }
        holder.mDel.setVisibility(VISIBLE);
        // The path string is tagged on itemView and compared by reference when loading finishes.
        // If the holder was rebound to another model meanwhile, its tag is a different object and
        // the late bitmap is dropped.
        final String tag = model.path;
        holder.itemView.setTag(tag);
        ImageLoaderManager.getInstance().loadIntoCallback(mContext, model.path,
                new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, boolean animated) {
                        if (holder.itemView.getTag() != tag) {
                            return;
                        }
                        Bitmap bitmap = null;
                        // A GIF is reduced to its first frame, and any other drawable is expected
                        // to be a BitmapDrawable.
                        if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                            com.bumptech.glide.load.resource.gif.GifDrawable loadedCenterCrop = (com.bumptech.glide.load.resource.gif.GifDrawable) drawable;
                            bitmap = loadedCenterCrop.getFirstFrame();
                        } else {
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                        if (null == bitmap) {
                            return;
                        }
                        // With rotation enabled, the bitmap is turned by the file's EXIF
                        // orientation before display, and a null result leaves the previous image
                        // in place.
                        if (CommonUtils.isRotationEnabled() && null != bitmap) {
                            int exifOrientation = CommonUtils.getExifOrientation(model.path);
                            bitmap = CommonUtils.applyExifRotation(bitmap, exifOrientation);
                            if (null != bitmap) {
                                holder.mThumb.setImageBitmap(bitmap);
                            }
                        } else {
                            holder.mThumb.setImageBitmap(bitmap);
                        }
                        // Tags the thumbnail with the path only after a bitmap has been shown.
                        holder.mThumb.setTag(model.path);
                    }

                    @Override
                    public void onFail() {

                    }
                });
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item at the position captured at bind time, then refreshes the whole
                // list so every holder is bound again with its new position.
                if (models != null && position < models.size()) {
                    models.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public List<ThumbModel> getData() {
        return models;
    }

    public void clearData() {
        models.clear();
        mAdapter.notifyDataSetChanged();
    }

    public int getDataSize() {
        return models == null ? 0 : models.size();
    }

    /**
     * Changes the list without refreshing the adapter, and the public addData(List) does the same,
     * so the caller must notify.
     */
    private void addData(final ThumbModel model) {
        models.add(model);
        return;
    }

    public void addDataWithNotify(final ThumbModel model) {
        addData(model);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(final List<ThumbModel> model) {
        models.addAll(model);
        return;
    }

    public void addDataWithNotify(final List<ThumbModel> model) {
        addData(model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty input only clears the list and notifies the adapter.
     */
    public void setDataWithNotify(List<ThumbModel> items) {
        // Clears first, so null or empty input empties the strip.
        models.clear();
        if (items == null || items.isEmpty()) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        addDataWithNotify(items);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        public UnifyImageView mThumb;
        public ImageView mDel;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mThumb = (UnifyImageView) itemView.findViewById(R.id.thumb);
            mDel = (ImageView) itemView.findViewById(R.id.del);
        }
    }

    class PictureAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_bottom_selected, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Skips positions past the end of the list instead of reading outside it.
            if (position >= models.size()) {
                return;
            }
            setChildData((BaseViewHolder) holder, models.get(position), position);
        }

        @Override
        public int getItemCount() {
            return models == null ? 0 : models.size();
        }
    }

}
