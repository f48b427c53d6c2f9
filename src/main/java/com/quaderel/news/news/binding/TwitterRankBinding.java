/*
 * Holds final references to thirteen views of a ranking layout. These are home and away team names
 * and icons, a point text and its layout, a league icon, a TwitterRankView, an icon, content, a
 * media container, a bottom bar and a LinearLayout named relative. The constructor forwards the
 * component, root and local field count to ViewDataBinding and copies each argument into the
 * same-named field. Four parameters share the UnifyImageView type, so passing them in the wrong
 * order still compiles but binds the wrong views.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.news.view.TwitterRankView;
import com.quaderel.news.view.UnifyImageView;

public abstract class TwitterRankBinding extends ViewDataBinding {
  @NonNull
  public final UnifyImageView awayIcon;

  @NonNull
  public final TextView awayTeam;

  @NonNull
  public final TwitterBottomView bottomBar;

  @NonNull
  public final TextView content;

  @NonNull
  public final UnifyImageView homeIcon;

  @NonNull
  public final TextView homeTeam;

  @NonNull
  public final UnifyImageView icon;

  @NonNull
  public final UnifyImageView leagueIcon;

  @NonNull
  public final RelativeLayout mediaLayout;

  @NonNull
  public final TextView point;

  @NonNull
  public final LinearLayout pointLayout;

  @NonNull
  public final TwitterRankView rank;

  @NonNull
  public final LinearLayout relative;

  protected TwitterRankBinding(Object dataBindingComponent, View root, int localFieldCount,
      UnifyImageView awayIcon, TextView awayTeam, TwitterBottomView bottomBar, TextView content,
      UnifyImageView homeIcon, TextView homeTeam, UnifyImageView icon, UnifyImageView leagueIcon,
      RelativeLayout mediaLayout, TextView point, LinearLayout pointLayout, TwitterRankView rank,
      LinearLayout relative) {
    super(dataBindingComponent, root, localFieldCount);
    this.awayIcon = awayIcon;
    this.awayTeam = awayTeam;
    this.bottomBar = bottomBar;
    this.content = content;
    this.homeIcon = homeIcon;
    this.homeTeam = homeTeam;
    this.icon = icon;
    this.leagueIcon = leagueIcon;
    this.mediaLayout = mediaLayout;
    this.point = point;
    this.pointLayout = pointLayout;
    this.rank = rank;
    this.relative = relative;
  }
}
