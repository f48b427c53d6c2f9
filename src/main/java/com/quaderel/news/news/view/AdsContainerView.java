/*
 * Shows one ad inside a frame. setupView takes an ad model; when the model carries a list of child
 * ads, it rotates to the next child by copying that child's fields onto the model, then inflates
 * the view that matches the ad type. Rotation state lives in each child's shown flag and shown
 * time, so calling setupView again with the same model moves on only after the current child has
 * been shown for more than a second. A second path binds a news item into one of the news card
 * layouts chosen by getItemViewType.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.match.NewsCardBinder;
import com.quaderel.news.util.LogUtils;
import com.ralvador.ads.sdk.listener.AdsCloseListener;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.ui.AdsBigPictureView;
import com.ralvador.ads.sdk.ui.AdsVideoView;
import com.ralvador.ads.sdk.ui.impl.AdsBannerSimpleView;

import java.util.List;

public class AdsContainerView extends FrameLayout {
    private String mTabId;
    /**
     * Last model given to setupView that carried a child list.
     */
    private AdsModel mAdsModelSource2;

    public AdsContainerView(@NonNull Context context) {
        super(context);
    }

    public AdsContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置具体的广告展示
     *
     * @param adsModel
     */
    public void setupView(AdsModel adsModel, AdsRequestModel adsRequestModel) {
        LogUtils.logDebug("TAG", "WL ======&&&& === setupView ");
        // A model with children is rewritten in place by getNewsModel, and the same object comes
        // back carrying the chosen child's type and ids.
        if (adsModel.getData() != null && !adsModel.getData().isEmpty()) {
            mAdsModelSource2 = adsModel;
            adsModel = getNewsModel(adsModel);
        }
        // Any previous ad view is dropped first, so the frame holds at most one ad; an ad type
        // that matches none of the branches leaves it empty.
        removeAllViews();
        String adType = adsModel.ad_type;
        if ("af_big_picture_txt".equals(adType)) {
            final AdsBigPictureView view = (AdsBigPictureView) LayoutInflater.from(getContext()).inflate(R.layout.ads_big_picture_view, null);
            view.setupView(adsModel, adsRequestModel, new AdsCloseListener() {
                @Override
                public void onCloseClick() {
                    // Closing hides only the inflated ad view; the frame itself stays attached.
                    view.setVisibility(GONE);

                }
            });
            addView(view);

        } else if ("af_video".equals(adType)) {

            final AdsVideoView view = (AdsVideoView) LayoutInflater.from(getContext()).inflate(R.layout.ads_video_view, null);
            view.setData(adsModel, adsRequestModel, false, new AdsCloseListener() {
                @Override
                public void onCloseClick() {
                    view.setVisibility(GONE);

                }
            });
            addView(view);

        } else if ("af_banner".equals(adType)) {

            final AdsBannerSimpleView view = (AdsBannerSimpleView) LayoutInflater.from(getContext()).inflate(R.layout.ads_item_type_banner, null);
            view.setupView(adsModel, adsRequestModel, new AdsCloseListener() {
                @Override
                public void onCloseClick() {
                    view.setVisibility(GONE);

                }
            });
            addView(view);

        } else if ("af_facebook".equals(adType)) {

        }
    }

    private void addNewsAds(NewsGsonModel adsNews) {
        // Types 0, 3 and 4 have layouts here; a gif gallery, type 6, adds no view.
        int type = getItemViewType(adsNews);
        View view;
        switch (type) {

            case 0: {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_base_news, null);
                NewsCardBinder.NewsItemViewHolder viewHolder = new NewsCardBinder.NewsItemViewHolder(view);
                viewHolder.bindNews(getContext(), null, adsNews);
                this.addView(view);

            }
            break;
            case 3: {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_album_news, null);
                NewsCardBinder.AlbumViewHolder viewHolder = new NewsCardBinder.AlbumViewHolder(view);
                viewHolder.bindAlbum(getContext(), null, adsNews);
                this.addView(view);

            }
            break;
            case 4: {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_cover_news, null);
                NewsCardBinder.NewsCoverViewHolder viewHolder = new NewsCardBinder.NewsCoverViewHolder(view);
                viewHolder.bindCover(getContext(), adsNews);
                this.addView(view);

            }
            break;

        }
    }


    /**
     * The checks are ordered, so an item that is both an album and a cover reports album (3); a
     * null item reports the plain type 0.
     */
    public int getItemViewType(NewsGsonModel news) {
        if (news == null) return 0;
        if (news.isNewsAlbum()) {
            return 3;
        }
        if (news.isNewsCover()) {
            return 4;
        }
        if (news.isGifGallery()) {
            return 6;
        }
        return 0;
    }

    /**
     * 选出下一个要展示的广告
     */
    private AdsModel getNewsModel(AdsModel item) {
        if (item.getData() != null && !item.getData().isEmpty()) {
            List<AdsModel> list = item.getData();
            int index = 0;
            // index ends as the position of the last shown child, which is the fallback when no
            // child is due to rotate.
            for (int i = 0, count = list.size(); i < count; i++) {
                AdsModel model = list.get(i);
                if (model != null) {
                    if (model.isLocal_is_show()) {
                        index = i;
                    }

                    // A child shown more than 1000 ms ago hands over to the next one, wrapping
                    // from last to first, and all other children are reset. With three children,
                    // the first call picks 0, later calls more than a second apart pick 1, then 2,
                    // then 0 again, and a call within the second keeps the current one. --count
                    // turns count into the last index; the method returns right after, so the
                    // changed loop bound has no effect.
                    if (model.isLocal_is_show() && System.currentTimeMillis() - model.getLocal_show_time() > 1000) {
                        if (i == --count) {
                            dealAdsModel(item, list.get(0));
                            resetModel(list, 0);
                        } else {
                            dealAdsModel(item, list.get(i + 1));
                            resetModel(list, i + 1);
                        }
                        return item;
                    }
                }
            }
            // No child is due, so the last shown child is kept, or child 0 when none has been
            // shown.
            dealAdsModel(item, list.get(index));
            return item;
        }
        LogUtils.logDebug("TAG", "WL &&&& & not array");
        return item;
    }

    /**
     * Clears the shown state of every child except the chosen one, so only that one is timed on
     * the next call.
     */
    private void resetModel(List<AdsModel> list, int except) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            if (i == except)
                continue;
            list.get(i).setLocal_show_time(0L);
            list.get(i).setLocal_is_show(false);
        }
    }

    /**
     * Copies show's identity, type, source, tracking, cache and schedule fields onto item, then
     * marks show as displayed, recording the current time when it was not already displayed.
     */
    private void dealAdsModel(AdsModel item, AdsModel show) {
        if (item != null && show != null) {
            item.setAid(show.aid);
            item.setRequest_id(show.request_id);
            item.setAd_type(show.ad_type);
            item.setAd_source(show.ad_source);
            item.setImp_mon_arr(show.imp_mon_arr);
            item.setClick_mon_arr(show.click_mon_arr);
            item.setCache_image(show.cache_image);
            item.cache_ad = show.cache_ad;
            item.schedule = show.schedule;

            // Keeping the first time lets the one-second window run from the first display rather
            // than from each repeated setupView.
            if (!show.isLocal_is_show()) {
                show.setLocal_show_time(System.currentTimeMillis());
            }
            show.setLocal_is_show(true);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (!"DecorView".equals(getRootView().getClass().getSimpleName()))
            return;
    }
}
