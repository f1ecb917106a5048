/*
 * Builds a static ranked row of works by inflating one item view per work into
 * binding.recommendWorks, without recycling. Each item shows the cover, badge, business name,
 * title and a rank badge taken from its list position. A tap on an item routes through Router by
 * the work's business code. setRecommendWorks removes the earlier children first, so each call
 * replaces the row instead of appending to it.
 */
package com.iqiyi.commonwidget.manga

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.iqiyi.acg.comichome.utils.CardUtils
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.ItemRecommendWorksBinding
import com.iqiyi.commonwidget.databinding.RecommentWorksViewBinding
import com.iqiyi.acg.runtime.Router

class MangaRecommendWorkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: RecommentWorksViewBinding

    init {
        init(context)
    }

    private fun init(context: Context) {
        binding = RecommentWorksViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Business 1 opens "video_detail" with QIPU_ID, and business 2 opens "comic_reader" with
     * comicId. Any other code returns here, so the empty route is never passed to navigate.
     */
    private fun onItemClick(bean: SearchResultBean) {
        val bundle = Bundle()

        when (bean.business) {
            1 -> bundle.putString("QIPU_ID", bean.bookId.toString())
            2 -> bundle.putString("comicId", bean.bookId.toString())
            else -> {
                return
            }
        }

        Router.navigate(
            binding.root.context, when (bean.business) {
                1 -> "video_detail"
                2 -> "comic_reader"
                else -> ""
            }, bundle
        )
    }

    fun setRecommendWorks(works: List<SearchResultBean>) {

        // Clearing first keeps repeated calls from stacking duplicate items.
        binding.recommendWorks.removeAllViews()

        works.forEachIndexed { index, work ->

            val book = ItemRecommendWorksBinding.inflate(LayoutInflater.from(context), binding.recommendWorks, false)
            // Inflating against the container gives the root its layout params. The cast fails
            // unless those are margin params.
            val params = book.root.layoutParams as ViewGroup.MarginLayoutParams
            // Every item, the last included, gets a 12dp gap on its right.
            params.rightMargin = DensityUtils.dip2px(context, 12f)
            book.root.layoutParams = params
            book.root.setOnClickListener {
                onItemClick(work)
            }

            book.cover.setCoverImageUrl(work.cover)
            book.cover.setBadgeTag(work.icon)
            book.bookTypeTag.text = CardUtils.getBusinessName(work.business)
            book.booksTitle.text = work.title
            // Indexes 0, 1 and 2 get their own badges, and every later rank shares the fourth one.
            book.rankBackground.setBackgroundResource(
                when (index) {
                    0 -> R.drawable.ic_manga_rank_1
                    1 -> R.drawable.ic_manga_rank_2
                    2 -> R.drawable.ic_manga_rank_3
                    else -> R.drawable.ic_manga_rank_4
                }
            )
            // Ranks are 1-based: index 0 shows "1".
            book.rankNumber.text = (index + 1).toString()

            binding.recommendWorks.addView(book.root)
        }
    }
}
