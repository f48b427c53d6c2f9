/*
 * Holds the ten views of a match row as public final fields marked @NonNull, set once by the
 * protected constructor and never reassigned afterwards. A subclass looks the views up and passes
 * them in. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding before storing the views.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

public abstract class MatchItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final TwitterBottomView bottomBar;
    @NonNull
    public final UnifyImageView fsAIcon;
    @NonNull
    public final LocaleTextView fsAName;
    @NonNull
    public final UnifyImageView fsBIcon;
    @NonNull
    public final LocaleTextView fsBName;
    @NonNull
    public final LocaleTextView leagueName;
    @NonNull
    public final LinearLayout matchLayout;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final LocaleTextView startTime;
    @NonNull
    public final ImageView attentionIcon;

    /**
     * The view parameters are positional. MatchItemBinding casts its bindings array into exactly
     * this sequence, so reordering or retyping a parameter means changing those casts too.
     */
    protected MatchItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TwitterBottomView bottomBar
        , UnifyImageView fsAIcon
        , LocaleTextView fsAName
        , UnifyImageView fsBIcon
        , LocaleTextView fsBName
        , LocaleTextView leagueName
        , LinearLayout matchLayout
        , RelativeLayout rootLayout
        , LocaleTextView startTime
        , ImageView attentionIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.fsAIcon = fsAIcon;
        this.fsAName = fsAName;
        this.fsBIcon = fsBIcon;
        this.fsBName = fsBName;
        this.leagueName = leagueName;
        this.matchLayout = matchLayout;
        this.rootLayout = rootLayout;
        this.startTime = startTime;
        this.attentionIcon = attentionIcon;
    }

}
