/*
 * Builds the paged emotion grids of the picker. The outer adapter gives each
 * EmojiDetailIconInfoBean one page item holding a nested RecyclerView, a page indicator and a
 * paging grid layout manager. Binding an item sizes the grid by the album's emojiType, passes the
 * type and icon list to the inner adapter, and sizes the indicator from the icon count. Page
 * changes in the grid move the indicator, and a tap on an icon reports that icon's bean to the
 * EmotionInputListener given to the outer adapter.
 */
package com.iqiyi.acg.commentcomponent.widget.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.commentcomponent.R
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.commonwidget.pagergrid.PagerGridLayoutManager
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean
import com.iqiyi.dataloader.emojis.EmojiIconBean
import kotlin.math.ceil

class EmoticonAdapter(private val emotionInputListener: EmotionInputListener?) :
    RecyclerView.Adapter<EmoticonAdapter.EmoticonViewHolder>() {
    /**
     * Renders one album's icons. Every item uses the single view type held in emojiType, so all
     * icons of an album share one layout.
     */
    inner class InnerEmoticonAdapter : RecyclerView.Adapter<InnerEmoticonAdapter.InnerEmoticonViewHolder>() {
        inner class ImageEmoticonViewHolder(itemView: View) : InnerEmoticonViewHolder(itemView) {
            private val image: SimpleDraweeView = itemView.findViewById(R.id.emotion_img)
            private val desc: TextView = itemView.findViewById(R.id.emotion_desc)
            override fun bind(bean: EmojiIconBean?) {
                image.setImageURI(bean?.cdnUrl)
                // Picture icons show the image from cdnUrl with the tag as a caption.
                desc.text = bean?.tag
            }
        }

        inner class EmoticonEmoticonViewHolder(itemView: View) : InnerEmoticonViewHolder(itemView) {
            private val text: TextView = itemView.findViewById(R.id.tv_emoticon)
            override fun bind(bean: EmojiIconBean?) {
                // Emoticon items are text only, taken from emojiTag.
                text.text = bean?.emojiTag
            }
        }

        inner class EmojiEmoticonViewHolder(itemView: View) :
            InnerEmoticonViewHolder(itemView) {
            private val image: SimpleDraweeView = itemView.findViewById(R.id.emoji_img)
            override fun bind(bean: EmojiIconBean?) {
                image.setImageURI(bean?.cdnUrl)
            }
        }

        abstract inner class InnerEmoticonViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            abstract fun bind(bean: EmojiIconBean?)
        }

        /**
         * Defaults to 3, the picture layout, until setData supplies a type.
         */
        private var emojiType = 3
        private var emojiList: List<EmojiIconBean>? = null

        fun getBean(position: Int): EmojiIconBean? {
            return emojiList?.get(position)
        }

        override fun getItemCount(): Int {
            return emojiList?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // Ignores position, because the type belongs to the album, not to each icon.
            return emojiType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): InnerEmoticonViewHolder {
            return when (viewType) {
                1 -> EmojiEmoticonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.emotion_emoji_layout,
                        parent,
                        false
                    )
                )
                2 -> EmoticonEmoticonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.emotion_emoticon_layout,
                        parent,
                        false
                    )
                )
                else -> ImageEmoticonViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.emotion_bud_layout,
                        parent,
                        false
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: InnerEmoticonViewHolder, position: Int) {
            holder.bind(getBean(position))
        }

        /**
         * type 1->emoji
         * type 2->emoticon
         * else->image
         */
        fun setData(type: Int?, list: List<EmojiIconBean>?) {
            // A null type falls back to 3, which matches the picture grid that getColumnCount and
            // getRowCount choose for the same null.
            emojiType = type ?: 3
            emojiList = list
            // A full refresh is needed because the type and the list can change together, and a
            // new type changes every item's layout.
            notifyDataSetChanged()
        }
    }

    var emoticonBeanList: List<EmojiDetailIconInfoBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return emoticonBeanList?.size ?: 0
    }

    override fun onBindViewHolder(holder: EmoticonViewHolder, position: Int) {
        holder.bind(emoticonBeanList?.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmoticonViewHolder {
        return EmoticonViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.comment_view_emoticon,
                parent,
                false
            ), emotionInputListener
        )
    }

    /**
     * Receives the listener from onCreateViewHolder; it is the same instance the outer adapter
     * holds.
     */
    inner class EmoticonViewHolder(itemView: View, private val emotionInputListener: EmotionInputListener?) :
        RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.vp_content_emoticon)
        private val indicator: EmotionListIndicator = itemView.findViewById(R.id.list_indicator)
        /**
         * Created with the picture grid size; bind resizes it for each album before the data
         * arrives.
         */
        private val layoutManager: PagerGridLayoutManager = PagerGridLayoutManager(
            IMAGE_ROW, IMAGE_COL
        ).apply {
            setPageListener(object : PagerGridLayoutManager.PageListener {
                override fun onPageChanged(oldIndex: Int, pageIndex: Int) {
                    // Keeps the indicator in step with the page the grid has scrolled to.
                    indicator.currentPosition = pageIndex
                }

                override fun onPageCountChanged(count: Int) {
                }
            })
        }
        private val innerAdapter = InnerEmoticonAdapter()

        init {
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = innerAdapter
            // The clicked position indexes the inner adapter's current list, so the reported bean
            // belongs to the album last bound to this holder.
            RecyclerViewUtils.setOnItemClickListener(recyclerView) { _: View?, position: Int ->
                emotionInputListener?.onEmotionSelected(innerAdapter.getBean(position))
            }
        }

        fun bind(bean: EmojiDetailIconInfoBean?) {
            // The grid size is set before the data and the indicator count, because the count
            // divides by the layout manager's page size.
            layoutManager.setColumnCount(getColumnCount(bean?.album?.emojiType))
            layoutManager.setRowCount(getRowCount(bean?.album?.emojiType))
            innerAdapter.setData(bean?.album?.emojiType, bean?.emoticons)
            // Rounds up so a partly filled last page still gets a dot. With a page size of 10, 23
            // icons give ceil(2.3) = 3, and no icons give 0.
            indicator.size = ceil(
                (bean?.emoticons?.size ?: 0).toDouble() / layoutManager.getPageSize()
            ).toInt()
        }

        /**
         * Type 1 uses the emoji grid, 2 the emoticon grid, and null or any other type the picture
         * grid. This mirrors the layout choice in InnerEmoticonAdapter.onCreateViewHolder.
         */
        private fun getColumnCount(type: Int?): Int {
            return when (type) {
                1 -> EMOJI_COL
                2 -> EMTOICON_COL
                else -> IMAGE_COL
            }
        }

        private fun getRowCount(type: Int?): Int {
            return when (type) {
                1 -> EMOJI_ROW
                2 -> EMTOICON_ROW
                else -> IMAGE_ROW
            }
        }
    }

    companion object {
        /**
         * Grid sizes per album type: pictures 2 rows × 5 columns, emoticons 4 × 4, emoji 4 × 7. A
         * full page therefore holds 10, 16 or 28 icons.
         */
        const val IMAGE_ROW = 2

        //小图5列
        const val IMAGE_COL = 5
        const val EMTOICON_ROW = 4

        //文字4列
        const val EMTOICON_COL = 4
        const val EMOJI_ROW = 4

        //小图7列
        const val EMOJI_COL = 7
    }
}
