/*
 * Lists decoration suits, each row showing a cover, serial text, name, child items, date and a
 * status button. setSuitListData replaces the rows, and onBindViewHolder passes each bean and its
 * position to SuitListHolder.bind. bind stores them so the click handlers, set once in init, act
 * on the latest bound row. Taps on the row or its child scroll view report onSuitSelected, and the
 * pay button reports onSuitDressRequested, both through dressSuitInterface.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.view.SuitChildScrollView
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean

class SuitListAdapter: RecyclerView.Adapter<SuitListAdapter.SuitListHolder>() {

    private val mSuitList: ArrayList<DecorateSuitInfoBean> = ArrayList()

    /**
     * Read at click time by every holder. While it is null, clicks report nothing and the pay
     * button keeps its icon.
     */
    var dressSuitInterface: DressSuitListener? = null

    override fun getItemCount(): Int {
        return mSuitList.size
    }

    /**
     * Replaces the rows with the given beans. An empty list leaves the adapter with no rows.
     */
    fun setSuitListData(suitList: List<DecorateSuitInfoBean>) {
        mSuitList.clear()
        if (!CollectionUtils.isEmpty(suitList)) {
            mSuitList.addAll(suitList)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: SuitListHolder, position: Int) {
        holder.bind(mSuitList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuitListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_suit_list, parent, false)
        return SuitListHolder(itemView)
    }

    inner class SuitListHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val coverView: CommonCoverDraweeView = itemView.findViewById(R.id.img_suit_cover)
        private val fansNumView: ConcertOneRegularTextView = itemView.findViewById(R.id.tv_suit_fans_num)
        private val titleView: TextView = itemView.findViewById(R.id.tv_suit_title)
        private val childScrollView: SuitChildScrollView = itemView.findViewById(R.id.scroll_suit_child)
        private val dateView: ConcertOneRegularTextView = itemView.findViewById(R.id.tv_suit_date)
        private val payButton: ImageView = itemView.findViewById(R.id.img_pay_now)

        /**
         * Set by bind and read by the click handlers. It is null only before the first bind, and
         * in that case no callback fires.
         */
        private var suitInfo: DecorateSuitInfoBean? = null
        private var position: Int = 0

        init {
            itemView.setOnClickListener {
                dressSuitInterface?.let { listener ->
                    suitInfo?.let {
                        listener.onSuitSelected(it)
                    }
                }
            }

            childScrollView.suitChildClickListener = object : SuitChildScrollView.SuitChildClickListener {
                override fun onSuitChildClick() {
                    dressSuitInterface?.let { listener ->
                        suitInfo?.let {
                            listener.onSuitSelected(it)
                        }
                    }
                }
            }

            // With a listener present, the icon switches to the downloading image right after the
            // request, even if no bean is bound yet. The position passed is the one stored at the
            // last bind.
            payButton.setOnClickListener {
                dressSuitInterface?.let { listener ->
                    suitInfo?.let {
                        listener.onSuitDressRequested(it, position)
                    }
                    payButton.setImageResource(R.drawable.ic_suit_downloading)
                }
            }
        }

        fun bind(mineSuitInfo: DecorateSuitInfoBean, position: Int) {
            this.suitInfo = mineSuitInfo
            this.position = position

            coverView.setImageURI(mineSuitInfo.image)
            fansNumView.text = mineSuitInfo.sn
            titleView.text = mineSuitInfo.name
            childScrollView.setDecorateSuitInfo(mineSuitInfo)
            dateView.text = mineSuitInfo.date

            // Only status 2 and 3 set the button image, to the decorate-now and decorated icons
            // respectively. For example, status 3 shows ic_decorated.
            when(mineSuitInfo.status) {
                2 -> {
                    payButton.setImageResource(R.drawable.ic_decorate_now)
                }
                3 -> {
                    payButton.setImageResource(R.drawable.ic_decorated)
                }
            }
        }

    }

    interface DressSuitListener {
        fun onSuitDressRequested(bean: DecorateSuitInfoBean, position: Int)
        fun onSuitSelected(bean: DecorateSuitInfoBean)
    }
}
