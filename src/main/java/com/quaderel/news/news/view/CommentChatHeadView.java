/*
 * Lays out avatar images as a compact group inside this frame, and sizes every child from the
 * frame's current width. setupView stores the URL list and calls update. update clears the
 * children and inflates one image per URL in a fixed arrangement: one image filling the width, two
 * side by side, three in a triangle, or four in the corners. If the width is still zero, update
 * records through mHasInit that the rebuild is pending and returns, and onLayout repeats the call
 * once layout has supplied a size. Lists longer than four show only their first four entries.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaderel.news.news.R;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

public class CommentChatHeadView extends FrameLayout {

    /**
     * Starts true, so onLayout does nothing until update has been deferred once for lack of width.
     * It becomes true again after the next successful rebuild.
     */
    private boolean mHasInit = true;
    private List<String> mIcons;

    public CommentChatHeadView(@NonNull Context context) {
        super(context);
    }

    public CommentChatHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentChatHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Retries a rebuild that setupView attempted before the view had a width.
        if (!mHasInit) {
            update();
        }
    }

    /**
     * Rebuilds all children from mIcons; a null or empty list leaves the children untouched.
     */
    private void update() {
        if (mIcons != null && !mIcons.isEmpty()) {
            int w = getWidth();
            // The width is not known before the first layout pass, so the rebuild is postponed and
            // onLayout will call back here.
            if (w <= 0) {
                mHasInit = false;
                return;
            }
            mHasInit = true;
            // Clears earlier avatars so that a repeated rebuild replaces the children instead of
            // stacking new ones on top.
            removeAllViews();
            if (mIcons.size() == 1) {
                UnifyImageView unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(0));
                LayoutParams params = (LayoutParams) unifyImageView.getLayoutParams();
                // A single avatar is a w by w square.
                params.width = w;
                params.height = w;
                addView(unifyImageView);
            } else if (mIcons.size() == 2) {
                UnifyImageView unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(0));
                LayoutParams params = (LayoutParams) unifyImageView.getLayoutParams();
                // Two avatars share the width. For w = 100 each is 50 square, pinned to the left
                // and right edges and centred vertically.
                int size = w / 2;
                params.width = size;
                params.height = size;
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                addView(unifyImageView);
                unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(1));
                params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = size;
                params.height = size;
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(unifyImageView);
            } else if (mIcons.size() == 3) {
                // Fits three equal circles of radius o inside a circle of radius a. Their centres
                // form an equilateral triangle with circumradius o / sin 60°, so a = o (1 / sin
                // 60° + 1). With w = 100: a = 50, b ≈ 2.1547, c ≈ 23.2, o = 23, so each avatar is
                // 46 square. w / 2 is integer division, done before widening to double.
                double a = w / 2;
                double b = 1.0D / Math.sin(Math.toRadians(60)) + 1.0D;
                double c = a / b;
                int o = (int) c;
                // o·tan 30° is the distance from the triangle's centre to its lower side, so left2
                // = a − o(1 + tan 30°) is how far the two lower avatars are lifted off the bottom
                // edge. With o = 23, c ≈ 36.28 and left2 = 13.
                b = Math.tan(Math.toRadians(30)) + 1.0D;
                c = o * b;
                int left2 = (int) (a - c);
                UnifyImageView unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(0));
                LayoutParams params = (LayoutParams) unifyImageView.getLayoutParams();
                int size = o * 2;
                params.width = size;
                params.height = size;
                // The first avatar is the apex of the triangle, centred against the top edge.
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                addView(unifyImageView);
                unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(1));
                params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = size;
                params.height = size;
                params.bottomMargin = left2;
                // The lower pair keep a 2 px gap from the side edges.
                params.leftMargin = 2;
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                addView(unifyImageView);
                unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(2));
                params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = size;
                params.height = size;
                params.bottomMargin = left2;
                params.rightMargin = 2;
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                addView(unifyImageView);
            } else {
                // Four avatars go in the corners, each of side k, chosen so that k(1 + 1/sin 45°)
                // = 2·size. This places each circle on a diagonal of the square. For w = 100: a =
                // 100, b ≈ 2.4142, k = 41, and left2 = 50 − 41 = 9 px inset from the two adjacent
                // edges.
                int size = w / 2;
                double a = size * 2;
                double b = 1.0D / Math.sin(Math.toRadians(45)) + 1.0D;
                double f = a / b;
                int k = (int) f;
                int left2 = size - k;
                UnifyImageView unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(0));
                LayoutParams params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = k;
                params.height = k;
                params.topMargin = left2;
                params.leftMargin = left2;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                addView(unifyImageView);
                unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(1));
                params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = k;
                params.height = k;
                params.bottomMargin = left2;
                params.leftMargin = left2;
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                addView(unifyImageView);
                unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(2));
                params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = k;
                params.height = k;
                params.topMargin = left2;
                params.rightMargin = left2;
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                addView(unifyImageView);
                unifyImageView = (UnifyImageView) LayoutInflater.from(
                        getContext()).inflate(R.layout.item_sub_comment_title_head, this, false);
                unifyImageView.setImageURI(mIcons.get(3));
                params = (LayoutParams) unifyImageView.getLayoutParams();
                params.width = k;
                params.height = k;
                params.bottomMargin = left2;
                params.rightMargin = left2;
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                addView(unifyImageView);
            }
        }
    }

    /**
     * Replaces the avatar list and rebuilds. A null or empty list leaves the current avatars in
     * place.
     */
    public void setupView(List<String> icons) {
        if (icons != null && !icons.isEmpty()) {
            // Returns without change when the new list has the same size as the stored one, so
            // only a change in count triggers a rebuild.
            if (mIcons != null && mIcons.size() == icons.size()) {
                return;
            }
            mIcons = icons;
            update();
        }
    }
}
