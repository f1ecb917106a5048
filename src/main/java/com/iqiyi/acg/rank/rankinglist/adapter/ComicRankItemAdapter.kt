/*
 * Adapts a comic ranking list: view type 1 inflates a content row bound from a RecItem, and any
 * other type inflates a header row bound from a HeaderRankBean. The rank type given through
 * setRankType is passed into each content bind. It picks the badge icon, the number format and
 * whether an extra heat label appears. Content rows read cover, flag, title, author and episode
 * progress from the item's Extension, and their number styling from the item's rank.
 */
package com.iqiyi.acg.rank.rankinglist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.rank.R
import com.iqiyi.acg.rank.bean.HeaderRankBean
import com.iqiyi.acg.rank.bean.RecItem
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import java.text.DecimalFormat

internal class ComicRankItemAdapter(): RankItemAdapter() {

    /**
     * Stays -1 until set; -1 hides the extra label and uses the hot icon with plain count
     * formatting.
     */
    private var rankType: Int = -1

    fun setRankType(rankType: Int) {
        this.rankType = rankType
    }

    /**
     * Only viewType 1 gets a content row; every other value falls back to the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRankViewHolder {
        return if (viewType == 1) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rank_item_content, parent, false)
            ContentViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rank_item_header, parent, false)
            HeaderViewHolder(v)
        }
    }

    /**
     * The casts assume the item at a position matches the holder type from onCreateViewHolder; a
     * mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: BaseRankViewHolder, position: Int) {
        when(holder) {
            is HeaderViewHolder -> holder.bind(getItem(position).let {it as HeaderRankBean} )
            is ContentViewHolder -> holder.bind(getItem(position).let {it as RecItem}, rankType)
        }
    }

    class ContentViewHolder(itemView: View) : BaseRankViewHolder(itemView) {

        private val contentLayout: ViewGroup = itemView.findViewById(R.id.layout_content_rank)
        private val coverView: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_rank)
        private val flagView: SimpleDraweeView = itemView.findViewById(R.id.iv_flag_rank)
        private val numberText: TextView = itemView.findViewById(R.id.tv_number_rank)
        private val numberImage: ImageView = itemView.findViewById(R.id.iv_number_rank)
        private val extendLayout: LinearLayout = itemView.findViewById(R.id.layout_extend_rank)
        private val extendImage: ImageView = itemView.findViewById(R.id.iv_extend_rank)
        private val extendText: TextView = itemView.findViewById(R.id.tv_extend_rank)
        private val titleText: TextView = itemView.findViewById(R.id.tv_title_rank)
        private val authorText: TextView = itemView.findViewById(R.id.tv_author_rank)
        private val briefText: TextView = itemView.findViewById(R.id.tv_brief_rank)
        private val hotNumberText: ConcertOneRegularTextView = itemView.findViewById(R.id.tv_rank_number)
        private val hotImage: ImageView = itemView.findViewById(R.id.img_rank_hot)
        private val hotLayout: LinearLayout = itemView.findViewById(R.id.ll_rank_hot_num)

        /**
         * Each visibility is set both ways because holders are reused. The cover uses one sized
         * request with the "_330_440" suffix and has no fallback URL.
         */
        fun bind(recItem: RecItem, rankType: Int) {
            coverView.setImageURI(ImageUtils.getSizedImageUrl(recItem.extension?.cover, "_330_440"))
            // A missing extension, or an icon that is null or empty, hides the flag view.
            if (recItem.extension?.icon.isNullOrEmpty()) {
                flagView.visibility = View.GONE
            } else {
                flagView.visibility = View.VISIBLE
                flagView.setImageURI(recItem.extension?.icon)
            }
            bindRankNumber(recItem.rank)

            // Only rankType 1 shows the extra label, with the raw hot value unformatted, so 12345
            // stays "12345"; 0, -1 and every other type hide it.
            when(rankType) {
                0 -> extendLayout.visibility = View.GONE
                1 -> {
                    extendLayout.visibility = View.VISIBLE
                    extendImage.setImageResource(R.drawable.con_ic_hot_white)
                    extendText.text = recItem.hot.toString()
                }
                else -> extendLayout.visibility = View.GONE
            }

            titleText.text = recItem.extension?.title
            authorText.text = recItem.extension?.author
            briefText.text = buildStatusText(recItem)

            // A zero hot value hides the badge. Otherwise the icon follows rankType: 0 gives the
            // month ticket icon, 3 the ticket icon, 2 the sales icon, and anything else the hot
            // icon. Only type 3 uses the two-decimal count format.
            val hot = recItem.hot
            hotLayout.visibility = if (hot == 0L) View.GONE else View.VISIBLE
            if (hot != 0L) {
                val drawableId = when(rankType) {
                    0 -> R.drawable.rank_month_ticket
                    3 -> R.drawable.rank_ic_ticket
                    2 -> R.drawable.rank_ic_sales
                    else -> R.drawable.rank_ic_hot
                }
                hotImage.setImageResource(drawableId)
                if (rankType == 3) {
                    hotNumberText.text = CountFormatUtils.formatCountTwoDecimals(hot)
                } else {
                    hotNumberText.text = CountFormatUtils.formatCount(hot)
                }
            }

        }

