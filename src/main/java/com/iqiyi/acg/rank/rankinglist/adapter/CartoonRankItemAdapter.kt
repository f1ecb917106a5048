/*
 * Adapts an animation ranking list: view type 1 inflates a content row filled from an AnimeData,
 * and every other view type inflates a header row filled from a HeaderRankBean. The rank type is
 * set from outside through setRankType. It is passed into each content bind and decides the icon
 * and format of the weekly play figure. Content rows show a cover with a fallback URL, an optional
 * corner flag, a medal or zero-padded rank number, and an episode status line.
 */
package com.iqiyi.acg.rank.rankinglist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.rank.R
import com.iqiyi.acg.rank.bean.AnimeData
import com.iqiyi.acg.rank.bean.HeaderRankBean
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import java.text.DecimalFormat

internal class CartoonRankItemAdapter : RankItemAdapter() {

    /**
     * Stays -1 until setRankType is called; -1, like any value other than 2, picks the hot icon
     * and count formatting in ContentViewHolder.bind.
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
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rank_item_content, parent, false)
            ContentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rank_item_header, parent, false)
            HeaderViewHolder(view)
        }
    }

    /**
     * The casts assume the item at a position matches the holder type chosen in
     * onCreateViewHolder; a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: BaseRankViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(getItem(position) as HeaderRankBean)
            is CartoonRankItemAdapter.ContentViewHolder -> holder.bind(getItem(position).let {
                it as AnimeData
            }, rankType)
        }
    }

    class ContentViewHolder(itemView: View) : BaseRankViewHolder(itemView) {

        private val contentLayout: ViewGroup = itemView.findViewById(R.id.layout_content_rank)
        private val coverView: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_rank)
        private val flagView: SimpleDraweeView = itemView.findViewById(R.id.iv_flag_rank)
        private val numberText: TextView = itemView.findViewById(R.id.tv_number_rank)
        private val numberImage: ImageView = itemView.findViewById(R.id.iv_number_rank)
        private val titleText: TextView = itemView.findViewById(R.id.tv_title_rank)
        private val authorText: TextView = itemView.findViewById(R.id.tv_author_rank)
        private val briefText: TextView = itemView.findViewById(R.id.tv_brief_rank)
        private val hotNumberText: ConcertOneRegularTextView = itemView.findViewById(R.id.tv_rank_number)
        private val hotImage: ImageView = itemView.findViewById(R.id.img_rank_hot)
        private val hotLayout: LinearLayout = itemView.findViewById(R.id.ll_rank_hot_num)

        /**
         * Every branch sets visibility both ways because holders are reused, so a row must not
         * keep the flag or hot badge of a previous item.
         */
        fun bind(animeData: AnimeData, rankType: Int) {
            // Fresco takes the first of the two requests it can serve, trying the sized cover
            // before the original album URL; passing the old controller lets a recycled view reuse
            // it.
            val image1 = ImageRequest.fromUri(ImageUtils.getSizedImageUrl(animeData.album_pic_url, "_440_608"))
            val image2 = ImageRequest.fromUri(animeData.album_pic_url)
            val controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(arrayOf(image1, image2))
                .setOldController(coverView.controller)
                .build()
            coverView.controller = controller
            val subUrl = animeData.sub_url
            if (!subUrl.isNullOrEmpty()) {
                flagView.visibility = View.VISIBLE
                flagView.setImageURI(animeData.sub_url)
            } else {
                flagView.visibility = View.GONE
            }
            bindRankNumber(animeData.rank)

            titleText.text = animeData.short_title
            authorText.text = animeData.prompt_description
            briefText.text = buildEpisodeStatus(animeData)

            // A zero weekly figure hides the whole hot badge. For example, rankType 2 with vvWeek
            // 15 shows the up icon and "15%", while any other type shows the hot icon and the
            // CountFormatUtils count.
            val vvWeek = animeData.vv_week
            if (vvWeek == 0L) {
                hotLayout.visibility = View.GONE
            } else {
                hotLayout.visibility = View.VISIBLE
            }
            if (vvWeek != 0L) {

                val drawableRes = if (rankType == 2) {
                    R.drawable.rank_ic_up
                } else {
                    R.drawable.rank_ic_hot
                }
                val num = if (rankType == 2) {
                    "$vvWeek%"
                } else {
                    CountFormatUtils.formatCount(vvWeek)
                }
                hotImage.setImageResource(drawableRes)
                hotNumberText.text = num
            }

        }

        /**
         * Ranks 1 to 3 get a medal image and a tinted background. Any other rank, including 0, is
         * printed with DecimalFormat("00"), so 7 shows "07", 42 shows "42" and 100 shows "100".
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
                    // Resource 0 clears the tinted background that a recycled top-three row may
                    // still carry.
                    contentLayout.setBackgroundResource(0)
                    numberImage.visibility = View.GONE
                    numberText.visibility = View.VISIBLE
                    val format = DecimalFormat("00")
                    numberText.text = format.format(rank)
                }
            }
            // Rank 100 prints three digits, so its left padding shrinks from 4dp to 1.5dp; every
            // other rank gets 4dp.
            if (rank == 100) {
                numberText.setPadding(DensityUtils.dpToPxFloat(1.5f).toInt(), 0, 0, 0)
            } else {
                numberText.setPadding(DensityUtils.dpToPx(4), 0, 0, 0)
            }
        }

        /**
         * A qipu id ending in "00" yields "全1集" whatever the finished flag says. Otherwise a
         * finished title gives "全" plus the total, e.g. 24 becomes "全24集". An unfinished one gives
         * "更新至" plus the latest episode, e.g. "更新至8集".
         */
        private fun buildEpisodeStatus(data: AnimeData): String {
            val builder = StringBuilder()
            val qipuId = data.qipu_id
            if (qipuId?.endsWith("00") == true) {
                builder.append("全1")
            } else if (data.is_finished) {
                builder.append("全")
                builder.append(data.total_episode_num)
            } else {
                builder.append("更新至")
                builder.append(data.latest_episode)
            }
            builder.append("集")
            return builder.toString()
        }
    }
}
