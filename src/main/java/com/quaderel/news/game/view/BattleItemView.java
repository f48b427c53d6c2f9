package com.quaderel.news.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.view.UnifyImageView;

/**
 * One cell of the lineup editor's lists: a player's head or a team's badge with a checked mark,
 * and the name below. iconLayout is what flies into the lineup.
 */
public class BattleItemView extends LinearLayout {
    public View iconLayout;
    public UnifyImageView player;
    public UnifyImageView team;
    public ImageView mark;
    public TextView name;

    public BattleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_battle_item, this, true);
        iconLayout = findViewById(R.id.battle_item_icon_layout);
        player = findViewById(R.id.battle_item_player);
        team = findViewById(R.id.battle_item_team);
        mark = findViewById(R.id.battle_item_mark);
        name = findViewById(R.id.battle_item_name);
    }
}
