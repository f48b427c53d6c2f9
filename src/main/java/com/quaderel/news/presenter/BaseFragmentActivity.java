/*
 * Base activity that hides the title bar, applies a transparent title by default and wraps its
 * context with the stored locale. It also pairs analytics resume/pause calls and offers typed
 * findViewById shortcuts for subclasses.
 */
package com.quaderel.news.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ContextWrapperUtil;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.view.TitleView;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {
    public Context context;
    protected TitleView mTitleView;
    public View mNightView = null;  //夜间模式
    public WindowManager mWindowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        mWindowManager = (WindowManager) getSystemService(android.content.Context.WINDOW_SERVICE);
        // requestWindowFeature must run before any content view is set, which is why it comes
        // before super.onCreate and before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        context = this;
        // Subclasses opt out of the transparent title by overriding needTitleTransparent to return
        // false.
        if (needTitleTransparent()) {
            CommonUtils.setTitleTransparent(this);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The title view is looked up again on every resume and stays null when the current layout
        // has no titlebar_layout.
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        // Each onResume analytics call is matched by the onPause call below, which runs before
        // super.onPause.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These getters cast the found view directly: they return null for an unknown id and throw
     * ClassCastException if the id belongs to another view type.
     */
    public Button getButton(int id)
    {
        return (Button) findViewById(id);
    }

    public ImageButton getImageButton(int id)
    {
        return (ImageButton) findViewById(id);
    }

    public EditText getEdit(int id)
    {
        return (EditText) findViewById(id);
    }

    public TextView getTextView(int id)
    {
        return (TextView) findViewById(id);
    }

    public ListView getListView(int id)
    {
        return (ListView) findViewById(id);
    }

    protected ImageView getImageView(int id)
    {
        return (ImageView) findViewById(id);
    }

    protected GridView getGridView(int id)
    {
        return (GridView) findViewById(id);
    }

    protected CheckBox getCheckBox(int id)
    {
        return (CheckBox) findViewById(id);
    }

    protected RelativeLayout getRelativeLayout(int id)
    {
        return (RelativeLayout) findViewById(id);
    }

    protected LinearLayout getLinearLayout(int id)
    {
        return (LinearLayout) findViewById(id);
    }

    protected void setTextViewText(int viewId, int resId)
    {

        // A missing view makes this throw NullPointerException, since the result of getTextView is
        // not checked.
        getTextView(viewId).setText(getResources().getString(resId));
    }

    protected void setTextViewText(int viewId, String text)
    {
        getTextView(viewId).setText(text);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes every resource lookup in this activity use the
        // locale chosen by LocaleUtil.
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase, LocaleUtil.getLocale(newBase)));
    }

    public boolean needTitleTransparent() {
        return true;
    }
}
