/*
 * Carries either a single TabsDbModel with its index or a whole list of them. Each constructor
 * leaves the other fields null or zero.
 */
package com.alnodor.news.core.event;

import com.quaderel.news.model.db.TabsDbModel;

import java.util.List;

public class TabsHolder {
    public List<TabsDbModel> tabs;
    public TabsDbModel tab;
    public int index;

    public TabsHolder(TabsDbModel tab, int index) {
        this.tab = tab;
        this.index = index;
    }

    public TabsHolder(List<TabsDbModel> tabs) {
        this.tabs = tabs;
    }

    public TabsHolder() {
    }
}
