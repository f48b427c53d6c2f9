/*
 * Resolves data-binding objects for the sixteen layouts of this module. A layout resource id is
 * first mapped to a small internal number. The root view's tag is then checked against the
 * expected "layout/<name>_0" string, and the matching binding class is constructed over that view.
 * getLayoutId performs the reverse lookup from tag to resource id through a separate map, and
 * collectDependencies names the base-adapters mapper. Both tables are filled in static
 * initializers and only read afterward, so the two maps and the switch must be edited together
 * when a layout is added or removed.
 */
package com.quaderel.news.news;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.binding.ArticleDetailBinding;
import com.quaderel.news.news.binding.LineupsDetailBinding;
import com.quaderel.news.news.binding.MatchItemBinding;
import com.quaderel.news.news.binding.NewsDetailItemBindingImpl;
import com.quaderel.news.news.binding.NewsItemShareBindingImpl;
import com.quaderel.news.news.binding.OnePageMediaDetailBinding;
import com.quaderel.news.news.binding.ProgressDetailBinding;
import com.quaderel.news.news.binding.HeaderTextItemBindingImpl;
import com.quaderel.news.news.binding.ImageTextItemBindingImpl;
import com.quaderel.news.news.binding.StatisticsItemBinding;
import com.quaderel.news.news.binding.TwitterChatDetailBinding;
import com.quaderel.news.news.binding.TwitterCommentDetailBinding;
import com.quaderel.news.news.binding.TwitterItemBindingImpl;
import com.quaderel.news.news.binding.TwitterDetailItemBindingImpl;
import com.quaderel.news.news.binding.TwitterRankDetailBinding;
import com.quaderel.news.news.binding.VideoNewsItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsDataBinderMapper extends DataBinderMapper {
  /**
   * Internal numbering starts at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder treats as a layout it does not own.
   */
  private final static int LAYOUT_ACTIVITYONEPAGEAUTHOR = 1;

  private final static int LAYOUT_ITEMDETAILTWITTER = 2;

  private final static int LAYOUT_ITEMLOADMORE = 3;

  private final static int LAYOUT_ITEMNEWSLINEUP = 4;

  private final static int LAYOUT_ITEMNEWSONEPAGE = 5;

  private final static int LAYOUT_ITEMNEWSONEPAGECOMMENT = 6;

  private final static int LAYOUT_ITEMONEPAGEARTICLE = 7;

  private final static int LAYOUT_ITEMONEPAGESUBTWITTER = 8;

  private final static int LAYOUT_ITEMONEPAGESUBVIDEOTWITTER = 9;

  private final static int LAYOUT_ITEMTWITTERCOMMENT = 10;

  private final static int LAYOUT_ITEMTWITTERMATCHEVENT = 11;

  private final static int LAYOUT_ITEMTWITTERSTATISTICS = 12;

  private final static int LAYOUT_NEWSMATCH = 13;

  private final static int LAYOUT_TWITTERCHAT = 14;

  private final static int LAYOUT_TWITTERRANK = 15;

  private final static int LAYOUT_VIEWTWITTERCOMMENT = 16;

  /**
   * Maps a layout resource id to its internal number and is sized for the sixteen entries put
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // Each layout here has one entry; a layout absent from this table is never bound by this
    // mapper.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_one_page_author, LAYOUT_ACTIVITYONEPAGEAUTHOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_detail_twitter, LAYOUT_ITEMDETAILTWITTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_load_more, LAYOUT_ITEMLOADMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_news_lineup, LAYOUT_ITEMNEWSLINEUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_news_one_page, LAYOUT_ITEMNEWSONEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_news_one_page_comment, LAYOUT_ITEMNEWSONEPAGECOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_page_article, LAYOUT_ITEMONEPAGEARTICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_page_sub_twitter, LAYOUT_ITEMONEPAGESUBTWITTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_one_page_sub_video_twitter, LAYOUT_ITEMONEPAGESUBVIDEOTWITTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_twitter_comment, LAYOUT_ITEMTWITTERCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_twitter_matchevent, LAYOUT_ITEMTWITTERMATCHEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_twitter_statistics, LAYOUT_ITEMTWITTERSTATISTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.news_match, LAYOUT_NEWSMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.twitter_chat, LAYOUT_TWITTERCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.twitter_rank, LAYOUT_TWITTERRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_twitter_comment, LAYOUT_VIEWTWITTERCOMMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.item_load_more maps to 3, while any id not put in the table maps to 0 and
    // falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Any positive value is one of the sixteen constants above, and the switch below has a case
    // for each of them.
    if(localizedLayoutId > 0) {
      // The root view's tag identifies which layout variant was inflated; a view without one
      // cannot be matched, so the lookup stops with an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its layout's "_0" tag and builds the binding class named there,
      // whose name need not match the layout (e.g. item_load_more gives ProgressDetailBinding);
      // any other tag throws IllegalArgumentException quoting the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYONEPAGEAUTHOR: {
          // String.equals returns false for a tag of any other type, so a tag that is not a String
          // also ends in the throw below.
          if ("layout/activity_one_page_author_0".equals(tag)) {
            return new ArticleDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_one_page_author is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDETAILTWITTER: {
          if ("layout/item_detail_twitter_0".equals(tag)) {
            return new OnePageMediaDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_detail_twitter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLOADMORE: {
          if ("layout/item_load_more_0".equals(tag)) {
            return new ProgressDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_load_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEWSLINEUP: {
          if ("layout/item_news_lineup_0".equals(tag)) {
            return new LineupsDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_news_lineup is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEWSONEPAGE: {
          if ("layout/item_news_one_page_0".equals(tag)) {
            return new NewsItemShareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_news_one_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNEWSONEPAGECOMMENT: {
          if ("layout/item_news_one_page_comment_0".equals(tag)) {
            return new NewsDetailItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_news_one_page_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONEPAGEARTICLE: {
          if ("layout/item_one_page_article_0".equals(tag)) {
            return new ImageTextItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_one_page_article is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONEPAGESUBTWITTER: {
          if ("layout/item_one_page_sub_twitter_0".equals(tag)) {
            return new HeaderTextItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_one_page_sub_twitter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMONEPAGESUBVIDEOTWITTER: {
          if ("layout/item_one_page_sub_video_twitter_0".equals(tag)) {
            return new VideoNewsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_one_page_sub_video_twitter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTWITTERCOMMENT: {
          if ("layout/item_twitter_comment_0".equals(tag)) {
            return new TwitterItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_twitter_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTWITTERMATCHEVENT: {
          if ("layout/item_twitter_matchevent_0".equals(tag)) {
            return new TwitterDetailItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_twitter_matchevent is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTWITTERSTATISTICS: {
          if ("layout/item_twitter_statistics_0".equals(tag)) {
            return new StatisticsItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_twitter_statistics is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWSMATCH: {
          if ("layout/news_match_0".equals(tag)) {
            return new MatchItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for news_match is invalid. Received: " + tag);
        }
        case  LAYOUT_TWITTERCHAT: {
          if ("layout/twitter_chat_0".equals(tag)) {
            return new TwitterChatDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for twitter_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_TWITTERRANK: {
          if ("layout/twitter_rank_0".equals(tag)) {
            return new TwitterRankDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for twitter_rank is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTWITTERCOMMENT: {
          if ("layout/view_twitter_comment_0".equals(tag)) {
            return new TwitterCommentDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_twitter_comment is invalid. Received: " + tag);
        }
      }
    }
    // Returned for any layout id missing from the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked, and a layout in the table still needs one.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so after the tag check every path ends in return null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup: null and unknown tags both give 0, e.g. "layout/item_load_more_0" gives
    // R.layout.item_load_more and "layout/item_load_more_1" gives 0.
    if (tag == null) {
      return 0;
    }
    // This first use of LayoutTagHolder is what initializes it, so its map is built only when a
    // tag lookup happens.
    Integer tmpVal = LayoutTagHolder.tagToLayoutId.get(tag);
    // HashMap.get returns null for a missing key, so the null check keeps the unboxing from
    // throwing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The layouts here declare no variables, so no BR id has a name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the data binding library's base-adapters mapper as this mapper's only dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder lets class initialization fill the tag map on first use, which the JVM does
   * once and under its own lock.
   */
  private static class LayoutTagHolder {
    /**
     * Keys are the exact "layout/<name>_0" tags tested in getDataBinder, and values are the same
     * resource ids used in INTERNAL_LAYOUT_ID_LOOKUP.
     */
    final static HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(16);

    static {
      tagToLayoutId.put("layout/activity_one_page_author_0", R.layout.activity_one_page_author);
      tagToLayoutId.put("layout/item_detail_twitter_0", R.layout.item_detail_twitter);
      tagToLayoutId.put("layout/item_load_more_0", R.layout.item_load_more);
      tagToLayoutId.put("layout/item_news_lineup_0", R.layout.item_news_lineup);
      tagToLayoutId.put("layout/item_news_one_page_0", R.layout.item_news_one_page);
      tagToLayoutId.put("layout/item_news_one_page_comment_0", R.layout.item_news_one_page_comment);
      tagToLayoutId.put("layout/item_one_page_article_0", R.layout.item_one_page_article);
      tagToLayoutId.put("layout/item_one_page_sub_twitter_0", R.layout.item_one_page_sub_twitter);
      tagToLayoutId.put("layout/item_one_page_sub_video_twitter_0", R.layout.item_one_page_sub_video_twitter);
      tagToLayoutId.put("layout/item_twitter_comment_0", R.layout.item_twitter_comment);
      tagToLayoutId.put("layout/item_twitter_matchevent_0", R.layout.item_twitter_matchevent);
      tagToLayoutId.put("layout/item_twitter_statistics_0", R.layout.item_twitter_statistics);
      tagToLayoutId.put("layout/news_match_0", R.layout.news_match);
      tagToLayoutId.put("layout/twitter_chat_0", R.layout.twitter_chat);
      tagToLayoutId.put("layout/twitter_rank_0", R.layout.twitter_rank);
      tagToLayoutId.put("layout/view_twitter_comment_0", R.layout.view_twitter_comment);
    }
  }
}
