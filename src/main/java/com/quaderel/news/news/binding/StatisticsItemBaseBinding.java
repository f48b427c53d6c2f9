/*
 * Holds the twenty views of a statistics row as public final fields marked @NonNull, set once by
 * the protected constructor and never reassigned. A subclass looks the views up and passes them
 * in. The root view is not among these fields, so StatisticsItemBinding keeps it on its own.
 * Similar names differ in type: time and point are TextView, while time1 and point1 are
 * LocaleTextView.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.news.view.TwitterStatisticsView;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

public abstract class StatisticsItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final UnifyImageView awayIcon;
    @NonNull
    public final TextView awayTeam;
    @NonNull
    public final TwitterBottomView bottomBar;
    @NonNull
    public final TextView content;
    @NonNull
    public final UnifyImageView fsAIcon;
    @NonNull
    public final LocaleTextView fsAName;
    @NonNull
    public final UnifyImageView fsBIcon;
    @NonNull
    public final LocaleTextView fsBName;
    @NonNull
    public final UnifyImageView homeIcon;
    @NonNull
    public final TextView homeTeam;
    @NonNull
    public final UnifyImageView icon;
    @NonNull
    public final LocaleTextView leagueName;
    @NonNull
    public final LinearLayout matchLayout;
    @NonNull
    public final LinearLayout mediaLayout;
    @NonNull
    public final TextView point;
    @NonNull
    public final LocaleTextView point1;
    @NonNull
    public final LinearLayout pointLayout;
    /**
     * This is the only field of type TwitterStatisticsView. StatisticsItemBinding fills it from
     * slot 19.
     */
    @NonNull
    public final TwitterStatisticsView statistics;
    @NonNull
    public final TextView time;
    @NonNull
    public final LocaleTextView time1;

    /**
     * The twenty view parameters are positional and follow alphabetical field order, not slot
     * order. StatisticsItemBinding's casts line up with them one by one, so a changed type or
     * position here needs the same change there.
     */
    protected StatisticsItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , UnifyImageView awayIcon
        , TextView awayTeam
        , TwitterBottomView bottomBar
        , TextView content
        , UnifyImageView fsAIcon
        , LocaleTextView fsAName
        , UnifyImageView fsBIcon
        , LocaleTextView fsBName
        , UnifyImageView homeIcon
        , TextView homeTeam
        , UnifyImageView icon
        , LocaleTextView leagueName
        , LinearLayout matchLayout
        , LinearLayout mediaLayout
        , TextView point
        , LocaleTextView point1
        , LinearLayout pointLayout
        , TwitterStatisticsView statistics
        , TextView time
        , LocaleTextView time1
    ) {
        // Java requires the super call first. StatisticsItemBinding passes 0 as the local field
        // count.
        super(_bindingComponent, _root, _localFieldCount);
        this.awayIcon = awayIcon;
        this.awayTeam = awayTeam;
        this.bottomBar = bottomBar;
        this.content = content;
        this.fsAIcon = fsAIcon;
        this.fsAName = fsAName;
        this.fsBIcon = fsBIcon;
        this.fsBName = fsBName;
        this.homeIcon = homeIcon;
        this.homeTeam = homeTeam;
        this.icon = icon;
        this.leagueName = leagueName;
        this.matchLayout = matchLayout;
        this.mediaLayout = mediaLayout;
        this.point = point;
        this.point1 = point1;
        this.pointLayout = pointLayout;
        this.statistics = statistics;
        this.time = time;
        this.time1 = time1;
    }

}
