/*
 * Shows a list of image URLs as clickable covers in a RecyclerView. setImageData fills the
 * adapter's URL list, and onBindViewHolder hands each URL to its holder. Every cover tap goes to
 * the single listener held in onPreviewImageItemClick.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R

class SuitDetailPreviewAdapter: RecyclerView.Adapter<SuitDetailPreviewAdapter.SuitDetailPreviewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder. setImageData empties it before copying,
     * so old and new URLs are never mixed.
     */
    var mSuitImageList: ArrayList<String> = arrayListOf()

    var onPreviewImageItemClick: OnPreviewImageItemClickListener? = null

    override fun getItemCount(): Int {
        return mSuitImageList.size
    }

    /**
     * Replaces the contents with a copy of the given URLs. Copying happens only when
     * CollectionUtils.isEmpty reports the argument as not empty; otherwise the list is left empty.
     */
    fun setImageData(suitImageList: ArrayList<String>?) {
        mSuitImageList.clear()
        if (!CollectionUtils.isEmpty(suitImageList)) {
            mSuitImageList.addAll(suitImageList!!)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: SuitDetailPreviewHolder, position: Int) {
        holder.bindCover(mSuitImageList[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SuitDetailPreviewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_preview_suit, parent, false)
        return SuitDetailPreviewHolder(itemView)
    }


    inner class SuitDetailPreviewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val coverView: SimpleDraweeView = itemView.findViewById(R.id.img_suit_preview)

        init {
            // The holder is inner, so the listener is read from the adapter at tap time. A
            // listener set after holders exist still takes effect, and a null listener makes taps
            // do nothing. No position or URL is passed to the listener.
            coverView.setOnClickListener {
                onPreviewImageItemClick?.onPreviewClick()
            }
        }

        fun bindCover(coverUrl: String) {
            coverView.setImageURI(coverUrl)
        }

    }

    interface OnPreviewImageItemClickListener {
        fun onPreviewClick()
    }

}
