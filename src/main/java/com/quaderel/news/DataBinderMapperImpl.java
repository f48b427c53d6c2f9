/*
 * Serves as the app-level data binding mapper, but it holds no layouts of its own. Its binder
 * lookups return null, so the framework falls through to the two mappers returned by
 * collectDependencies(). getLayoutId resolves a view tag to a layout id and returns 0 when the tag
 * is null or unknown.
 */
package com.quaderel.news;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.quaderel.news.news.NewsDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * sKeys and sLayoutIds are both empty, so this mapper binds no layout itself. Bindings come only
 * from the mappers listed by collectDependencies().
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an absent key, so with the empty table this test is
        // false and the method returns null, leaving the layout to the dependency mappers.
        if (sKeys.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // The null and length checks guard the view[0] access, so a null or empty array goes
        // straight to the null result.
        if (view != null && view.length != 0 && sKeys.get(layoutId) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means no layout for this tag, the same value returned below when the tag is missing
        // from sLayoutIds.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = BrLookup.sLayoutIds.get(tag);
        return layoutId != null ? layoutId : 0;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 2 matches the two mappers added: the base-adapters mapper first, then
        // the news module mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new NewsDataBinderMapper());
        return result;
    }

    /**
     * This mapper keeps no BR names, so every id maps to null.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    private static final SparseIntArray sKeys = new SparseIntArray(0);

    private static class BrLookup {
        static final HashMap<String, Integer> sLayoutIds = new HashMap<String, Integer>(0);
    }
}
