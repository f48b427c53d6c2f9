package com.quaderel.news.news.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the news lists: the default add / remove / move animations, with the durations
 * and change animations that each list sets.
 */
public class NewsItemAnimator extends DefaultItemAnimator {
}