        /**
         * Ranks 1 to 3 get a medal image and a tinted background. Others print through
         * DecimalFormat("00"), so 5 shows "05" and 100 shows "100".
         */
        private fun bindRankNumber(rank: Int) {
            when (rank) {
                1 -> {
                    contentLayout.setBackgroundResource(R.drawable.rank_shape_bg_26a16eff_00ffffff_1001_8)
                    numberText.visibility = View.GONE
                    numberImage.visibility = View.VISIBLE
                    numberImage.setImageResource(R.drawable.rank_ic_number1)
                }
                2 -> {
                    contentLayout.setBackgroundResource(R.drawable.rank_shape_bg_26a16eff_00ffffff_1001_8)
                    numberText.visibility = View.GONE
                    numberImage.visibility = View.VISIBLE
                    numberImage.setImageResource(R.drawable.rank_ic_number2)
                }
                3 -> {
                    contentLayout.setBackgroundResource(R.drawable.rank_shape_bg_26a16eff_00ffffff_1001_8)
                    numberText.visibility = View.GONE
                    numberImage.visibility = View.VISIBLE
                    numberImage.setImageResource(R.drawable.rank_ic_number3)
                }
                else -> {
                    // Resource 0 clears the tinted background left by a recycled top-three row.
                    contentLayout.setBackgroundResource(0)
                    numberImage.visibility = View.GONE
                    numberText.visibility = View.VISIBLE
                    val format = DecimalFormat("00")
                    numberText.text = format.format(rank)
                }
            }
            // The three-digit rank 100 gets 1.5dp of left padding instead of 4dp.
            if (rank == 100) {
                numberText.setPadding(DensityUtils.dpToPxFloat(1.5f).toInt(), 0, 0, 0)
            } else {
                numberText.setPadding(DensityUtils.dpToPx(4), 0, 0, 0)
            }
        }

        /**
         * An id ending in "00" gives "全1话". Otherwise serializeStatus 1 gives "全" plus
         * lastUpdateEpisodeOrder, e.g. 36 becomes "全36话". Any other status gives "更新至" plus the
         * same field, e.g. "更新至36话".
         */
        private fun buildStatusText(item: RecItem): String {
            val builder = StringBuilder()
            val id = item.id
            if (id?.endsWith("00") == true) {
                builder.append("全1")
            } else {
                val extension = item.extension
                if (extension?.serializeStatus == 1) {
                    builder.append("全")
                    builder.append(item.extension?.lastUpdateEpisodeOrder)
                } else {
                    builder.append("更新至")
                    builder.append(item.extension?.lastUpdateEpisodeOrder)
                }

            }
            builder.append("话")
            return builder.toString()
        }
    }
}
