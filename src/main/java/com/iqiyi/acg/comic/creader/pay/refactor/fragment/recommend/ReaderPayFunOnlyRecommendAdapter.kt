/*
 * Shows CReaderPayFunOnlyRecommendBean items with cover and title only, reusing the recommend item
 * layout with its order text hidden when each holder is created. Assigning mData triggers a full
 * refresh, and null data means no rows.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.dataloader.beans.comic.CReaderPayFunOnlyRecommendBean

class ReaderPayFunOnlyRecommendAdapter : RecyclerView.Adapter<ReaderPayFunOnlyRecommendAdapter.FunOnlyViewHolder>() {
    var mData: List<CReaderPayFunOnlyRecommendBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = mData?.size ?: 0

    override fun onBindViewHolder(holder: FunOnlyViewHolder, position: Int) =
        holder.bind(mData?.get(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunOnlyViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.comic_item_recommend_reader, parent, false)
            .let { FunOnlyViewHolder(it) }

    inner class FunOnlyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Done once per holder because the shared layout contains the order view but this
            // adapter never fills it; recycled holders keep it hidden since bind never touches it.
            itemView.findViewById<View>(R.id.tv_order_recommend_reader_item).visibility = View.GONE
        }

        val coverView: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_recommend_reader_item)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_recommend_reader_item)

        fun bind(bean: CReaderPayFunOnlyRecommendBean?) {
            if (bean == null) {
                // A null bean hides the row instead of leaving content from a recycled holder
                // visible.
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val pic = bean.pic
                // A null pic gives an empty URI; otherwise the URL is passed through ImageUtils
                // with the fixed size suffix.
                coverView.setImageURI(if (pic == null) "" else ImageUtils.getSizedImageUrl(pic, "_320_180"))
                titleView.text = bean.title
            }
        }
    }
}
