/*
 * Pairs an OnePageModel with an int position and a visible flag. The visible flag stays true
 * unless the three-argument constructor passes false.
 */
package com.alnodor.news.core.event;

import com.alnodor.news.core.model.OnePageModel;

public class OnePageHolder {
    public OnePageModel page;
    public boolean visible = true;
    public int position;

    public OnePageHolder(OnePageModel page, int position) {
        this.page = page;
        this.position = position;
    }

    public OnePageHolder(OnePageModel page, boolean visible, int position) {
        this.page = page;
        this.visible = visible;
        this.position = position;
    }
}
