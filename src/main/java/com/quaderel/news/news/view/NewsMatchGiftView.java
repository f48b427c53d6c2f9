/*
 * Shows small bitmap sprites that move across the view, each on its own randomly chosen path.
 * initDrawable, and onAttachedToWindow when the bitmap list is empty, ask ImageLoaderManager to
 * prefetch the image URLs, and each downloaded file is decoded into mDrawables. addLove builds a
 * GiftObject from the start point, a random second point, a random interpolator and a random
 * bitmap. onDraw steps every GiftObject, drops those whose draw returns 1 or more, and reposts an
 * invalidate every 30 ms. setStartPointF reads the measured size, so it gives a real point only
 * after onMeasure has run, and addLove passes whatever point was last set.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NewsMatchGiftView extends View {
    private final String tag = "NewsMatchGiftView";

    /**
     * Bitmaps filled asynchronously by mImageListener; addLove picks from this list and does
     * nothing while it is empty, and detaching recycles and clears it.
     */
    private List<Bitmap> mDrawables = new ArrayList<>();
    /**
     * Passed as the second interpolator to every GiftObject, while the first is drawn at random
     * from mInterpolators.
     */
    private Interpolator mInterpolator = new AccelerateInterpolator();
    private int mDrawableWidth;
    private int mWidth;
    private int mHeight;
    private PointF mPointF;
    private Interpolator[] mInterpolators;
    private Random mRandom = new Random();
    /**
     * Posted at the end of every onDraw, so each frame schedules the next one about 30 ms later.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run(){
            NewsMatchGiftView.this.postInvalidate();
        }
    };
    private final List<GiftObject> mGiftObjects = new ArrayList<>();
    /**
     * onDownloaded skips an empty local path and a file BitmapFactory cannot decode; onFail and
     * onSuccess add nothing.
     */
    private ImageLoaderManager.LoadCallback mImageListener = new ImageLoaderManager.LoadCallback() {
        @Override
        public void onFail() {

        }

        @Override
        public void onDownloaded(String localPath, String url) {
            if(TextUtils.isEmpty(localPath)){
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(localPath);
            if(bitmap == null){
                return;
            }

            mDrawables.add(bitmap);
        }

        @Override
        public void onSuccess(Drawable drawable, boolean b) {

        }
    };

    public NewsMatchGiftView(Context context) {
        this(context, null);
    }

    public NewsMatchGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMatchGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init(){
        initInterpolator();
        // 45 dp in pixels, given to each GiftObject and used as the fixed coordinate in getVPointF
        // and getHPointF.
        mDrawableWidth = CommonUtils.dpToPx(getContext(), 45.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Downloads again only when URLs were set and no bitmaps remain, which is the case after
        // onDetachedFromWindow has cleared the list.
        if(this.mImages != null && !this.mImages.isEmpty() && mDrawables.isEmpty()){
            for(String image: mImages){
                if(TextUtils.isEmpty(image)){
                    continue;
                }

                ImageLoaderManager.getInstance().prefetch(getContext(), image, mImageListener);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();

        // Recycled bitmaps can no longer be drawn, so the gift objects that refer to them are
        // cleared as well.
        for(Bitmap drawable: mDrawables){
            if(drawable == null || drawable.isRecycled()){
                continue;
            }

            drawable.recycle();
        }
        mDrawables.clear();
        mGiftObjects.clear();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);


        if(!mGiftObjects.isEmpty()){
            Iterator<GiftObject> iterator = mGiftObjects.iterator();
            while(iterator.hasNext()){
                GiftObject giftObject = iterator.next();
                // Each frame passes 0.05 to draw, and a returned value of 1 or more ends that
                // object; removing through the iterator keeps the loop valid.
                float t = giftObject.draw(canvas, 0.05f);
                if(t >= 1f){
                    iterator.remove();
                }
            }
        }


        // Reposted even when no objects are left, so the view keeps invalidating while it draws.
        postDelayed(mRefreshRunnable, 30);
    }

    private void initInterpolator(){
        mInterpolators = new Interpolator[4];
        mInterpolators[0] = new AccelerateInterpolator();
        mInterpolators[1] = new AccelerateDecelerateInterpolator();
        mInterpolators[2] = new DecelerateInterpolator();
        mInterpolators[3] = new LinearInterpolator();
    }

    private List<String> mImages;
    /**
     * Clears the bitmap list without recycling and keeps the URLs for the next attach; images must
     * not be null because it is iterated directly.
     */
    public void initDrawable(List<String> images){
        mDrawables.clear();
        this.mImages = images;

        for(String image: images){
            if(TextUtils.isEmpty(image)){
                continue;
            }

            ImageLoaderManager.getInstance().prefetch(getContext(), image, mImageListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    public PointF getStartPointF() {
        return mPointF;
    }

    public void setStartPointF(float startX, float startY){
        // Example: measured 1080 by 600 with startX 100 and startY 60 gives the point (1030, 570);
        // before measuring, both sizes are 0 and the point is negative.
        float x = mWidth - startX/2;
        float y = mHeight - startY/2;
        this.mPointF = new PointF(x,y);
    }

    public void addLove(){
        if(mDrawables.isEmpty()){
            return;
        }

        PointF pF;
        // nextInt(100) yields 0 to 99, so 51 of the 100 values choose the vertical point.
        if(mRandom.nextInt(100) <= 50){
            pF = getVPointF();
        }else{
            pF = getHPointF();
        }
        GiftObject giftObject = new GiftObject(mInterpolators[mRandom.nextInt(mInterpolators.length)],
                mInterpolator, mPointF, pF, mDrawables.get(mRandom.nextInt(mDrawables.size())), mDrawableWidth);
        mGiftObjects.add(giftObject);
    }

    private PointF getVPointF(){
        // Point on the left edge at x equal to the sprite size and a random y in [0, mHeight);
        // Random.nextInt needs a positive bound, so the view must already have a measured height.
        return new PointF(mDrawableWidth, mRandom.nextInt(mHeight));
    }

    private PointF getHPointF(){
        // Point on the top edge at y equal to the sprite size and a random x in [0, mWidth), which
        // needs a positive measured width.
        return new PointF(mRandom.nextInt(mWidth), mDrawableWidth);
    }
}
