/*
 * Binds one team-member row per item in a quick-adapter list using the item_team_info_player
 * layout. Each row shows the member's rank, head image, name, birth date and the first value of
 * statistic_v1; convert casts each item and hands it to convertMember, which does the binding.
 */
package com.quaderel.news.stats.adapter;

import com.quaderel.news.R;
import com.quaderel.news.model.TeamMemberInfoEntity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.draggridview.BaseQuickAdapter;
import com.quaderel.news.view.draggridview.BaseViewHolder;

import java.util.List;

public class TeamMemberAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a TeamMemberInfoEntity, or this cast throws
        // ClassCastException.
        TeamMemberInfoEntity entity = (TeamMemberInfoEntity) item;
        this.convertMember(helper, entity);
    }

    public TeamMemberAdapter(List data) {
        super(R.layout.item_team_info_player, data);
    }

    protected void convertMember(BaseViewHolder helper, TeamMemberInfoEntity item) {
        helper.setText(R.id.tv_rank, item.rank);
        UnifyImageView playerHead = helper.getView(R.id.iv_header);
        playerHead.setImageURI(item.person_logo);
        helper.setText(R.id.tv_name, item.person_name);
        helper.setText(R.id.tv_birthday, item.birth_date);
        // Only the first statistic is shown, and an empty list leaves the value blank instead of
        // reading index 0.
        helper.setText(R.id.tv_item_value, CommonUtils.isListEmpty(item.statistic_v1) ? "" : item.statistic_v1.get(0));
    }

}
