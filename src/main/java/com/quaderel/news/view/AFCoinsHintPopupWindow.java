/*
 * A focusable popup that shows a tip string with a close button and a detail link, plus an arrow
 * image that can be shifted to line up with an anchor. The constructor inflates the layout and
 * then runs its setup steps in a fixed order: window settings, a one-off measurement of the
 * content, view lookup, click wiring, and finally the text. One of three show methods then places
 * the popup relative to an anchor view. Tapping the detail link opens the scheme given at
 * construction and dismisses the popup, while tapping close only dismisses it.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.util.CommonUtils;

public class AFCoinsHintPopupWindow extends PopupWindow implements View.OnClickListener{
    private View rootView;
    private TextView mTipsTextView;
    private TextView mDetailTextView;
    private ImageButton mCloseImg;
    private ImageView mImgDown;
    private Context mContext;
    private String mContent;
    private String mScheme;
    private int mPopupHeight, mPopupWidth;

    /**
     * Every setup step depends on rootView, and initViews must run before initListener and
     * setupViews because both use the views it finds.
     */
    public AFCoinsHintPopupWindow(Context context, String content, String scheme) {
        super(context);
        mContext = context;
        mContent = content;
        mScheme = scheme;
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_coins_hint, null);
        initPopup();
        initData();
        initViews();
        initListener();
        setupViews();
    }

    private void initPopup() {
        setFocusable(true);
        setTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true); // 设置点击外部消失
        // The width is 85% of the screen width in pixels, truncated, so a 1080 px screen gives 918
        // px.
        setWidth((int)(mContext.getResources().getDisplayMetrics().widthPixels * 0.85));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(rootView);
    }

    private void initData() {
        // measure(0, 0) passes UNSPECIFIED specs, so the stored size is the content's
        // unconstrained wrap size. It is taken once here and later read by showUp.
        rootView.measure(0, 0);
        mPopupHeight = rootView.getMeasuredHeight();
        mPopupWidth = rootView.getMeasuredWidth();
    }

    private void initViews() {
        mTipsTextView = rootView.findViewById(R.id.tips_txt);
        mDetailTextView = rootView.findViewById(R.id.detail_txt);
        mCloseImg = rootView.findViewById(R.id.close_img);
        mImgDown = rootView.findViewById(R.id.img_down);
    }

    private void initListener() {
        mDetailTextView.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
        // onClick has no branch for the parent id, so a tap on the popup body is consumed without
        // dismissing the popup.
        rootView.findViewById(R.id.parent).setOnClickListener(this);
    }

    private void setupViews(){
        mTipsTextView.setText(mContent);
    }

    /**
     * 在指定View之上显示
     */
    public void showUp(View anchorView) {
        int x = (int)anchorView.getX();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mImgDown.getLayoutParams();
        // The arrow's left margin is the anchor's x within its parent plus 20 dp, while the popup
        // itself is placed at screen x 0.
        params.leftMargin = x + CommonUtils.dip2px(mContext, 20);
        mImgDown.setLayoutParams(params);
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The popup's top goes above the anchor at anchor screen top minus popup height minus half
        // the anchor height. For example, 800 - 300 - 50 = 450.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, location[1] - mPopupHeight - anchorView.getHeight()/2);
    }

    public void showDownAtLocation(View anchorView) {
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Offsets are in screen pixels: 60 dp left of the anchor, and 8 dp up into its bottom
        // edge.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - CommonUtils.dip2px(mContext, 60)
                , location[1] + anchorView.getHeight() - CommonUtils.dip2px(mContext, 8));
    }

    public void showDown(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_img) {
            dismiss();
        } else if (id == R.id.detail_txt) {
            // If the scheme yields no intent, nothing starts, but the popup still dismisses.
            Intent intent = AppSchemeHelper.getSchemeIntent(mContext, mScheme, null, false);
            if (intent != null) {
                mContext.startActivity(intent);
            }
            dismiss();
        }
    }
}
