/*
 * Bottom-anchored dialog that lists report reasons in a RecyclerView and reports the reason the
 * user picks. Tapping a row marks it as the only selected item in the adapter's list and stores
 * its id. Submit hands that id to the ReportCallback and then dismisses, and close only dismisses.
 * The adapter is created in onCreate, so setData only works after the dialog has been created.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.news.R;
import com.quaderel.news.news.entity.NewsReportModel;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.wheel.BaseDialog;

import java.util.List;

public class NewsReportDialog extends BaseDialog implements View.OnClickListener {

    private ReportAdapter adapter;
    private MyRecyclerView mRecyclerView;
    /**
     * Id of the last tapped row; while it is empty, submit behaves like close.
     */
    private String mSelectId;
    public interface ReportCallback{
        void onSubmit(String code);
    }
    private ReportCallback reportCallback;
    /**
     * One listener shared by every row; the row's adapter position goes through getItem, which
     * returns null for an out-of-range position such as -1, and notifyDataSetChanged rebinds every
     * row so the old highlight clears.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = mRecyclerView.getChildAdapterPosition(v);
            NewsReportModel model = adapter.getItem(pos);
            if (model == null) {
                return;
            }
            adapter.setSelect(model.id);
            adapter.notifyDataSetChanged();
            mSelectId = model.id;
        }
    };

    private Context mContext ;
    private View mContentView;

    public NewsReportDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_news_report);
        initDialog();
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        mRecyclerView = findViewById(R.id.lv);
        adapter = new ReportAdapter(null);
        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Makes the window full width and as tall as its content, pinned to the bottom of the screen.
     */
    private void initDialog(){
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Uses the adapter built in onCreate, so call this after the dialog has been created, for
     * example after show().
     */
    public void setData(List<NewsReportModel> data){
        adapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            // With no callback or no selection, submit only dismisses.
            if(reportCallback == null || TextUtils.isEmpty(mSelectId)){
               dismiss();
               return;
            }
            reportCallback.onSubmit(mSelectId);
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        }
    }

    /**
     * Holds the caller's list itself and writes the is_select flags straight into its models.
     */
    private class ReportAdapter extends RecyclerView.Adapter{
        public List<NewsReportModel> data;
        public String mSelectId;

        public ReportAdapter(List<NewsReportModel> data) {
            this.data = data;
        }

        public void setData(List<NewsReportModel> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates each row with the dialog's context and attaches the shared row listener.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
            view.setOnClickListener(onClickListener);
            return new BaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // getItemCount returns 0 for null data, so a bind only happens when the list exists.
            NewsReportModel data = this.data.get(position);
            setChildData((BaseViewHolder)holder, data);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public NewsReportModel getItem(int position){
            // Example: with 3 items, position 3 fails 2 < 3 and returns null, and position -1
            // returns null as well.
            if(data == null || data.size() - 1 < position || position < 0){
                return null;
            }

            return data.get(position);
        }

        /**
         * A null model clears the row; a selected model shows the check icon with green text, any
         * other hides it and uses dark grey text.
         */
        void setChildData(BaseViewHolder holder, NewsReportModel model){
            if(model == null){
                holder.mSelectImage.setVisibility(View.GONE);
                holder.mTextView.setText("");
            }else{
                if(model.is_select){
                    holder.mSelectImage.setVisibility(View.VISIBLE);
                    holder.mTextView.setTextColor(0xFF16B13A);
                }else{
                    holder.mSelectImage.setVisibility(View.GONE);
                    holder.mTextView.setTextColor(0xFF2D2F32);
                }

                holder.mTextView.setText(model.desc);
            }
        }

        public void setSelect(String id){
            // Every entry whose id equals the tapped id is flagged, so duplicates are all
            // selected; entries with a null or empty id keep their old flag.
            for(NewsReportModel reportModel: data){
                if(reportModel == null || TextUtils.isEmpty(reportModel.id)){
                    continue;
                }

                if(reportModel.id.equals(id)){
                    mSelectId = id;
                    reportModel.is_select = true;
                }else{
                    reportModel.is_select = false;
                }
            }
        }
    }

    /**
     * Caches the check image and the label of one row layout.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder{

        ImageView mSelectImage;
        TextView mTextView;

        BaseViewHolder(View view) {
            super(view);

            mSelectImage = view.findViewById(R.id.image);
            mTextView = view.findViewById(R.id.text);
        }
    }

    public void setReportCallback(ReportCallback reportCallback){
        this.reportCallback = reportCallback;
    }
}
