/*
 * Checks that DataBindingUtil maps each of sixteen layout ids to the exact binding class expected
 * for it. Each layout is inflated under one shared parent in a Robolectric activity's context, its
 * binding's class is compared, and the binding is checked to be the one attached to its own root
 * view.
 */
package com.quaderel.news.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.binding.ArticleDetailBinding;
import com.quaderel.news.news.binding.HeaderTextItemBindingImpl;
import com.quaderel.news.news.binding.ImageTextItemBindingImpl;
import com.quaderel.news.news.binding.LineupsDetailBinding;
import com.quaderel.news.news.binding.MatchItemBinding;
import com.quaderel.news.news.binding.NewsDetailItemBindingImpl;
import com.quaderel.news.news.binding.NewsItemShareBindingImpl;
import com.quaderel.news.news.binding.OnePageMediaDetailBinding;
import com.quaderel.news.news.binding.ProgressDetailBinding;
import com.quaderel.news.news.binding.StatisticsItemBinding;
import com.quaderel.news.news.binding.TwitterChatDetailBinding;
import com.quaderel.news.news.binding.TwitterCommentDetailBinding;
import com.quaderel.news.news.binding.TwitterDetailItemBindingImpl;
import com.quaderel.news.news.binding.TwitterItemBindingImpl;
import com.quaderel.news.news.binding.TwitterRankDetailBinding;
import com.quaderel.news.news.binding.VideoNewsItemBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout that NewsDataBinderMapper names inflates through DataBindingUtil into its binding,
 * the mapper found from the library's root mapper.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDataBindingTest {

    @Test
    public void everyMappedLayoutBindsToItsBinding() {
        // A set-up AppCompatActivity provides an AppCompat-themed context, so layouts that refer
        // to theme attributes can resolve them while inflating.
        Context context = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent supplies only layout params: every inflate passes attachToRoot false, so it
        // stays empty and is reused for each case.
        FrameLayout parent = new FrameLayout(context);
        // Each row pairs a layout id with its expected binding class; some rows name an Impl class
        // because the check below compares the concrete class returned by getClass.
        Object[][] cases = {
                {R.layout.activity_one_page_author, ArticleDetailBinding.class},
                {R.layout.item_detail_twitter, OnePageMediaDetailBinding.class},
                {R.layout.item_load_more, ProgressDetailBinding.class},
                {R.layout.item_news_lineup, LineupsDetailBinding.class},
                {R.layout.item_news_one_page, NewsItemShareBindingImpl.class},
                {R.layout.item_news_one_page_comment, NewsDetailItemBindingImpl.class},
                {R.layout.item_one_page_article, ImageTextItemBindingImpl.class},
                {R.layout.item_one_page_sub_twitter, HeaderTextItemBindingImpl.class},
                {R.layout.item_one_page_sub_video_twitter, VideoNewsItemBindingImpl.class},
                {R.layout.item_twitter_comment, TwitterItemBindingImpl.class},
                {R.layout.item_twitter_matchevent, TwitterDetailItemBindingImpl.class},
                {R.layout.item_twitter_statistics, StatisticsItemBinding.class},
                {R.layout.news_match, MatchItemBinding.class},
                {R.layout.twitter_chat, TwitterChatDetailBinding.class},
                {R.layout.twitter_rank, TwitterRankDetailBinding.class},
                {R.layout.view_twitter_comment, TwitterCommentDetailBinding.class},
        };
        for (Object[] c : cases) {
            // The cast unboxes the Integer id to the int that inflate takes.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) c[0], parent, false);
            // Exact class equality, so a subclass or a sibling binding of the same layout fails.
            assertEquals(c[1], binding.getClass());
            // getBinding on the root must return this same binding, which shows that the binding
            // was attached to its root view during inflation.
            assertEquals(binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
    }
}
