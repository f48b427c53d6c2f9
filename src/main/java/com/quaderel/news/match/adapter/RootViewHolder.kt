/*
 * Holds a row's R.id.rootview child; the !! makes the holder fail to build if the layout lacks it.
 */
package com.quaderel.news.match.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R

class RootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootView: View = itemView.findViewById(R.id.rootview)!!
}
