/*
 * Wraps a ComicGridView as a RecyclerView item, sets its fixed title once at creation and forwards
 * data and author settings; the item view must be a ComicGridView or construction throws.
 */
package com.iqiyi.acg.comic.cdetail.authors.detail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.dataloader.beans.ComicItemBean

class ComicGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val gridView: ComicGridView = itemView as ComicGridView

    init {
        gridView.setTitle("相关作品")
    }

    fun bindData(list: List<ComicItemBean>) {
        gridView.setData(list)
    }

    fun bindAuthorId(authorId: Long?, author: String?, showMore: Boolean) {
        gridView.setAuthorId(authorId, author, showMore)
    }
}
