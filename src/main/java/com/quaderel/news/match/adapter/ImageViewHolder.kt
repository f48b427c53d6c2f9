/*
 * Caches a row's R.id.image view, cast to UnifyImageView, so binding code skips repeated lookups.
 */
package com.quaderel.news.match.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.view.UnifyImageView

internal class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: UnifyImageView = itemView.findViewById<View>(R.id.image) as UnifyImageView
}
