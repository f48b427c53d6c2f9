/*
 * Shows one image repeated itemCount times: each row inflates item_match_img_statistics_item, and
 * binding passes the same imgUrl to the holder's imageView through setImageURI.
 */
package com.quaderel.news.match.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.R

class ImgStatisticsAdapter(
    private val context: Context,
    private val imgUrl: String,
    private val itemCount: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_match_img_statistics_item, viewGroup, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The type check makes binding skip holders of any other class.
        if (viewHolder is ImageViewHolder) {
            viewHolder.imageView.setImageURI(imgUrl)
        }
    }

    /**
     * The count is fixed at construction, so showing a different number of rows needs a new
     * adapter.
     */
    override fun getItemCount(): Int {
        return itemCount
    }
}
