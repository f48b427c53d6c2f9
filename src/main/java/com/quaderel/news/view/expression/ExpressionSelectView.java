/*
 * Shows the emoji pictures found on disk in a seven-column grid and reports taps on them, or on
 * the delete key, to an OnExpressionClickListener. initExpressionPackages scans the emoji folder
 * into mEmojis and refreshes the grid. That is the only place the list changes, and the inner
 * adapter reads the same list. Each emoji gets an alias made of its file name in square brackets,
 * plus the file's absolute path, which the image loader draws.
 */
package com.quaderel.news.view.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.EmojiModel;
import com.quaderel.news.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The expression panel: a grid of the downloaded emoji packages' pictures (one folder a package
 * under CommonUtils.getEmojiDir, one picture an emoji named after its file) and a delete key.
 */
public class ExpressionSelectView extends LinearLayout {

    /**
     * Column count given to the GridLayoutManager.
     */
    private static final int COLUMNS = 7;

    private final List<EmojiModel> mEmojis = new ArrayList<>();
    private final RecyclerView mGrid;
    private OnExpressionClickListener mListener;

    public ExpressionSelectView(Context context) {
        this(context, null);
    }

    public ExpressionSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_expression_select, this, true);
        mGrid = findViewById(R.id.expression_grid);
        mGrid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        mGrid.setAdapter(new EmojiAdapter());
        findViewById(R.id.expression_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.OnExpressionClickDelete();
            }
        });
    }

    public void setOnExpressionClickListener(OnExpressionClickListener listener) {
        mListener = listener;
    }

    /**
     * Reads the downloaded packages again when reload is set (or nothing was read yet).
     *
     * @return whether there is any emoji to show
     */
    public boolean initExpressionPackages(boolean reload) {
        // Without reload, a list that is already filled is kept and the disk is not read. An empty
        // list is always rescanned, so an empty folder is read again on each call.
        if (reload || mEmojis.isEmpty()) {
            mEmojis.clear();
            // listFiles gives null when the path is not a directory or cannot be read, and that
            // leaves the list empty.
            File[] packages = new File(CommonUtils.getEmojiDir(getContext())).listFiles();
            if (packages != null) {
                // Sorting by path gives packages, and below them the emojis in each package, a
                // fixed order, because listFiles promises none.
                Arrays.sort(packages);
                for (File dir : packages) {
                    // Plain files at the top level are skipped; only folders count as packages.
                    File[] files = dir.isDirectory() ? dir.listFiles() : null;
                    if (files == null) continue;
                    Arrays.sort(files);
                    for (File file : files) {
                        String name = file.getName();
                        int dot = name.lastIndexOf('.');
                        // Names with no extension or starting with a dot are skipped; "a.b.png"
                        // has its last dot at 3 and becomes the alias "[a.b]".
                        if (dot <= 0) continue;
                        EmojiModel emoji = new EmojiModel();
                        emoji.alias = "[" + name.substring(0, dot) + "]";
                        emoji.path = file.getAbsolutePath();
                        mEmojis.add(emoji);
                    }
                }
            }
            mGrid.getAdapter().notifyDataSetChanged();
        }
        // True when at least one emoji is listed, whether from this scan or an earlier one.
        return !mEmojis.isEmpty();
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Each cell is 40 dp high with 6 dp padding on every side, converted to pixels for
            // this screen; its width is the column's.
            int size = CommonUtils.dip2px(parent.getContext(), 40);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            int padding = CommonUtils.dip2px(parent.getContext(), 6);
            view.setPadding(padding, padding, padding, padding);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final EmojiModel emoji = mEmojis.get(position);
            ImageView view = (ImageView) holder.itemView;
            ImageLoaderManager.getInstance().loadImageBasic(getContext(), emoji.path, 0, 0, view, false, 0, 0, false);
            // The listener is set again on each bind and captures that position's emoji, so a
            // recycled cell reports the emoji it now shows.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.OnExpressionClick(emoji);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mEmojis.size();
        }
    }

    public interface OnExpressionClickListener {
        void OnExpressionClick(EmojiModel emoji);

        void OnExpressionClickDelete();
    }
}
