/*
 * onCreate lists each region's phrase in the given order. A tap dismisses the dialog, looks up the
 * region at the same position, parses its string id and passes the phrase and the number to
 * onConfirm. The regions list is read in onCreate, so it must not be null by then.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.view.wheel.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user's region from the list; onConfirm gets its name and id.
 */
public abstract class LocationSettingDialog extends BaseDialog {
    private final List<UserEntity.RegionEntity> mRegions;

    public LocationSettingDialog(Context context, List<UserEntity.RegionEntity> regions) {
        super(context);
        mRegions = regions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (UserEntity.RegionEntity region : mRegions) {
            // names is built in the same order as mRegions, which the lookup by position in the
            // click handler relies on.
            names.add(region.phrase);
        }
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                UserEntity.RegionEntity region = mRegions.get(position);
                // An id that does not parse as an integer, null included, leaves regionId at 0:
                // "12" gives 12 and "abc" gives 0, with its stack trace printed.
                int regionId = 0;
                try {
                    regionId = Integer.parseInt(region.id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                onConfirm(region.phrase, regionId);
            }
        });
        setContentView(list);
        resetWidth();
    }

    /**
     * regionId is 0 when the region's id could not be parsed.
     */
    public abstract void onConfirm(String location, int regionId);
}
