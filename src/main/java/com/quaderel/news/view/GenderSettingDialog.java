/*
 * Builds a plain ListView of the given names in onCreate. A tap dismisses the dialog and then
 * calls onConfirm with the tapped position, which is the index into the names array. Subclasses
 * supply onConfirm.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaderel.news.view.wheel.BaseDialog;

/**
 * Picks a gender from the given names; onConfirm gets the picked index.
 */
public abstract class GenderSettingDialog extends BaseDialog {
    private final String[] mGenders;

    public GenderSettingDialog(Context context, String[] genders) {
        super(context);
        mGenders = genders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mGenders));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before onConfirm runs.
                dismiss();
                onConfirm(position);
            }
        });
        setContentView(list);
        resetWidth();
    }

    /**
     * type is the tapped index: 0 for the first name.
     */
    public abstract void onConfirm(int type);
}
