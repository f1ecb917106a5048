/*
 * Shows suit preview images as a list of image URLs, with each row loading its URL into a drawee
 * view. setImageData replaces the whole list and refreshes everything. A tap on any cover calls
 * the single onCoverClickListener without saying which cover was tapped.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R

class SuitCoverPreviewAdapter : RecyclerView.Adapter<SuitCoverPreviewAdapter.SuitDetailPreviewHolder>() {

    override fun getItemCount(): Int {

        return suitImageList.size
    }

    /**
     * Public and mutable; setImageData copies into this list instead of keeping the caller's list.
     */
    var suitImageList: java.util.ArrayList<String> = arrayListOf()

    fun setImageData(suitImageList: java.util.ArrayList<String>) {
        // Clearing before the empty check means an empty input leaves no items shown.
        this.suitImageList.clear()
        if (CollectionUtils.isEmpty(suitImageList)) {
            notifyDataSetChanged()
            return
        }
        this.suitImageList.addAll(suitImageList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SuitDetailPreviewHolder, position: Int) {
        val suitInfo = suitImageList[position]
        holder.bind(suitInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuitDetailPreviewHolder {
        val commonQuestionHeaderView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_preview_suit_cover, parent, false)
        return SuitDetailPreviewHolder(commonQuestionHeaderView)
    }


    /**
     * Must be assigned before any cover is tapped; otherwise reading the lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCoverClickListener: OnCoverClickListener
    interface OnCoverClickListener {
        fun onClick()
    }


    inner class SuitDetailPreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val coverImage: SimpleDraweeView = itemView.findViewById(R.id.img_suit_preview)

        init {
            // Only the image view listens for taps, so taps on other parts of the row do nothing.
            coverImage.setOnClickListener { view -> onPreviewClick(view) }
        }

        private fun onPreviewClick(view: View) {
            onCoverClickListener.onClick()
        }

        fun bind(coverUrl: String) {
            coverImage.setImageURI(coverUrl)
        }

    }
}
