/*
 * Lays out up to four activity tiles in one horizontal row, each an image and a title that opens
 * the model's scheme link when tapped. setData rebuilds the row from scratch. It places a
 * fixed-width spacer before every tile and pads with blank tiles when the list has fewer than four
 * entries.
 */
package com.quaderel.news.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.feed.R;
import com.quaderel.news.feed.model.CupActivityModel;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

public class CupActivityView  extends LinearLayout {

    Context mContext;

    public CupActivityView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CupActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
    }


    /**
     * 最多显示 4 项, 不足的用空白项补齐
     */
    public void setData(List<CupActivityModel> lists) {
        // Earlier tiles are cleared first, so a null or empty list leaves the row empty, with no
        // blank padding.
        removeAllViews();
        if(lists==null||lists.size()==0) return;
        int divider= CommonUtils.dp2px(mContext,12.0F);
        int screenWidth= CommonUtils.getScreenWidth(mContext);
        // Four tiles share the width left after five 12dp gaps: if dp2px gives 36px on a 1080px
        // screen, each tile is (1080-180)/4 = 225px. Only four spacers are added, so one gap's
        // width stays free.
        int width=(screenWidth-divider*5)/4;
        int count = lists.size();
        // i<=3 caps the row at four tiles even for longer lists.
        for(int i=0;i < count&&i<=3;i++) {
            CupActivityModel model = lists.get(i);
            if(model==null) continue;
            View view = LayoutInflater.from(mContext).inflate(R.layout.cupactivity_view_item, null);
            UnifyImageView image = (UnifyImageView) view.findViewById(R.id.image);
            TextView content = (TextView) view.findViewById(R.id.content);
            image.setImageURI(CommonUtils.parseUri(model.image));
            content.setText(model.title);
            LayoutParams params = new LayoutParams(width,LayoutParams.WRAP_CONTENT);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = AppSchemeHelper.createIntentWithTitle(mContext, model.scheme,null,true);
                    // A scheme that yields no intent makes the tap do nothing.
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });
            addDividerView(divider);
            addView(view,params);
        }
        // Blank tiles fill the rest of the row; for lists of four or more the count is zero or
        // negative and the loop adds none. Padding tiles get no data and no click listener.
        int addItemCount=4-lists.size();
        for(int i=0;i<addItemCount;i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.cupactivity_view_item, null);
            LayoutParams params = new LayoutParams(width,LayoutParams.WRAP_CONTENT);
            addDividerView(divider);
            addView(view,params);
        }
    }

    private void addDividerView(int divider){
        // An empty View, 1px high, used only as horizontal space between tiles.
        View diver=new View(mContext);
        LayoutParams diverParams = new LayoutParams(divider,1);
        addView(diver,diverParams);
    }
}
