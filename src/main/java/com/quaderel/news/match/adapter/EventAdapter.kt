/*
 * Binds match-event items in a BaseQuickAdapter by loading each event's logo into the row's image
 * view.
 */
package com.quaderel.news.match.adapter

import android.view.View
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.EventModel
import com.quaderel.news.view.UnifyImageView
import com.quaderel.news.view.draggridview.BaseQuickAdapter
import com.quaderel.news.view.draggridview.BaseViewHolder

/**
 * 事件适配器.
 */
class EventAdapter(data: List<*>?) :
    BaseQuickAdapter(R.layout.item_match_player_event_item, data) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // The nullable cast accepts null, but a non-null item that is not an EventModel throws.
        val model: EventModel? = item as EventModel?
        bindEvent(helper, model)
    }

    /**
     * Does nothing without a holder or convertView, and a null model passes a null URI to the
     * image view.
     */
    protected fun bindEvent(holder: BaseViewHolder?, eventModel: EventModel?) {
        holder?.convertView?.let {
            val imageView: UnifyImageView? = it.findViewById(R.id.mImageView)
            imageView?.setImageURI(eventModel?.logo)
        }
    }
}
