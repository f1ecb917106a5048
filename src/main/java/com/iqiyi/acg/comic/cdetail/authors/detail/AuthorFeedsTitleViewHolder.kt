/*
 * Holds the feed section's title row and binds no data.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AuthorFeedsTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
