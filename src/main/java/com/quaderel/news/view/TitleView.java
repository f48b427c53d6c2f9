/*
 * Inflates view_title into this bar and keeps references to its parts. Five of them (the left
 * layout, the second left image, the title, the second right image and the right layout) send taps
 * to the inherited mTitleViewListener. The left image and left text share mLeftLayout and only one
 * of them is shown. Every right-button setter first calls resetRight, so at most one kind of right
 * content is shown at a time. The comment-count setter then adds the count beside the icon.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.util.CommonUtils;

/**
 * The app's title bar: a left button (image or text), a second left image, the title, a right
 * button (image, text, check mark, comment count or download progress) and a second right image.
 */
public class TitleView extends BaseTitleView implements View.OnClickListener {

    private ImageView mBackgroundView;
    private View mLeftLayout;
    private ImageView mLeftImage;
    private TextView mLeftText;
    private UnifyImageView mHeaderImage;
    private View mMarkView;
    private ImageView mLeft1Image;
    private TextView mTitleText;
    private ViewGroup mUnreadLayout;
    private ImageView mRight1Image;
    private View mRightLayout;
    private ImageView mRightImage;
    private TextView mRightText;
    private TextView mRightCount;
    private ProgressBar mRightProgress;
    private View mBottomLine;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the bar's colour, unless the layout gives one; screens may set their own
        if (getBackground() == null) {
            setBackgroundResource(R.color.views_title_bg);
        }
        // attachToRoot is true, so the layout's views become children of this bar and findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mBackgroundView = findViewById(R.id.title_view_background);
        mLeftLayout = findViewById(R.id.title_view_left);
        mLeftImage = findViewById(R.id.title_view_left_image);
        mLeftText = findViewById(R.id.title_view_left_text);
        mHeaderImage = findViewById(R.id.title_view_header);
        mMarkView = findViewById(R.id.title_view_mark);
        mLeft1Image = findViewById(R.id.title_view_left1);
        mTitleText = findViewById(R.id.title_view_title);
        mUnreadLayout = findViewById(R.id.title_view_unread);
        mRight1Image = findViewById(R.id.title_view_right1);
        mRightLayout = findViewById(R.id.title_view_right);
        mRightImage = findViewById(R.id.title_view_right_image);
        mRightText = findViewById(R.id.title_view_right_text);
        mRightCount = findViewById(R.id.title_view_right_count);
        mRightProgress = findViewById(R.id.title_view_right_progress);
        mBottomLine = findViewById(R.id.title_view_bottom_line);
        // Images inside the left and right layouts report their taps through their layout.
        mLeftLayout.setOnClickListener(this);
        mLeft1Image.setOnClickListener(this);
        mTitleText.setOnClickListener(this);
        mRight1Image.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored.
        if (mTitleViewListener == null) {
            return;
        }
        if (v == mLeftLayout) {
            mTitleViewListener.onLeftClicked();
        } else if (v == mLeft1Image) {
            mTitleViewListener.onLeft1Clicked();
        } else if (v == mTitleText) {
            mTitleViewListener.onTitleClicked();
        } else if (v == mRightLayout) {
            mTitleViewListener.onRightClicked();
        } else if (v == mRight1Image) {
            mTitleViewListener.onRight1Clicked();
        }
    }

    public void setTitle(String title) {
        // Also shows the title again after hideTitle.
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(title);
    }

    /**
     * Sets the title with its text size in sp.
     */
    public void setTitle(String title, int textSize) {
        setTitle(title);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTitleWithColor(String title, String color) {
        setTitle(title);
        // color is parsed by Color.parseColor, e.g. "#FF0000"; a string it cannot parse throws
        // IllegalArgumentException.
        mTitleText.setTextColor(Color.parseColor(color));
    }

    public void hideTitle() {
        // INVISIBLE keeps the title's space, unlike GONE.
        mTitleText.setVisibility(View.INVISIBLE);
    }

    // 左边按钮: 图片; 0 隐藏
    public void setLeftButton(int resId) {
        // Text and image are exclusive on the left; the header avatar shown by initMainTitleView
        // is not hidden here.
        mLeftText.setVisibility(View.GONE);
        showImage(mLeftImage, resId);
        mLeftLayout.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    // 左边按钮: 文字; 空隐藏
    public void setLeftButton(String text) {
        mLeftImage.setVisibility(View.GONE);
        showText(mLeftText, text);
        mLeftLayout.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLeft1Button(int resId) {
        showImage(mLeft1Image, resId);
    }

    // 右边按钮: 图片; 0 隐藏
    public void setRightButton(int resId) {
        // Clears the text, count and progress, so the image is the only right content.
        resetRight();
        showImage(mRightImage, resId);
        mRightLayout.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
    }

    // 右边按钮: 文字; null 隐藏整个右边按钮
    public void setRightButton(String text) {
        resetRight();
        showText(mRightText, text);
        // An empty string hides the button as well as null, since TextUtils.isEmpty covers both.
        mRightLayout.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    // 右边按钮: 选中标记
    public void setRightButton(boolean checked) {
        // Delegates to the image overload, so it also clears any other right content.
        setRightButton(checked ? R.drawable.views_title_checked : R.drawable.views_title_unchecked);
    }

    public void setRight1Button(int resId) {
        showImage(mRight1Image, resId);
    }

    // 右边按钮: 评论图标和评论数
    public void setRightButtonForNews(String commentCount) {
        // Must run before the count is shown, because resetRight inside it hides mRightCount.
        setRightButton(R.drawable.views_title_comment);
        showText(mRightCount, commentCount);
    }

    public void setRightButtonForAcountNews(String commentCount) {
        setRightButtonForNews(commentCount);
    }

    // 右边按钮换成下载进度
    public void setRightButtonWithProgressBar() {
        // The progress bar replaces all other right content; setTitleProgress then sets its value.
        resetRight();
        mRightProgress.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
    }

    public void setTitleProgress(int progress) {
        mRightProgress.setProgress(progress);
    }

    public View getBottomLine() {
        return mBottomLine;
    }

    public ImageView getTitleBackgroundView() {
        return mBackgroundView;
    }

    // 首页标题栏: 左边是头像
    public void initMainTitleView() {
        // Swaps the left icon and text for the avatar, which setHeaderImage fills.
        mLeftImage.setVisibility(View.GONE);
        mLeftText.setVisibility(View.GONE);
        mHeaderImage.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.VISIBLE);
    }

    // 首页头像: 登录用户的头像, 未登录为默认头像
    public void setHeaderImage() {
        UserEntity user = CommonUtils.getUser(getContext());
        // Uses the user's avatar only when CommonUtils.isLogin accepts the user and the avatar url
        // is non-empty; otherwise it shows the round placeholder.
        if (CommonUtils.isLogin(user) && !TextUtils.isEmpty(user.getAvatar())) {
            mHeaderImage.setImageURI(user.getAvatar());
        } else {
            mHeaderImage.setImageResource(R.drawable.views_placeholder_circle);
        }
    }

    public void showMark(boolean shown) {
        mMarkView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the given layout in the title bar before the right buttons and returns it.
     */
    public ViewGroup setRightUnreadMessageView(int layoutId) {
        // Removing the old contents first makes repeated calls replace the view instead of
        // stacking a second copy.
        mUnreadLayout.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mUnreadLayout, true);
        mUnreadLayout.setVisibility(View.VISIBLE);
        return mUnreadLayout;
    }

    private void resetRight() {
        mRightImage.setVisibility(View.GONE);
        mRightText.setVisibility(View.GONE);
        mRightCount.setVisibility(View.GONE);
        mRightProgress.setVisibility(View.GONE);
    }

    private static void showImage(ImageView view, int resId) {
        // Resource id 0 is used as "hide this image".
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void showText(TextView view, String text) {
        // The text is set even when it is empty and the view is hidden.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Listener with empty callbacks: override the ones the screen needs.
     */
    public static class BaseTitleViewListener implements TitleViewListener {
        @Override
        public void onLeftClicked() {
        }

        @Override
        public void onLeft1Clicked() {
        }

        @Override
        public void onRightClicked() {
        }

        @Override
        public void onRight1Clicked() {
        }

        @Override
        public void onTitleClicked() {
        }
    }
}
